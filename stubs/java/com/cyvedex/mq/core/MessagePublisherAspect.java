// Stand-in for the maker's publishing aspect. After a @MessagePublisher method returns, its result (a list)
// is published: with mq.provider=rabbitmq as one persistent JSON message (fastjson, read back by
// MultiMessageListener) to the annotation's exchange/routing key; otherwise handed in-process to the listener
// bean named by each JavaBinding with that exchange and routing key, after the current transaction commits.
package com.cyvedex.mq.core;

import com.alibaba.fastjson.JSON;
import com.cyvedex.mq.MultiMessageListener;
import com.cyvedex.mq.core.annotation.MessagePublisher;
import com.cyvedex.mq.java.JavaBinding;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageBuilder;
import org.springframework.amqp.core.MessageDeliveryMode;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@Aspect
@Component
public class MessagePublisherAspect {
    private static final Logger logger = LoggerFactory.getLogger(MessagePublisherAspect.class);

    @Value("${mq.provider:java}")
    private String provider;

    private final ObjectProvider<RabbitTemplate> rabbitTemplate;
    private final ObjectProvider<JavaBinding> javaBindings;
    private final ApplicationContext context;

    public MessagePublisherAspect(ObjectProvider<RabbitTemplate> rabbitTemplate, ObjectProvider<JavaBinding> javaBindings,
            ApplicationContext context) {
        this.rabbitTemplate = rabbitTemplate;
        this.javaBindings = javaBindings;
        this.context = context;
    }

    @AfterReturning(pointcut = "@annotation(publisher)", returning = "result")
    public void publish(MessagePublisher publisher, Object result) {
        List<Object> list = result instanceof Collection ? new ArrayList<>((Collection<?>) result)
                : result == null ? Collections.emptyList() : Collections.singletonList(result);
        String messageId = UUID.randomUUID().toString().replace("-", "");
        if ("rabbitmq".equals(provider)) {
            MessageProperties properties = new MessageProperties();
            properties.setMessageId(messageId);
            properties.setContentType(MessageProperties.CONTENT_TYPE_JSON);
            properties.setContentEncoding(StandardCharsets.UTF_8.name());
            properties.setDeliveryMode(MessageDeliveryMode.PERSISTENT);
            Message message = MessageBuilder.withBody(JSON.toJSONString(list).getBytes(StandardCharsets.UTF_8))
                    .andProperties(properties).build();
            rabbitTemplate.getObject().send(publisher.exchange(), publisher.routingKey(), message);
            return;
        }
        Runnable delivery = () -> deliver(publisher, messageId, list);
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    delivery.run();
                }
            });
        } else {
            delivery.run();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(MessagePublisher publisher, String messageId, List<Object> list) {
        javaBindings.orderedStream()
                .filter(binding -> binding.matches(publisher.exchange(), publisher.routingKey()))
                .forEach(binding -> {
                    try {
                        MultiMessageListener listener = context.getBean(binding.getListenerClass());
                        listener.receive(messageId, new ArrayList<>(list));
                    } catch (RuntimeException e) {
                        logger.error("Message {} for queue {} failed", messageId, binding.getQueue(), e);
                    }
                });
    }
}
