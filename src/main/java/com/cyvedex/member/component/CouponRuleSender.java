/*
 * When a member logs in, issues the coupons that are waiting for them. It runs two independent
 * passes, one keyed by the member's mobile phone number and one keyed by the unionId in the login
 * Bootmap, and both are limited to the member's appId. For each waiting record it loads the coupon
 * rule, calls receive on the send-to-member service, then increases the member's received count
 * for that rule. Because the method is @Async, the login caller does not wait for coupons to be
 * issued, and exceptions thrown here do not reach it.
 */
package com.cyvedex.member.component;

import com.simple.mybatis.Bootmap;
import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.member.domain.CouponRuleSendToMember;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.service.MemberLoginHandler;
import com.cyvedex.member.service.impl.CouponRuleSendToMemberService;
import com.cyvedex.member.service.impl.CouponRuleService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class CouponRuleSender implements MemberLoginHandler {

    @Autowired
    private CouponRuleService couponRuleService;
    @Autowired
    private CouponRuleSendToMemberService service;

    private Logger logger = LoggerFactory.getLogger(CouponRuleSender.class);

    @Async
    @Override
    public void login(Member member, Bootmap bootmap) {
        String phone = member.getMobilePhoneNumber();
        // A null or blank phone skips only this pass; the unionId pass below still runs.
        if(StringUtil.isNotBlank(phone)) {
            List<CouponRuleSendToMember> list = service.selectWaitingListByPhone(phone, member.getAppId());
            if(Checker.listNotEmpty(list)) {
                logger.error("会员登录发送优惠券，phone={}", phone);
                // The rule cache lasts for one pass. For example, three records sharing rule R
                // cause one selectById call and two cache hits.
                Map<String, CouponRule> tempCache = new HashMap<>();
                for(CouponRuleSendToMember e: list) {
                    String ruleId = e.getRuleId();
                    CouponRule rule = tempCache.get(ruleId);
                    if(rule == null) {
                        rule = couponRuleService.selectById(e.getRuleId());
                        tempCache.put(ruleId, rule);
                    }
                    // For each record, receive is called first and the received-quantity increment
                    // second.
                    service.receive(e.getId(), rule, member.getId(), e.getReceiveWay());
                    couponRuleService.addMemberReceiveCouponQuantity(member.getId(), ruleId);
                }
            }
        }

        // The unionId is read from the "unionId" key of the Bootmap, not from the member, so this
        // pass runs only when the login caller supplied it.
        String unionId = bootmap.getString("unionId");
        if (StringUtil.isNotBlank(unionId)) {
            List<CouponRuleSendToMember> list = service.selectWaitingListByUniondId(unionId, member.getAppId());
            if (Checker.listNotEmpty(list)) {
                logger.error("会员登录发送优惠券，unionId={}", unionId);
                // This is a fresh cache, so rules loaded in the phone pass are fetched again here.
                Map<String, CouponRule> tempCache = new HashMap<>();
                for (CouponRuleSendToMember e : list) {
                    String ruleId = e.getRuleId();
                    CouponRule rule = tempCache.get(ruleId);
                    if (rule == null) {
                        rule = couponRuleService.selectById(e.getRuleId());
                        tempCache.put(ruleId, rule);
                    }

                    // 发送多张修改发放数量
                    rule.setMemberReceiveQuantity(e.getQuantity());

                    service.receive(e.getId(), rule, member.getId(), e.getReceiveWay());
                    couponRuleService.addMemberReceiveCouponQuantity(member.getId(), ruleId);
                }
            }
        }
    }
}
