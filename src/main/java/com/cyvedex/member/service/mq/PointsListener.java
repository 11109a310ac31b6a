/*
 * Consumes batches of PointsFlow messages through MultiMessageListener and passes each flow, in
 * list order, to PointsFlowDeductRecordService.deductBalanceAmount. An empty batch does nothing.
 */
package com.cyvedex.member.service.mq;

import com.cyvedex.member.domain.points.PointsFlow;
import com.cyvedex.member.service.impl.points.PointsFlowDeductRecordService;
import com.cyvedex.mq.MultiMessageListener;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PointsListener extends MultiMessageListener<PointsFlow> {
    
    @Autowired
    private PointsFlowDeductRecordService pointsFlowDeductRecordService;
    
    @Override
    public void receive(String messageId, List<PointsFlow> pointsFlowList) {
        // If one deduction throws, the loop stops, so later flows in the same batch are not
        // deducted.
        for (PointsFlow pointsFlow : pointsFlowList) {
            pointsFlowDeductRecordService.deductBalanceAmount(pointsFlow);
        }
    }
}
