/*
 * Declares the wallet-balance message route: queue.wallet on the direct exchange exchange.wallet
 * with key.wallet, handled by WalletListener. javaWalletBinding is an ordinary @Bean and so is
 * always registered. The exchange, queue, binding and listener container are declared with
 * @RabbitmqBean.
 */
package com.cyvedex.member.config.mq;

import com.cyvedex.member.service.mq.WalletListener;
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
 * 余额 队列配置
 *
 */
@Configuration
public class WalletQueueConfig {
    public static final String EXCHANGE = "exchange.wallet";
    public static final String ROUTE_KEY = "key.wallet";
    public static final String QUEUE = "queue.wallet";

    @Bean
    public JavaBinding javaWalletBinding() {
        // Uses the same queue, exchange and key as walletBinding below, so both describe one
        // route.
        return JavaBindingBuillder.bind(QUEUE)
                .to(EXCHANGE, ExchangeType.DIRECT)
                .with(ROUTE_KEY)
                .by(WalletListener.class);
    }

    /* 余额 交换机 */
    @RabbitmqBean
    public DirectExchange walletExchange() {
        return new DirectExchange(EXCHANGE);
    }

    /* 余额 队列 */
    @RabbitmqBean
    public Queue walletQueue() {
        return RabbitBuilder.ofQueueBindDeadLetter(QUEUE);
    }

    /* 初始化绑定 余额 交换机 */
    @RabbitmqBean
    public Binding walletBinding() {
        // Binds by ROUTE_KEY, so only messages published to exchange.wallet with key.wallet reach
        // queue.wallet.
        return BindingBuilder
                .bind(walletQueue())
                .to(walletExchange())
                .with(ROUTE_KEY);
    }

    /* 余额 消费处理容器 */
    @RabbitmqBean
    public SimpleMessageListenerContainer walletMessageListenerContainer(
            ConnectionFactory connectionFactory,
            WalletListener walletListener
    ) {
        // Consumes the queue from walletQueue(), the same one the binding targets, and hands each
        // message to the injected WalletListener.
        return RabbitBuilder.ofManualListenerContainer(connectionFactory, walletListener, walletQueue());
    }

}
