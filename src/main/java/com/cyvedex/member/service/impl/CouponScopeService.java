/*
 * Builds and queries the scope rows that tie a coupon rule to the ids it applies to, one row per
 * referenced id. The static builders only create objects; CouponRuleService inserts them, and
 * during an edit it calls deleteCouponScopeByRuleId first so old and new rows are not mixed. Other
 * lookups read rows by rule id, by a list of rule ids, or by a rule and reference pair.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.member.domain.CouponScope;
import com.cyvedex.member.enums.CouponScopeEnum;
import com.cyvedex.member.persistence.CouponScopeMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.web.AuthenticationUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CouponScopeService extends BaseService<CouponScope> {

    @Autowired
    private CouponScopeMapper couponScopeMapper;

    @Autowired
    protected AuthenticationUser authenticationUser;

    @Override
    public CrudMapper<CouponScope> getMapper() {
        return couponScopeMapper;
    }

    /**
     * 创建优惠券范围
     */
    public static List<CouponScope> createCouponScopeListByRule(CouponRule rule, String[] referenceIdList) {
        // A platform-wide rule gets a single row whose reference is the appId, and referenceIdList
        // is not read; every other scope gets one row per id, so the array must be non-null there,
        // an empty array gives an empty list and duplicate ids give duplicate rows.
        int couponScope = rule.getCouponScope();
        List<CouponScope> list = new ArrayList<>();

        // 平台通用券，以appId作为关联ID
        if (IntegerUtil.equals(couponScope, CouponScopeEnum.PLATFORM_ALL.value())) {
            list.add(createCouponScopeByRule(rule, rule.getAppId()));
        } else {
            for (String referenceId : referenceIdList) {
                list.add(createCouponScopeByRule(rule, referenceId));
            }
        }

        return list;
    }

    private static CouponScope createCouponScopeByRule(CouponRule rule, String referenceId) {
        // Each row gets a new UUID and takes appId, rule id and rule type from the rule, so the
        // rule must already have an id and appId.
        CouponScope couponScope = new CouponScope();
        couponScope.setAppId(rule.getAppId());
        couponScope.setCouponRuleId(rule.getId());
        couponScope.setCouponRuleType(rule.getRuleType());
        couponScope.setCreateTime(new Date());
        couponScope.setId(SequenceUtil.createUuid());
        couponScope.setReferenceId(referenceId);
        return couponScope;
    }

    public List<CouponScope> selectByRuleId(String ruleId) {
        JpaCriteria criteria = JpaCriteria.builder().eq("couponRuleId", ruleId);
        return couponScopeMapper.selectList(criteria);
    }

    public void deleteCouponScopeByRuleId(String ruleId) {
        couponScopeMapper.delete(JpaCriteria.builder().eq("couponRuleId", ruleId));
    }

    public boolean referenceAvailable(String couponRuleId, String referenceId) {
        JpaCriteria criteria = JpaCriteria.builder().eq("couponRuleId", couponRuleId).eq("referenceId", referenceId);
        // True when at least one row links the rule to this reference id.
        return couponScopeMapper.selectCount(criteria) > 0;
    }

    public List<CouponScope> selectByRuleIdList(List<String> ruleIdList) {
        // ruleIdList must not be null, since it is converted with toArray.
        JpaCriteria criteria = JpaCriteria.builder().in("couponRuleId", ruleIdList.toArray());
        return couponScopeMapper.selectList(criteria);
    }
}
