/*
 * savePointPeriodIncrement runs asynchronously. It first asks AppAbilityService whether the app's
 * score-rank ability is open, and when it is not, logs the app id and returns early.
 */
package com.cyvedex.member.task;

import com.cyvedex.base.service.AppAbilityService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * 积分
 */
@Component
public class PointTask {
    @Autowired
    private AppAbilityService appAbilityService;
    private Logger logger = LoggerFactory.getLogger(PointTask.class);
    
    @Async
    public void savePointPeriodIncrement(String memberId, int point, String appId) {
        if (!pointRankIsOpen(appId)) {
            logger.error("save point period increment: closed {}", appId);
            return;
        }
    }
    
    private boolean pointRankIsOpen(String appId) {
        String code = "score-rank";
        // selectAbilityStatus returns a map keyed by ability code, so the same code is used to
        // read the result.
        Map<String, Boolean> abilityStatusMap = appAbilityService.selectAbilityStatus(appId, code);
        Boolean isOpen = abilityStatusMap.get(code);
        // A code missing from the map counts as closed instead of failing on unboxing.
        return isOpen == null ? false : isOpen.booleanValue();
    }
}
