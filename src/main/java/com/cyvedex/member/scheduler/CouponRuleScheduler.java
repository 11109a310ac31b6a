/*
 * Calls CouponRuleService.updateEndStatus once a minute and logs a start line, then the number of
 * rules it reports as expired.
 */
package com.cyvedex.member.scheduler;

import com.cyvedex.member.service.impl.CouponRuleService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class CouponRuleScheduler {
    private final static Logger log = LoggerFactory.getLogger(CouponRuleScheduler.class);
    @Autowired
    private CouponRuleService service;

    /**
     * Cron fields are second, minute, hour, day, month, weekday, so this fires at 10 seconds past
     * each minute.
     */
    @Scheduled(cron = "10 * * * * ?")
    public void expireCoupon() {
        log.error("开始执行更新过期优惠券规则");
        int rows = service.updateEndStatus();
        log.error(rows + "条优惠券规则已过期");
    }

}
