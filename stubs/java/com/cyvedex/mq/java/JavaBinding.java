// Stand-in for the maker's in-process binding record: messages sent to exchange with routingKey go to the
// listener bean of listenerClass (queue is its name in the RabbitMQ setup).
package com.cyvedex.mq.java;

import com.cyvedex.mq.MultiMessageListener;

@SuppressWarnings("rawtypes")
public class JavaBinding {
    private final String queue;
    private final String exchange;
    private final ExchangeType exchangeType;
    private final String routingKey;
    private final Class<? extends MultiMessageListener> listenerClass;

    JavaBinding(String queue, String exchange, ExchangeType exchangeType, String routingKey,
            Class<? extends MultiMessageListener> listenerClass) {
        this.queue = queue;
        this.exchange = exchange;
        this.exchangeType = exchangeType;
        this.routingKey = routingKey;
        this.listenerClass = listenerClass;
    }

    /** Whether a message sent to exchange with routingKey is delivered through this binding. */
    public boolean matches(String exchange, String routingKey) {
        return this.exchange.equals(exchange) && this.routingKey.equals(routingKey);
    }

    public String getQueue() {
        return queue;
    }

    public Class<? extends MultiMessageListener> getListenerClass() {
        return listenerClass;
    }
}
