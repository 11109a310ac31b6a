/*
 * doSend packs its PointsFlow arguments into a fixed-size list and returns it under a
 * @MessagePublisher annotation that names exchange.points and routing key key.points.
 */
package com.cyvedex.member.service.mq;

import com.cyvedex.member.domain.points.PointsFlow;
import com.cyvedex.mq.core.annotation.MessagePublisher;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class PointsSender {
    
    @MessagePublisher(
        exchange = "exchange.points",
        routingKey = "key.points")
    public List<PointsFlow> doSend(PointsFlow... pointsFlowList) {
        return Arrays.asList(pointsFlowList);
    }
}
