/*
 * Once a day at 01:30:00, passes the current date to
 * MemberQuantitySummaryService.doTodayMemberquantitySummary.
 */
package com.cyvedex.member.scheduler;

import com.cyvedex.member.service.impl.MemberQuantitySummaryService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class MemberQuantitySummaryScheduler {

    @Autowired
    private MemberQuantitySummaryService memberQuantitySummaryService;

    @Async
    @Scheduled(cron = "0 30 1 * * ?")
    public void doTodayMemberquantitySummary() {
        Date now = new Date();
        memberQuantitySummaryService.doTodayMemberquantitySummary(now);
    }

}
