/*
 * Records a member's level history as MemberLevelItem rows, with at most one row marked recent per
 * member. upLevel clears the recent flag on all of a member's rows, updates the member's level and
 * adds a new recent row. selectByMember reads the row that is currently recent. None of these
 * queries filter by app id; the new row takes its app id from the member.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberLevelItem;
import com.cyvedex.member.persistence.MemberLevelItemMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MemberLevelItemService extends BaseService<MemberLevelItem> {

    @Autowired
    private MemberLevelItemMapper mapper;

    @Autowired
    private MemberService memberService;

    @Override
    public CrudMapper<MemberLevelItem> getMapper() {
        return mapper;
    }

    public List<MemberLevelItem> selectListByUserList(List<String> list){
        return mapper.selectListByUserList(list);
    }

    /**
     * Relies on upLevel leaving only one recent row per member, since only one record is returned.
     */
    public MemberLevelItem selectByMember(String memberId){
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("recent", true)
                .eq("memberId", memberId);

        return mapper.select(criteria);
    }

    /**
     * Finds the member's row for a given level, whether or not it is recent.
     */
    public MemberLevelItem selectByMemberLevel(String memberId, int level) {
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("level", level)
                .eq("memberId", memberId);

        return mapper.select(criteria);
    }

    @Transactional
    public int upLevel(String memberId, int level){
        JpaCriteria updateCriteria = JpaCriteria.builder()
                .set("recent", false)
                .eq("memberId",memberId);
        // The number of rows cleared decides what happens next. A member with no item rows yet
        // gets 0 back and nothing changes, so the first item must be created some other way.
        int rows = mapper.updateSelective(updateCriteria);

        if(rows > 0) {
            // The member's level and the new history row are written in the same transaction as
            // the flag reset, so a failure rolls back all three.
            Member member = memberService.selectById(memberId);
            member.setLevel(level);
            member.setUpdateTime(new Date());
            memberService.update(member);

            MemberLevelItem levelItem = new MemberLevelItem();
            levelItem.setMemberId(memberId);
            levelItem.setLevel(level);
            levelItem.setRecent(true);
            levelItem.setId(GuidGenerator.generate());
            levelItem.setCreateTime(new Date());
            levelItem.setIsReaded(false);
            levelItem.setAppId(member.getAppId());
            // Returns the insert count, which is 1 on success, or 0 from the else branch.
            return mapper.insert(levelItem);
        } else {
            return 0;
        }
    }

}
