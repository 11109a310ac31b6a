/*
 * Keeps the shop-scope rows that link a membership fee to the items it applies to, using sourceId,
 * targetId and the owning fee id. MemberLevelFeeService reads source ids by targetId and removes a
 * fee's rows by fee id when the fee is deleted. reset swaps the whole set of rows for one fee.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.MemberLevelFeeShopScope;
import com.cyvedex.member.enums.MemberLevelFeeShopScopeTypeEnum;
import com.cyvedex.member.persistence.MemberLevelFeeShopScopeMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 会费适用商品
 */
@Service
public class MemberLevelFeeShopScopeService extends BaseService<MemberLevelFeeShopScope> {

    @Autowired
    private MemberLevelFeeShopScopeMapper memberLevelFeeShopScopeMapper;

    @Override
    public CrudMapper<MemberLevelFeeShopScope> getMapper() {
        return memberLevelFeeShopScopeMapper;
    }

    //取消选择适用商品
    public Integer deleteByMemberLevelFeeId(String memberLevelFeeId) {
        // Matches on the fee id only, with no app id filter.
        return delete(JpaCriteria.builder().eq("memberLevelFeeId", memberLevelFeeId));
    }

    /**
     * A null or empty list returns at once without deleting anything, so the existing rows stay.
     * Otherwise every row for the fee is deleted before the new set is inserted, so the result is
     * exactly one row per given source id.
     */
    public void reset(List<String> sourceIds,String targetId,String memberLevelFeeId){
        if(sourceIds==null||sourceIds.size()==0){
            return;
        }

        this.deleteByMemberLevelFeeId(memberLevelFeeId);

        List<MemberLevelFeeShopScope> memberLevelFeeShopScopes=new ArrayList<>();

        for(String sourceId:sourceIds){
            // All rows created by reset get the EXPIRED type.
            MemberLevelFeeShopScope memberLevelFeeShopScope=this.create(sourceId,targetId, MemberLevelFeeShopScopeTypeEnum.EXPIRED.value(),memberLevelFeeId);
            memberLevelFeeShopScopes.add(memberLevelFeeShopScope);
        }
        super.insertBatch(memberLevelFeeShopScopes);
    }

    /**
     * Only builds the object; it does not save it or set an id or app id.
     */
    public MemberLevelFeeShopScope create(String sourceId,String targetId,String type,String memberLevelFeeId){

        MemberLevelFeeShopScope memberLevelFeeShopScope=new MemberLevelFeeShopScope();
        memberLevelFeeShopScope.setSourceId(sourceId);
        memberLevelFeeShopScope.setTargetId(targetId);
        memberLevelFeeShopScope.setMemberLevelFeeId(memberLevelFeeId);
        memberLevelFeeShopScope.setType(type);

        return memberLevelFeeShopScope;
    }

    /**
     * Works the other way round from MemberLevelFeeService.get: it returns the targetIds linked to
     * one sourceId in the current app.
     */
    public List<String> findBySourceId(String sourceId) {

        return
                selectList(JpaCriteria.builder()
                        .select("targetId")
                        .eq("sourceId",sourceId)
                        .eq("appId",getAppId()),
                        String.class);
    }
}
