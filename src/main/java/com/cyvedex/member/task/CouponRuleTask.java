/*
 * Runs the coupon rule's used-quantity and deduct-amount update through CouponRuleMapper on a
 * Spring async thread. The caller gets no result, and exceptions do not reach the caller.
 */
package com.cyvedex.member.task;

import com.cyvedex.member.persistence.CouponRuleMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * 优惠券领取
 */
@Component
public class CouponRuleTask {
    private static Logger logger = LoggerFactory.getLogger(CouponRuleTask.class);
    
    @Autowired
    private CouponRuleMapper couponRuleMapper;
    
    @Async
    public void updateUsedQuantity(String couponRuleId) {
    	couponRuleMapper.updateUsedQuantityAndDeductAmount(couponRuleId);
    }
}
