/*
 * Runs before a member-level fee is paid and copies contact details from the order request onto
 * the logged-in member. It loads the Member and its MemberData by the session member id. Name,
 * phone, company and position are overwritten only with non-blank values. A MemberData row is
 * created when none exists. Both records are then saved selectively, and the cached member is
 * refreshed.
 */
package com.cyvedex.member.component;

import com.simple.mybatis.Bootmap;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberData;
import com.cyvedex.member.handler.MemberLevelPayHandler;
import com.cyvedex.member.model.request.MemberLevelFeeOrderModel;
import com.cyvedex.member.service.impl.MemberDataService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.StringUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 会员等级支付
 */
@Component
public class MemberLevelPayComponent implements MemberLevelPayHandler {

    @Autowired
    private MemberService memberService;
    @Autowired
    private MemberDataService memberDataService;

    /**
     * 会员信息和扩展信息保存之前
     * @param memberLevelFeeOrderModel
     */
    @Override
    public void doBeforePay(MemberLevelFeeOrderModel memberLevelFeeOrderModel, Bootmap bootmap) {
        // 会员信息
        Member member = memberService.selectById(SessionUtil.getMemberIdIfAbsentToThrow());
        // If no member is found, the method returns silently and nothing is written.
        if (member == null) {
            return;
        }

        MemberData memberData = memberDataService.selectById(SessionUtil.getMemberIdIfAbsentToThrow());

        if (StringUtil.isNotBlank(memberLevelFeeOrderModel.getName())) {
            member.setName(memberLevelFeeOrderModel.getName());
        }

        if (StringUtil.isNotBlank(memberLevelFeeOrderModel.getPhone())) {
            member.setMobilePhoneNumber(memberLevelFeeOrderModel.getPhone());
        }

        // The new row takes the member's id and appId and is inserted with company and position
        // exactly as sent, even when blank. The non-blank checks below then set the same values
        // again before the update.
        if (memberData == null) {
            memberData = new MemberData();
            BaseDomainUtil.initBaseDomain(memberData, member.getAppId());
            memberData.setId(member.getId());

            memberData.setCompany(memberLevelFeeOrderModel.getCompany());
            memberData.setPosition(memberLevelFeeOrderModel.getPosition());
            memberDataService.insert(memberData);
        }

        // Blank request values leave the stored company and position unchanged.
        if (StringUtil.isNotBlank(memberLevelFeeOrderModel.getCompany())) {
            memberData.setCompany(memberLevelFeeOrderModel.getCompany());
        }

        if (StringUtil.isNotBlank(memberLevelFeeOrderModel.getPosition())) {
            memberData.setPosition(memberLevelFeeOrderModel.getPosition());
        }

        memberService.updateSelective(member);
        // The cache receives the same object that was just saved, so it holds the new name and
        // phone.
        memberService.setCacheMember(member);
        memberDataService.updateSelective(memberData);
    }
}
