/*
 * Declares the points-multiplier message route: queue.points_produce bound to the direct exchange
 * exchange.points_produce with key.points_produce and consumed by PointsProduceListener. The
 * JavaBinding bean has no condition. The RabbitMQ exchange, queue, binding and listener container
 * are created only when the property mq.provider equals "rabbitmq".
 */
package com.cyvedex.member.config.mq;

import com.cyvedex.member.service.mq.PointsProduceListener;
import com.cyvedex.mq.java.ExchangeType;
import com.cyvedex.mq.java.JavaBinding;
import com.cyvedex.mq.java.JavaBindingBuillder;
import com.cyvedex.mq.rabbit.RabbitBuilder;

import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 积分倍增 队列配置
 *
 */
@Configuration
public class PointsProduceQueueConfig {
    public static final String PRODUCE_EXCHANGE = "exchange.points_produce";
    public static final String PRODUCE_QUEUE = "queue.points_produce";
    public static final String PRODUCE_ROUTE_KEY = "key.points_produce";

    /**
     * Exists under every mq.provider value, and describes the same queue, exchange, key and
     * listener as the Rabbit beans below.
     */
    @Bean
    public JavaBinding produceJavaPointsBinding() {
        return JavaBindingBuillder.bind(PRODUCE_QUEUE)
                .to(PRODUCE_EXCHANGE, ExchangeType.DIRECT)
                .with(PRODUCE_ROUTE_KEY)
                .by(PointsProduceListener.class);
    }

    @Bean
    @ConditionalOnExpression("#{'rabbitmq'.equals(environment.getProperty('mq.provider'))}")
    public DirectExchange producePointsExchange() {
        return new DirectExchange(PRODUCE_EXCHANGE);
    }

    @Bean
    @ConditionalOnExpression("#{'rabbitmq'.equals(environment.getProperty('mq.provider'))}")
    public Queue producePointsQueue() {
        return RabbitBuilder.ofQueueBindDeadLetter(PRODUCE_QUEUE);
    }

    /* 初始化绑定交换机 */
    @Bean
    @ConditionalOnExpression("#{'rabbitmq'.equals(environment.getProperty('mq.provider'))}")
    public Binding producePointsBinding() {
        // Inside a @Configuration class these calls go through Spring's proxy, so the binding gets
        // the existing queue and exchange singletons, not new instances.
        return BindingBuilder
                .bind(producePointsQueue())
                .to(producePointsExchange())
                .with(PRODUCE_ROUTE_KEY);
    }

    /* 积分倍增 消费处理容器 */
    @Bean
    @ConditionalOnExpression("#{'rabbitmq'.equals(environment.getProperty('mq.provider'))}")
    public SimpleMessageListenerContainer producePointsMessageListenerContainer(
            ConnectionFactory connectionFactory,
            PointsProduceListener pointsProduceListener
    ) {
        // The container consumes the same queue bean the binding uses. PointsProduceListener is
        // injected, so it must itself be a Spring bean.
        return RabbitBuilder.ofManualListenerContainer(connectionFactory, pointsProduceListener, producePointsQueue());
    }

}
