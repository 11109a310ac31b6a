/*
 * Once a minute, passes the current time to MemberLevelJoinService.doDateTimeExpired.
 */
package com.cyvedex.member.scheduler;

import com.cyvedex.member.service.impl.MemberLevelJoinService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class MemberLevelJoinScheduler {

    @Autowired
    private MemberLevelJoinService memberLevelJoinService;

    /**
     * Fires at second 0 of every minute, stepping by one minute from minute 0.
     */
    @Scheduled(cron = "0 0/1 * * * ?")
    public void expired() {
        // The time is taken once per run, so the service works against a single instant.
        Date now = new Date();
        memberLevelJoinService.doDateTimeExpired(now);
    }
}
