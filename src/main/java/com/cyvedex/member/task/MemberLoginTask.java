/*
 * Saves a member login record asynchronously by passing the member id, open id, login type and app
 * id to MemberLoginService.login.
 */
package com.cyvedex.member.task;

import com.cyvedex.member.service.impl.MemberLoginService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 *保存会员登录记录
 */
@Component
public class MemberLoginTask {
    @Autowired
    private MemberLoginService memberLoginService;
    private Logger logger = LoggerFactory.getLogger(MemberLoginTask.class);
    
    @Async
    public void insertMemberLogin(String memberId, String openId, int loginType, String appId) {
        // Every Exception is caught and logged, so a failed save never reaches the caller. Success
        // and failure are both logged at error level.
        try {
            memberLoginService.login(memberId, openId, loginType, appId);
            logger.error("save member login finished");
        } catch (Exception e) {
            logger.error("save member login failed: {}", e);
        }
    }
}
