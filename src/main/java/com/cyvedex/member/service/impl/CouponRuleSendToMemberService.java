/*
 * Tracks coupons sent to members before they are received, found by phone or unionId within an
 * app. receive turns one pending send into coupons. It builds the rule's per-member quantity of
 * coupons, inserts them in one batch, raises the rule's received count, lets the mapper move an
 * ONGOING rule to RUNOUT, then marks the send RECEIVED. The two lookups return only sends still
 * WAITING.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.Coupon;
import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.member.domain.CouponRuleSendToMember;
import com.cyvedex.member.enums.CouponRuleSendToMemberReceiveStatus;
import com.cyvedex.member.enums.CouponRuleStatus;
import com.cyvedex.member.persistence.CouponMapper;
import com.cyvedex.member.persistence.CouponRuleMapper;
import com.cyvedex.member.persistence.CouponRuleSendToMemberMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CouponRuleSendToMemberService extends CrudService<CouponRuleSendToMember> {
    @Autowired
    private CouponMapper couponMapper;
    @Autowired
    private CouponRuleMapper couponRuleMapper;
    @Autowired
    private CouponRuleSendToMemberMapper mapper;
    @Override
    public CrudMapper<CouponRuleSendToMember> getMapper() {
        return mapper;
    }

    public void receive(String sendId, CouponRule rule, String memberId, String receiveWay) {
        // One coupon per unit of the rule's per-member quantity; e.g. a quantity of 3 gives three
        // coupons in a single insertBatch, and 0 gives an empty list.
        int receiveQuantity = rule.getMemberReceiveQuantity();
        List<Coupon> list = new ArrayList<>(receiveQuantity);
        for (int i = 0; i < receiveQuantity; i++) {
            Coupon coupon = CouponService.createCouponByRule(rule, memberId, null, null, null, receiveWay);
            // Every coupon is given the rule's store as its provider after it is built.
            coupon.setProviderId(rule.getStoreId());
            list.add(coupon);
        }
        couponMapper.insertBatch(list);
        // Count is raised by exactly the number of coupons just inserted, ahead of the run-out
        // status update.
        couponRuleMapper.addReceiveQuantity(rule.getId(), receiveQuantity);
        couponRuleMapper.updateRunOutAfterReceived(rule.getId(), CouponRuleStatus.ONGOING.value(), CouponRuleStatus.RUNOUT.value());

        // A fresh object holding just the send id and the RECEIVED status is passed to
        // updateSelective, rather than a loaded send.
        CouponRuleSendToMember param = new CouponRuleSendToMember();
        param.setId(sendId);
        param.setReceiveStatus(CouponRuleSendToMemberReceiveStatus.RECEIVED.value());
        updateSelective(param);
    }

    public List<CouponRuleSendToMember> selectWaitingListByPhone(String phone, String appId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("phone", phone);
        criteria.eq("appId", appId);
        criteria.eq("receiveStatus", CouponRuleSendToMemberReceiveStatus.WAITING.value());
        return mapper.selectList(criteria);
    }

    /**
     * Same filter as the phone lookup, matching on unionId instead.
     */
    public List<CouponRuleSendToMember> selectWaitingListByUniondId(String unionId, String appId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("unionId", unionId);
        criteria.eq("appId", appId);
        criteria.eq("receiveStatus", CouponRuleSendToMemberReceiveStatus.WAITING.value());
        return mapper.selectList(criteria);
    }


}
