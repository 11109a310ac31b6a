/*
 * Service for coupon give records, with CRUD through the injected mapper and one query for the
 * most recent give of a coupon to a member.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.CouponGive;
import com.cyvedex.member.persistence.CouponGiveMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CouponGiveService extends CrudService<CouponGive> {
    @Autowired
    private CouponGiveMapper mapper;

    @Override
    public CrudMapper<CouponGive> getMapper() {
        return mapper;
    }

    /**
     * 查询会员某张优惠券最近一次的赠送记录
     * @param couponId
     * @param memberId
     * @return
     */
    public CouponGive selectLatest(String couponId, String memberId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("couponId", couponId);
        criteria.eq("memberId", memberId);
        // Sorting newest first makes the first row the latest give; rows with equal giveTime leave
        // the pick to the database.
        criteria.orderBy("giveTime DESC");
        List<CouponGive> list = mapper.selectList(criteria);
        if(Checker.listNotEmpty(list)) {
            return list.get(0);
        }
        // Null when this member has no give record for the coupon.
        return null;
    }

}
