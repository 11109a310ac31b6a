/*
 * Consumes batches of PointsFlow messages and passes each flow, in list order, to
 * PointsFlowService.produce. An empty batch does nothing.
 */
package com.cyvedex.member.service.mq;

import com.cyvedex.member.domain.points.PointsFlow;
import com.cyvedex.member.service.impl.points.PointsFlowService;
import com.cyvedex.mq.MultiMessageListener;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PointsProduceListener extends MultiMessageListener<PointsFlow> {

    @Autowired
    private PointsFlowService pointsFlowService;
    
    @Override
    public void receive(String messageId, List<PointsFlow> pointsFlowList) {
        // An exception from produce ends the loop, so the remaining flows in that batch are not
        // produced.
        for (PointsFlow pointsFlow : pointsFlowList) {
            pointsFlowService.produce(pointsFlow);
        }
    }
}
