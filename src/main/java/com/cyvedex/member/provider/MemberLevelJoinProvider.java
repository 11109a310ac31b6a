/*
 * Imports member level assignments from spreadsheet rows. Each row must have a phone number that
 * matches a member, a level name that matches a level, and no existing join for that member. Rows
 * that pass become MemberLevelJoin objects with NEW status and are collected in memory. Rows that
 * fail add a numbered message and are skipped. All collected joins are inserted in one batch at
 * the end, and the messages go back to the caller.
 */
package com.cyvedex.member.provider;

import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberLevel;
import com.cyvedex.member.domain.MemberLevelJoin;
import com.cyvedex.member.enums.MemberLevelJoinStatusEnum;
import com.cyvedex.member.model.MemberLevelModel;
import com.cyvedex.member.service.impl.MemberLevelJoinService;
import com.cyvedex.member.service.impl.MemberLevelService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class MemberLevelJoinProvider {
    private final static Logger log = LoggerFactory.getLogger(MemberLevelJoinProvider.class);
    @Autowired
    private MemberService memberService;
    @Autowired
    private MemberLevelJoinService memberLevelJoinService;
    @Autowired
    private MemberLevelService memberLevelService;

    /**
     * Runs in one transaction covering the lookups and the final batch insert. A row that fails a
     * check never aborts the import; it only adds a message.
     */
    @Transactional
    public List<String> importExcelData(List<MemberLevelModel> memberLevelModels) {
        log.error("导入数据{}", memberLevelModels);
        List<String> errorMsg = new ArrayList<>();
        List<MemberLevelJoin> memberLevelJoins = new ArrayList<>();
        // The index counts models from 1, and each message prints index + 1. So the first model is
        // reported as row 2 and the fifth as row 6.
        int index = 0;
        for (MemberLevelModel memberLevelModel : memberLevelModels) {
            index++;
            if (StringUtil.isBlank(memberLevelModel.getPhone())) {
                errorMsg.add("第" + (index + 1) + "行，手机号不能为空");
                continue;
            }
            // The member must be found before the level checks run. A row with an unknown phone
            // never reaches the level lookup.
            Member member = memberService.selectByMobile(memberLevelModel.getPhone());
            if (member == null) {
                errorMsg.add("第" + (index + 1) + "行，手机号为{" + memberLevelModel.getPhone() + "}用户不存在");
                continue;
            }

            if (StringUtil.isBlank(memberLevelModel.getMemberLevelName())) {
                errorMsg.add("第" + (index + 1) + "行，等级/头衔不能为空");
                continue;
            }
            MemberLevel memberLevel = memberLevelService.findByName(memberLevelModel.getMemberLevelName());
            if (memberLevel == null) {
                errorMsg.add("第" + (index + 1) + "行，不存在等级/头衔{" + memberLevelModel.getMemberLevelName());
                continue;
            }

            // A member already found by findByMemberStatusNew, or given a join by an earlier row,
            // gets an error message and is not given another join.
            MemberLevelJoin existingJoin = memberLevelJoinService.findByMemberStatusNew(member.getId());
            if (existingJoin != null
                    || memberLevelJoins.stream().anyMatch(join -> StringUtil.equals(join.getMemberId(), member.getId()))) {
                errorMsg.add("第" + (index + 1) + "行，手机号为{ " + memberLevelModel.getPhone() + " }已存在对应身份");
                continue;
            }
            MemberLevelJoin memberLevelJoin = memberLevelJoinService.create(
                    member.getId(),
                    memberLevel.getId(),
                    memberLevelModel.getEndTime(),
                    MemberLevelJoinStatusEnum.NEW.value()
            );
            memberLevelJoins.add(memberLevelJoin);
        }
        // Called even when every row failed, in which case the list passed in is empty.
        memberLevelJoinService.insertBatch(memberLevelJoins);
        return errorMsg;
    }

}
