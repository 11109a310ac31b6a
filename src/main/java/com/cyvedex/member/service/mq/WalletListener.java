/*
 * Consumes batches of WalletFlow messages and passes each flow, in list order, to
 * WalletFlowDeductRecordService.deductBalanceAmount. An empty batch does nothing.
 */
package com.cyvedex.member.service.mq;

import com.cyvedex.member.domain.WalletFlow;
import com.cyvedex.member.service.impl.WalletFlowDeductRecordService;
import com.cyvedex.mq.MultiMessageListener;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WalletListener extends MultiMessageListener<WalletFlow> {

    @Autowired
    private WalletFlowDeductRecordService walletFlowDeductRecordService;
    
    @Override
    public void receive(String messageId, List<WalletFlow> walletFlowList) {
        // An exception from one deduction ends the loop and skips the rest of the batch.
        for(WalletFlow walletFlow : walletFlowList) {
            walletFlowDeductRecordService.deductBalanceAmount(walletFlow);
        }
    }
}
