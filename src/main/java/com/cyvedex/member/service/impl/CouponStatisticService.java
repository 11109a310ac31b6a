/*
 * Builds store-level coupon statistics from CouponMapper: a summary of received and used counts
 * and a paged ranking. The summary adds up rows grouped by status, and the ranking passes its
 * filters and ordering to the mapper through the Page.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.member.domain.Coupon;
import com.cyvedex.member.enums.CouponStatusEnum;
import com.cyvedex.member.model.response.CouponStatisticRank;
import com.cyvedex.member.model.response.CouponStatisticSummary;
import com.cyvedex.member.persistence.CouponMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CouponStatisticService extends CrudService<Coupon> {
    @Autowired
    private CouponMapper mapper;

    @Override
    public CrudMapper<Coupon> getMapper() {
        return mapper;
    }

    /**
     * Each row gives a status with its times and persons. The receive totals add up every row,
     * while the use figures come from the USED row alone. The use percent is an integer: 37 used
     * out of 120 received gives 3700/120 = 30. With no rows, or zero received, the summary keeps
     * its defaults.
     */
    public CouponStatisticSummary selectCouponStatisticSummary(String storeId) {
        CouponStatisticSummary summary = new CouponStatisticSummary();
        List<Bootmap> list = mapper.selectStatisticSummary(storeId);
        int receiveTimes = 0;
        int receivePersons = 0;
        if(Checker.listNotEmpty(list)) {
            for(Bootmap e: list) {
                int status = e.getInteger("status");
                int times = e.getInteger("times");
                int persons = e.getInteger("persons");
                if(IntegerUtil.equals(status, CouponStatusEnum.USED.value())) {
                    summary.setUsePersons(persons);
                    summary.setUseTimes(times);
                }
                receiveTimes += times;
                receivePersons += persons;
            }
            
            summary.setReceivePersons(receivePersons);
            summary.setReceiveTimes(receiveTimes);
            if(summary.getReceiveTimes()>0) {
                summary.setUsePercent(summary.getUseTimes()*100/summary.getReceiveTimes());
            }
        }
        
        return summary;
    }

    /**
     * 优惠券领取、使用排行
     * @param storeId
     * @param couponScopeArray
     * @param couponTypeArray
     * @param orderBySql
     * @param page
     * @return
     */
    public List<CouponStatisticRank> selectCouponRank(String storeId, int[] couponScopeArray, int[] couponTypeArray, String orderBySql, Page page) {
        // The scope and type arrays and the raw orderBySql travel as page parameters; what they
        // filter and sort is up to the mapper's query.
        page.put("storeId", storeId);
        page.put("couponScopeArray", couponScopeArray);
        page.put("couponTypeArray", couponTypeArray);
        page.put("orderBySql", orderBySql);
        return mapper.selectCouponRank(page);
    }
    
}
