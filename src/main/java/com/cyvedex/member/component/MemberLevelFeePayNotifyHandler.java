/*
 * Payment-notification hook that passes each notified payment, its amount and its out-trade number
 * unchanged to MemberLevelFeeOrderService, which does all of the work.
 */
package com.cyvedex.member.component;

import com.cyvedex.member.service.impl.MemberLevelFeeOrderService;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.handler.PayNotifyHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MemberLevelFeePayNotifyHandler implements PayNotifyHandler {

    @Autowired
    private MemberLevelFeeOrderService memberLevelFeeOrderService;

    @Override
    public void doAfterPayNotification(Pay pay, int payAmount, String outTradeNumber) {
        memberLevelFeeOrderService.doAfterPayNotification(pay, payAmount, outTradeNumber);
    }
}
