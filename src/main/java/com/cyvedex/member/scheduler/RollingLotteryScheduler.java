/*
 * Calls RollingLotteryService.updateEndStatus once a minute, logging a start line and the number
 * of lotteries it reports as expired.
 */
package com.cyvedex.member.scheduler;

import com.cyvedex.member.service.impl.RollingLotteryService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class RollingLotteryScheduler {
    private final static Logger log = LoggerFactory.getLogger(RollingLotteryScheduler.class);
    @Autowired
    private RollingLotteryService service;

    /**
     * Fires at second 20, after the coupon job at second 0 and the coupon rule job at second 10 of
     * the same minute.
     */
    @Scheduled(cron = "20 * * * * ?")
    public void expireCoupon() {
        log.error("开始执行更新过期抽奖");
        int rows = service.updateEndStatus();
        log.error(rows + "个抽奖已过期");
    }

}
