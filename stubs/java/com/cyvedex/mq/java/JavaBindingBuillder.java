// Stand-in for the maker's JavaBinding builder: bind(queue).to(exchange, type).with(routingKey).by(listener).
package com.cyvedex.mq.java;

import com.cyvedex.mq.MultiMessageListener;

public class JavaBindingBuillder {

    public static Builder bind(String queue) {
        return new Builder(queue);
    }

    public static class Builder {
        private final String queue;
        private String exchange;
        private ExchangeType exchangeType;
        private String routingKey;

        private Builder(String queue) {
            this.queue = queue;
        }

        public Builder to(String exchange, ExchangeType exchangeType) {
            this.exchange = exchange;
            this.exchangeType = exchangeType;
            return this;
        }

        public Builder with(String routingKey) {
            this.routingKey = routingKey;
            return this;
        }

        @SuppressWarnings("rawtypes")
        public JavaBinding by(Class<? extends MultiMessageListener> listenerClass) {
            return new JavaBinding(queue, exchange, exchangeType, routingKey, listenerClass);
        }
    }
}
