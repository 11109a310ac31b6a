/*
 * Declares the points message route: queue.points on the direct exchange exchange.points with
 * key.points, handled by PointsListener. javaPointsBinding is an ordinary @Bean and so is always
 * registered. The exchange, queue, binding and listener container are declared with @RabbitmqBean.
 */
package com.cyvedex.member.config.mq;

import com.cyvedex.member.service.mq.PointsListener;
import com.cyvedex.mq.core.annotation.RabbitmqBean;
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
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 积分 队列配置
 *
 */
@Configuration
public class PointsQueueConfig {
    public static final String EXCHANGE = "exchange.points";
    public static final String ROUTE_KEY = "key.points";
    public static final String QUEUE = "queue.points";

    @Bean
    public JavaBinding javaPointsBinding() {
        // Uses the same queue, exchange and key as pointsBinding below, so both describe one
        // route.
        return JavaBindingBuillder.bind(QUEUE)
                .to(EXCHANGE, ExchangeType.DIRECT)
                .with(ROUTE_KEY)
                .by(PointsListener.class);
    }

    /* 积分 交换机 */
    @RabbitmqBean
    public DirectExchange pointsExchange() {
        return new DirectExchange(EXCHANGE);
    }

    /* 积分 队列 */
    @RabbitmqBean
    public Queue pointsQueue() {
        return RabbitBuilder.ofQueueBindDeadLetter(QUEUE);
    }

    /* 初始化绑定积分 交换机 */
    @RabbitmqBean
    public Binding pointsBinding() {
        // Binds by ROUTE_KEY, so only messages published to exchange.points with key.points reach
        // queue.points.
        return BindingBuilder
                .bind(pointsQueue())
                .to(pointsExchange())
                .with(ROUTE_KEY);
    }

    /* 积分 消费处理容器 */
    @RabbitmqBean
    public SimpleMessageListenerContainer pointsMessageListenerContainer(
            ConnectionFactory connectionFactory,
            PointsListener pointsListener
    ) {
        // Consumes the queue from pointsQueue(), the same one the binding targets, and hands each
        // message to the injected PointsListener.
        return RabbitBuilder.ofManualListenerContainer(connectionFactory, pointsListener, pointsQueue());
    }
}
