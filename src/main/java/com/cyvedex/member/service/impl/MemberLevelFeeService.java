/*
 * Manages the membership fees tied to levels/titles: it checks, saves, soft-deletes and lists fee
 * records, all within the current app id. The validation step makes sure each fee points to a live
 * level and that no level has more than one non-deleted fee. Reading a fee fills in its shop-scope
 * source ids from MemberLevelFeeShopScopeService. Listing uses MemberLevelJoinService to decide
 * whether a member sees only renewal fees for their current level or every fee.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.MemberLevel;
import com.cyvedex.member.domain.MemberLevelFee;
import com.cyvedex.member.domain.MemberLevelJoin;
import com.cyvedex.member.enums.MemberLevelFeeTypeEnum;
import com.cyvedex.member.persistence.MemberLevelFeeMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MemberLevelFeeService extends BaseService<MemberLevelFee>{

    @Autowired
    private MemberLevelFeeMapper memberLevelFeeMapper;

    @Autowired
    private MemberLevelFeeShopScopeService memberLevelFeeShopScopeService;

    @Autowired
    private MemberLevelJoinService memberLevelJoinService;

    @Autowired
    private MemberLevelService memberLevelService;


    @Override
    public CrudMapper<MemberLevelFee> getMapper() {
        return memberLevelFeeMapper;
    }

    /**
     * Only non-deleted fees in the current app match; it returns a single record, so names are
     * expected to be unique among live fees.
     */
    public MemberLevelFee findByName(String name){
        return
                select(JpaCriteria.builder()
                        .eq("appId",getAppId())
                        .eq("name",name)
                        .eq("isDeleted",false));
    }
    /**
     * Must run before any write; saveOrUpdate calls it first, so a rejected fee is never written.
     */
    public void valid(MemberLevelFee memberLevelFee) {
        // Only DAY and POSTPONE_YEAR fees need a length, because MemberLevelJoinService.create
        // passes getLength only for those two types; CALENDAR_YEAR computes its end date without
        // one.
        if(StringUtil.contains(MemberLevelFeeTypeEnum.DAY.value(),memberLevelFee.getType()) ||
                StringUtil.contains(MemberLevelFeeTypeEnum.POSTPONE_YEAR.value(),memberLevelFee.getType())) {
            if (memberLevelFee.getLength() == null) {
                Shift.throwsIfInvalid(true,"时长不能为空");
            }
        }
        String memberLevelId = memberLevelFee.getMemberLevelId();
        MemberLevel memberLevel = memberLevelService.selectById(memberLevelId);
        // A level that is missing or soft-deleted is rejected the same way.
        if (memberLevel == null || memberLevel.getIsDeleted() == true) {
            Shift.throwsIfInvalid(true,"关联等级/头衔不存在");
        }

        // A non-blank id means an update, so the fee's own row is left out with notIn; otherwise
        // editing a fee would clash with itself.
        if (StringUtil.isNotBlank(memberLevelFee.getId())) {
            String[] ids = new String[1];
            ids[0] = memberLevelFee.getId();
            MemberLevelFee vo =
                    select(JpaCriteria.builder()
                            .eq("memberLevelId",memberLevelFee.getMemberLevelId())
                            .eq("appId",getAppId())
                            .eq("isDeleted", false)
                            .notIn("id",ids));
            // The check fails when another live fee in this app already points to the same level.
            // This keeps one live fee per level, which page relies on when it reads only the first
            // fee of a level.
            Shift.throwsIfInvalid(vo != null, "当前等级/头衔已关联会费");
        } else {
            MemberLevelFee vo = selectByMemberLevelId(memberLevelFee.getMemberLevelId());
            Shift.throwsIfInvalid(vo != null, "当前等级/头衔已关联会费");
        }

    }

    @Transactional
    public Integer saveOrUpdate(MemberLevelFee memberLevelFee) {
        int row=0;
        valid(memberLevelFee);
        // A blank id means the fee is new and is inserted; otherwise only the non-null fields are
        // written and the update time is refreshed.
        if (StringUtil.isBlank(memberLevelFee.getId())) {
            row =insert(memberLevelFee);
        } else {
            memberLevelFee.setUpdateTime(new Date());
            row = updateSelective(memberLevelFee);
            List<String> sourceIds = memberLevelFee.getSourceIds();
            memberLevelFee = selectById(memberLevelFee.getId());
            memberLevelFee.setSourceIds(sourceIds);
        }
        return row;
    }

    /**
     * Returns null for an unknown id. The source ids are looked up by the fee's level id, stored
     * as targetId, not by the fee id.
     */
    public MemberLevelFee get(String id) {
        MemberLevelFee memberLevelFee = selectById(id);

        if(memberLevelFee==null){
            return null;
        }

        List<String> sourceIds=memberLevelFeeShopScopeService.selectList(JpaCriteria.builder()
                .select("sourceId")
                .eq("targetId",memberLevelFee.getMemberLevelId())
                .eq("appId",getAppId()),String.class);
        memberLevelFee.setSourceIds(sourceIds);
        return memberLevelFee;
    }

    @Transactional
    public Integer deleteById(String id) {
        int row=0;
        MemberLevelFee memberLevelFee = selectById(id);
        Shift.throwsIfNull(memberLevelFee,"删除失败");
        // This is a soft delete through updateDelete; the fee's shop-scope rows are then removed
        // by fee id in the same transaction.
        row=updateDelete(id);
        memberLevelFeeShopScopeService.deleteByMemberLevelFeeId(memberLevelFee.getId());
        return row;
    }

    /**
     * Unlike selectByMemberLevelId, this does not filter on isDeleted, so it can return a
     * soft-deleted fee.
     */
    public MemberLevelFee findByMemberLevelId(String memberLevelId) {
        return select(JpaCriteria.builder().eq("memberLevelId",memberLevelId).eq("appId",getAppId()));
    }

    /**
     * Builds the list of fees a member can buy. A member with a NEW join sees only their current
     * level's fee, and only if renewal before expiry is allowed. Any other member sees every live
     * fee in the app, highest seqNum first and newest first within the same seqNum.
     */
    public List<MemberLevelFee> page(String memberId) {

        List<MemberLevelFee> memberLevelFees=new ArrayList<>();

        MemberLevelJoin memberLevelJoin = memberLevelJoinService.findByMemberStatusNew(memberId);

        if (memberLevelJoin != null) {
            String memberLevelId=memberLevelJoin.getMemberLevelId();
            memberLevelFees= selectList(JpaCriteria.builder().eq("memberLevelId",memberLevelId).eq("appId",getAppId()).eq("isDeleted",false));
            if (memberLevelFees.size() > 0) {
                MemberLevelFee memberLevelFee = memberLevelFees.get(0);

                // The decision is made from the first fee only, which is enough because valid
                // allows one live fee per level. A false flag empties the list.
                if(memberLevelFee.getIsAllowUnexpiredRenewal() == false) {
                    memberLevelFees = new ArrayList<>();
                }
            }


        }else{
            memberLevelFees= selectList(JpaCriteria.builder()
                    .eq("appId",getAppId()).eq("isDeleted",false)
                    .orderBy("seqNum desc, createTime desc"));
        }

        // An iterator is used so entries can be removed safely while looping. A fee whose level is
        // missing or soft-deleted is dropped, and each fee gets its level attached.
        Iterator<MemberLevelFee> iterator=memberLevelFees.iterator();

        while(iterator.hasNext()){
            MemberLevelFee memberLevelFee=iterator.next();
            MemberLevel memberLevel=memberLevelService.selectById(memberLevelFee.getMemberLevelId());
            if(memberLevel==null || memberLevel.getIsDeleted()){
                iterator.remove();
            }

            memberLevelFee.setMemberLevel(memberLevel);
        }
        return memberLevelFees;
    }

    public MemberLevelFee selectByMemberLevelId(String memberLevelId) {

        return select(JpaCriteria.builder()
                .eq("memberLevelId",memberLevelId)
                .eq("appId", getAppId())
                .eq("isDeleted",false));
    }
}
