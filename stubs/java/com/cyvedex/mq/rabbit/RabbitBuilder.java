// Stand-in for the maker's RabbitMQ helpers. Each queue from ofQueueBindDeadLetter dead-letters to the
// direct exchange "exchange.dead_letter" with its own name as routing key; the matching durable queue
// "<queue>.dead_letter" and its binding are declared by the deadLetterDeclarables bean (mq.provider=rabbitmq).
package com.cyvedex.mq.rabbit;

import com.cyvedex.mq.MultiMessageListener;
import com.cyvedex.mq.core.annotation.RabbitmqBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.amqp.core.AcknowledgeMode;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.Declarable;
import org.springframework.amqp.core.Declarables;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.QueueBuilder;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
public class RabbitBuilder {
    private static final String DEAD_LETTER_EXCHANGE = "exchange.dead_letter";
    private static final String DEAD_LETTER_SUFFIX = ".dead_letter";

    /** A durable queue whose rejected messages go to its dead-letter queue. */
    public static Queue ofQueueBindDeadLetter(String queueName) {
        return QueueBuilder.durable(queueName)
                .deadLetterExchange(DEAD_LETTER_EXCHANGE)
                .deadLetterRoutingKey(queueName)
                .build();
    }

    /** A container on the queue with manual acknowledgement, delivering to the listener. */
    public static SimpleMessageListenerContainer ofManualListenerContainer(ConnectionFactory connectionFactory,
            MultiMessageListener<?> listener, Queue queue) {
        SimpleMessageListenerContainer container = new SimpleMessageListenerContainer(connectionFactory);
        container.setQueues(queue);
        container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
        container.setMessageListener(listener);
        return container;
    }

    /** The dead-letter exchange plus one queue and binding per dead-lettering queue bean. */
    @RabbitmqBean
    Declarables deadLetterDeclarables(ObjectProvider<Queue> queues) {
        DirectExchange exchange = new DirectExchange(DEAD_LETTER_EXCHANGE);
        List<Declarable> declarables = new ArrayList<>();
        declarables.add(exchange);
        queues.orderedStream().forEach(queue -> {
            Map<String, Object> arguments = queue.getArguments();
            if (DEAD_LETTER_EXCHANGE.equals(arguments.get("x-dead-letter-exchange"))) {
                String routingKey = String.valueOf(arguments.get("x-dead-letter-routing-key"));
                Queue deadLetterQueue = new Queue(routingKey + DEAD_LETTER_SUFFIX, true);
                declarables.add(deadLetterQueue);
                declarables.add(BindingBuilder.bind(deadLetterQueue).to(exchange).with(routingKey));
            }
        });
        return new Declarables(declarables);
    }
}
