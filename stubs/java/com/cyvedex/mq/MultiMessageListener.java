// Stand-in for the maker's batch listener: a RabbitMQ message body is a JSON array (fastjson) of T, T taken
// from the subclass's generic argument; receive() handles it, then the message is acked, or rejected without
// requeue (to the dead-letter queue) when receive() throws. The in-process provider calls receive() directly.
package com.cyvedex.mq;

import com.alibaba.fastjson.JSON;
import com.rabbitmq.client.Channel;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.listener.api.ChannelAwareMessageListener;
import org.springframework.core.ResolvableType;

public abstract class MultiMessageListener<T> implements ChannelAwareMessageListener {
    private static final Logger logger = LoggerFactory.getLogger(MultiMessageListener.class);

    public abstract void receive(String messageId, List<T> list);

    @Override
    public void onMessage(Message message, Channel channel) throws Exception {
        long tag = message.getMessageProperties().getDeliveryTag();
        String messageId = message.getMessageProperties().getMessageId();
        try {
            String body = new String(message.getBody(), StandardCharsets.UTF_8);
            receive(messageId, JSON.parseArray(body, elementType()));
            channel.basicAck(tag, false);
        } catch (Exception e) {
            logger.error("Message {} failed and goes to the dead-letter queue", messageId, e);
            channel.basicReject(tag, false);
        }
    }

    @SuppressWarnings("unchecked")
    private Class<T> elementType() {
        Class<?> type = ResolvableType.forClass(getClass()).as(MultiMessageListener.class).resolveGeneric(0);
        return (Class<T>) (type == null ? Object.class : type);
    }
}
