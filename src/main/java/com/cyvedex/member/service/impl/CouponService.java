/*
 * Issues member coupons from coupon rules, counts receipts per rule, member and day, changes
 * coupon status (used, refunded, expired) and checks a member's coupons against an activity order.
 * createCouponByRule builds the record. receiveCoupon and simpleReceiveCoupon insert it and then
 * call updateReceiveQuantityAsync, which refreshes the rule's received quantity and run-out
 * status. useCoupon writes the new status first, then reads the coupon back to find its rule for
 * CouponRuleTask. The list methods for members pass results through eraseUnnessaryProperties,
 * which blanks internal and member fields on the returned objects.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.member.domain.Coupon;
import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.enums.CouponReceiveWay;
import com.cyvedex.member.enums.CouponRuleStatus;
import com.cyvedex.member.enums.CouponScopeEnum;
import com.cyvedex.member.enums.CouponStatusEnum;
import com.cyvedex.member.enums.CouponValidDaysTypeEnum;
import com.cyvedex.member.model.response.CouponMemberListResponse;
import com.cyvedex.member.model.response.CouponReceiveListResponse;
import com.cyvedex.member.persistence.CouponMapper;
import com.cyvedex.member.persistence.CouponRuleMapper;
import com.cyvedex.member.persistence.CouponScopeMapper;
import com.cyvedex.member.task.CouponRuleTask;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.web.AuthenticationUser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 
 * @desp:优惠券领取表服务类
 */
@Service
public class CouponService extends BaseService<Coupon> {
    @Autowired
    private CouponMapper couponMapper;
    
    @Autowired
    private CouponRuleMapper couponRuleMapper;
    
    @Autowired
    private CouponScopeMapper couponScopeMapper;

    @Autowired
    private CouponScopeService couponScopeService;
    
    @Autowired protected AuthenticationUser authenticationUser;
    @Autowired protected CouponRuleTask couponRuleTask;
    
    @Override
    public CrudMapper<Coupon> getMapper() {
        return couponMapper;
    }
    
    /**
     * Static builder that copies the rule's amount, threshold, scope, type and display fields onto
     * a new VALID coupon with a fresh UUID and no use time; it does not insert anything. For a
     * DAYS rule the coupon is valid from the receive moment until that moment plus
     * couponValidDays, as DateUtil.addDaysToDate computes it. For a PERIOD rule it takes the
     * rule's fixed valid and expire times. For any other validity type both times stay unset.
     */
    public static Coupon createCouponByRule(CouponRule rule, String memberId, String shareMemberId, String distributerId, String channelCode, String receiveWay) {
        Coupon coupon = new Coupon();
        // One timestamp serves as both createTime and, for DAYS rules, validTime, so the two
        // always match.
        Date receiveTime = new Date();
        coupon.setAppId(rule.getAppId());
        coupon.setId(SequenceUtil.createUuid());
        coupon.setIsDeleted(false);
        coupon.setCreateTime(receiveTime);
        coupon.setAmount(rule.getCouponAmount());
        coupon.setDescription(rule.getCouponDescription());
        if(IntegerUtil.equals(rule.getCouponValidDaysType(), CouponValidDaysTypeEnum.DAYS.value())) {
            coupon.setValidTime(receiveTime);
            coupon.setExpireTime(DateUtil.addDaysToDate(receiveTime, rule.getCouponValidDays()));
        } else if(IntegerUtil.equals(rule.getCouponValidDaysType(), CouponValidDaysTypeEnum.PERIOD.value())){
            coupon.setValidTime(rule.getCouponValidTime());
            coupon.setExpireTime(rule.getCouponExpireTime());
        }
        coupon.setIcon(rule.getCouponIcon());
        coupon.setMemberId(memberId);
        coupon.setOrderAmount(rule.getCouponOrderAmount());
        coupon.setRuleId(rule.getId());
        coupon.setRuleType(rule.getRuleType());
        coupon.setScope(rule.getCouponScope());
        coupon.setStatus(CouponStatusEnum.VALID.value());
        coupon.setTitle(rule.getCouponTitle());
        coupon.setType(rule.getCouponType());
        coupon.setUseTime(null);
        coupon.setShareMemberId(shareMemberId);
        coupon.setDistributerId(distributerId);
        coupon.setChannelCode(channelCode);
        coupon.setScopeDescription(rule.getScopeDescription());
        coupon.setEnableGive(rule.getEnableGive());
        coupon.setReceiveWay(receiveWay);
        return coupon;
    }
    
    /**
     * Counts every coupon ever issued under the rule, whatever its status.
     */
    public int countReceivedQuantity(String ruleId) {
        JpaCriteria criteria = JpaCriteria.builder().eq("ruleId", ruleId);
        return couponMapper.selectCount(criteria);
    }
    
    public int countReceivedMembers(String memberId) {
        return couponMapper.countMembers(memberId);
    }
    
    /**
     * 查询已领取该优惠券的会员头像列表
     * @param ruleId
     * @param size 头像查询个数
     * @return
     */
    public List<Member> selectMemberHeadImage(String ruleId, int size) {
        return couponMapper.selectMemberHeadImage(ruleId, size);
    }
    
    /**
     * 统计当天已领数量
     * @param ruleId
     * @return
     */
    public int countReceivedQuantityByDay(String ruleId) {
        // The window runs from today's midnight to the next day's midnight, with both bounds
        // strict (gt and lt on createTime).
        Date today0Clock = DateUtil.getToday0oClock();
        Date tomorrow0Clock = DateUtil.addDaysToDate(today0Clock, 1);
        JpaCriteria criteria = JpaCriteria.builder()
        		.eq("ruleId", ruleId)
        		.gt("createTime", today0Clock)
        		.lt("createTime", tomorrow0Clock);
        return couponMapper.selectCount(criteria);
    }
    
    /**
     * 统计某个用户已领数量
     * @param ruleId
     * @param memberId
     * @return
     */
    public int countReceivedQuantityByMember(String ruleId, String memberId) {
        // Counts all coupons of this rule held by one member, whatever their status.
        JpaCriteria criteria = JpaCriteria.builder().eq("ruleId", ruleId).
                eq("memberId", memberId);
        return couponMapper.selectCount(criteria);
    }
    
    /**
     * 统计当天某个用户已领数量
     * @param ruleId
     * @param memberId
     * @return
     */
    public int countReceivedQuantityByDayAndMember(String ruleId, String memberId) {
        Date today0Clock = DateUtil.getToday0oClock();
        Date tomorrow0Clock = DateUtil.addDaysToDate(today0Clock, 1);
        JpaCriteria criteria = JpaCriteria.builder().eq("ruleId", ruleId).
                eq("memberId", memberId).
                gt("createTime", today0Clock).
                lt("createTime", tomorrow0Clock);
        return couponMapper.selectCount(criteria);
    }
    
    /*
     * 领取优惠券
     * @param rule 优惠券规则
     * @param memberId 用户id
     * @param shareMemberId 分享人id
     * @param distributerId 分销商id
     * @param channelCode 渠道码
     * @param providerId 网点id
     * */
    public Coupon receiveCoupon(CouponRule rule, String memberId, String shareMemberId, String distributerId, String
			channelCode, String providerId) {
        // Coupons received through this method are always marked PROACTIVE. The provider id is set
        // afterwards because the builder has no parameter for it.
        String receiveWay = CouponReceiveWay.PROACTIVE.value();
        Coupon coupon = createCouponByRule(rule, memberId, shareMemberId, distributerId, channelCode, receiveWay);
        coupon.setProviderId(providerId);
        couponMapper.insert(coupon);
        // Runs only after the insert, so the rule's received quantity and run-out status are
        // refreshed after the new row exists.
        updateReceiveQuantityAsync(rule.getId());
        return coupon;
    }

    public void simpleReceiveCoupon(CouponRule rule, String memberId) {
        String receiveWay = CouponReceiveWay.PROACTIVE.value();
        simpleReceiveCoupon(rule, memberId, receiveWay);
    }

    /**
     * Share member, distributer and channel are left null, and the provider comes from the rule's
     * storeId. Callers pick the receive way, which the two-argument overload fixes to PROACTIVE.
     */
    public void simpleReceiveCoupon(CouponRule rule, String memberId, String receiveWay) {
        String shareMemberId = null;
        String distributerId = null;
        String channelCode = null;
        String providerId = rule.getStoreId();
        Coupon coupon = createCouponByRule(rule, memberId, shareMemberId,
                distributerId, channelCode, receiveWay);
        coupon.setProviderId(providerId);
        couponMapper.insert(coupon);
        updateReceiveQuantityAsync(rule.getId());
    }
    
    public Coupon selectByMemberId(String id, String memberId) {
        // Matches both the coupon id and the member id, so a member can only load a coupon they
        // hold.
        JpaCriteria criteria = JpaCriteria.builder().
                eq("id", id).
                eq("memberId", memberId);
        return couponMapper.select(criteria);
    }

    /*
     * 用券
     * @Description 标记已使用，并更新规则的已使用数量
     * @param id 优惠券记录id
     * */
    public void useCoupon(String id) {
        Coupon param = new Coupon();
        param.setStatus(CouponStatusEnum.USED.value());
        param.setUseTime(new Date());
        param.setId(id);
        couponMapper.updateSelective(param);
        
        Coupon coupon = couponMapper.selectById(id);
        couponRuleTask.updateUsedQuantity(coupon.getRuleId());
    }
    
    /**
     * 退券
     * @param id 优惠券记录id
     */
    public void refundCoupon(String id) {
        Coupon coupon = new Coupon();
        coupon.setStatus(CouponStatusEnum.VALID.value());
        coupon.setUseTime(null);
        coupon.setId(id);
        // Puts the coupon back to VALID and clears useTime through an explicit set(...), besides
        // the null on the entity. Unlike useCoupon, it does not touch the rule's used quantity.
        couponMapper.updateSelective(JpaCriteria.builder(coupon).set("useTime", null).eq("id", id));
    }
    
    /**
     * 将过期的优惠券置为已过期
     */
    public int expireCoupon() {
        // One bulk update moves every VALID coupon whose expireTime is before now to EXPIRED. It
        // returns the mapper's update result.
        Coupon coupon = new Coupon();
        coupon.setStatus(CouponStatusEnum.EXPIRED.value());
        JpaCriteria criteria = JpaCriteria.builder(coupon).
                eq("status", CouponStatusEnum.VALID.value()).
                lt("expireTime", new Date());
        return couponMapper.updateSelective(criteria);
    }
    
    public List<Coupon> selectValidCouonList(String memberId, int ruleType) {
        // Returns the member's coupons that are currently VALID and belong to the given rule type.
        JpaCriteria criteria = JpaCriteria.builder().eq("memberId", memberId).
                eq("status", CouponStatusEnum.VALID.value()).
                eq("ruleType", ruleType);
        return couponMapper.selectList(criteria);
    }
    
    /**
     * 
     * 根据活动筛选优惠券
     * @param couponList
     * @param activityId
     * @param activityCategoryId
     * @param activityOrderAmount
     * @return
     */
    public List<Coupon> wrapCouponListByActivity(List<Coupon> couponList, String activityId, String activityCategoryId, int activityOrderAmount) {
        // Marks each coupon available or unavailable and returns the available ones first, then
        // the unavailable ones, each group in input order. The input coupon objects are changed in
        // place. For ACTIVITY scope the rule is checked against activityId, and for
        // ACTIVITY_CATEGORY scope against activityCategoryId. Any other scope leaves
        // referenceAvailable false, so the coupon lands in the unavailable list with the scope
        // reason.
        List<Coupon> wrappedList = new ArrayList<Coupon>(couponList.size());
        List<Coupon> availableList = new ArrayList<Coupon>();
        List<Coupon> unavailableList = new ArrayList<Coupon>();
        // Amounts are in cents and the pattern drops trailing zeros: 5000 formats as 50 and 5050
        // as 50.5.
        DecimalFormat formatter = new DecimalFormat("#####.##");
        // Caches the scope lookups within this call, keyed by the rule id joined directly with the
        // activity or category id. Several coupons from the same rule then query
        // CouponScopeService only once.
        Map<String, Boolean> tempCache = new HashMap<String, Boolean>();
        for(Coupon coupon: couponList) {
            int couponScope = coupon.getScope();
            int orderAmount = coupon.getOrderAmount();
            String couponRuleId = coupon.getRuleId();
            boolean referenceAvailable = false;
            if(IntegerUtil.equals(couponScope, CouponScopeEnum.ACTIVITY.value())) {
                // 验证活动可用性
                Boolean cacheReferenceAvailable = tempCache.get(couponRuleId+activityId);
                if(cacheReferenceAvailable!=null) {
                    referenceAvailable = cacheReferenceAvailable;
                } else {
                    referenceAvailable = couponScopeService.referenceAvailable(couponRuleId, activityId);
                    tempCache.put(couponRuleId+activityId, referenceAvailable);
                }
                
            } else if(IntegerUtil.equals(couponScope, CouponScopeEnum.ACTIVITY_CATEGORY.value())) {
                // 验证活动分类可用性
                Boolean cacheReferenceAvailable = tempCache.get(couponRuleId+activityCategoryId);
                if(cacheReferenceAvailable!=null) {
                    referenceAvailable = cacheReferenceAvailable;
                } else {
                    referenceAvailable = couponScopeService.referenceAvailable(couponRuleId, activityCategoryId);
                    tempCache.put(couponRuleId+activityCategoryId, referenceAvailable);
                }
            }
            if(!referenceAvailable) {
                coupon.setAvaliable(false);
                coupon.setUnavaliableReason("该活动不在指定范围内");
                unavailableList.add(coupon);
                continue;
            }
            // 验证订单金额是否达标
            boolean amountAvailable = (orderAmount<=0) 
                    || (orderAmount>0 && activityOrderAmount>=orderAmount);
            if(!amountAvailable) {
                String formattedOrderAmount = formatter.format(orderAmount*1.0/100);
                coupon.setAvaliable(false);
                coupon.setUnavaliableReason("订单金额未达到"+formattedOrderAmount+"元，无法使用");
                unavailableList.add(coupon);
                continue;
            }
            coupon.setAvaliable(true);
            availableList.add(coupon);
        }
        
        wrappedList.addAll(availableList);
        wrappedList.addAll(unavailableList);
        
        // Only runs after the available and unavailable lists are merged, so every returned coupon
        // has its internal fields blanked.
        eraseUnnessaryProperties(wrappedList);
        
        return wrappedList;
    }
    
    public Coupon selectAvailableCouponForActivity(String couponId, String memberId, int orderAmount, String activityId, String activityCategoryId) {
        // The query already requires that the member owns the coupon, that it is VALID and that
        // its threshold is at most orderAmount. The code after it only checks scope: the rule must
        // have a CouponScope row whose referenceId is the category or activity id. Coupons with
        // any other scope return null.
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("id", couponId)
                .eq("memberId", memberId)
                .eq("status", CouponStatusEnum.VALID.value())
                .le("orderAmount", orderAmount);
        Coupon coupon = couponMapper.select(criteria);
        if(coupon==null) {
            return null;
        }
        int couponScope = coupon.getScope();
        String couponRuleId = coupon.getRuleId();
        if(IntegerUtil.equals(couponScope, CouponScopeEnum.ACTIVITY_CATEGORY.value())) {
            // 验证活动分类可用性
            JpaCriteria criteria2 = JpaCriteria.builder().eq("couponRuleId", couponRuleId).
                    eq("referenceId", activityCategoryId);
            int count = couponScopeMapper.selectCount(criteria2);
            if(count>0) {
                return coupon;
            } else {
                return null;
            }
        } else if(IntegerUtil.equals(couponScope, CouponScopeEnum.ACTIVITY.value())) {
            // 验证活动可用性
            JpaCriteria criteria2 = JpaCriteria.builder().eq("couponRuleId", couponRuleId).
                    eq("referenceId", activityId);
            int count = couponScopeMapper.selectCount(criteria2);
            if(count>0) {
                return coupon;
            } else {
                return null;
            }
        }
        
        return null;
    }
    
    /**
     * 查询用户优惠券列表
     * @param memberId
     * @param status 
     * @param page
     * @return
     */
    public List<Coupon> selectListByMember(String memberId, Integer status, Page page) {
        // Coupons in USED status are ordered by useTime, newest first; every other status by
        // createTime, newest first.
        page.eq("memberId", memberId);
        page.eq("status", status);
        if(IntegerUtil.equals(status, CouponStatusEnum.VALID.value())) {
            page.orderBy("createTime DESC");
        } else if(IntegerUtil.equals(status, CouponStatusEnum.USED.value())) {
            page.orderBy("useTime DESC");
        } else {
            page.orderBy("createTime DESC");
        }
        List<Coupon> list = couponMapper.selectPage(page);
        eraseUnnessaryProperties(list);
        return list;
    }
    
    /**
     * 优惠券领取列表
     * @param ruleId
     * @param status
     * @param page
     * @return
     */
    public List<CouponReceiveListResponse> selectListByRule(String ruleId, Integer status, Page page) {
        // Status is only added to the page when it is not null, so a null status leaves status out
        // of the page parameters.
        page.put("ruleId", ruleId);
        if(status!=null) {
            page.put("status", status);
        }
        return couponMapper.selectListByRule(page);
    }
    
    private void eraseUnnessaryProperties(List<Coupon> list) {
        // Blanks appId, isDeleted, memberId, ruleType and useTime on the given objects in place;
        // an empty or null list is left alone.
        if(list==null || list.size()<=0) {
            return;
        }
        for(Coupon coupon: list) {
            coupon.setAppId(null);
            coupon.setIsDeleted(null);
            coupon.setMemberId(null);
            coupon.setRuleType(null);
            coupon.setUseTime(null);
        }
    }
    
    @Async
    public void updateReceiveQuantityAsync(String ruleId) {
        // The received quantity is updated before the run-out check, so the rule is judged against
        // its new count. The ONGOING and RUNOUT values are passed to the mapper as the status to
        // leave and the status to set once the rule is used up.
        couponRuleMapper.updateReceiveQuantity(ruleId);
        couponRuleMapper.updateRunOutAfterReceived(ruleId
        		, CouponRuleStatus.ONGOING.value()
                , CouponRuleStatus.RUNOUT.value());
    }

    public List<CouponMemberListResponse> selectPageByMember(String memberId, Integer ruleType, Integer status, Page page) {
        page.put("memberId", memberId);
        page.put("ruleType", ruleType);
        page.put("status", status);
        if(IntegerUtil.equals(status, CouponStatusEnum.VALID.value())) {
            // The orderBy values are raw SQL fragments on columns prefixed with c., so they depend
            // on the alias the mapper's query uses.
            page.put("orderBy", "c.create_time DESC");
        } else if(IntegerUtil.equals(status, CouponStatusEnum.USED.value())) {
            page.put("orderBy", "c.use_time DESC");
        } else {
            page.put("orderBy", "c.create_time DESC");
        }
        return couponMapper.selectPageByMember(page);
    }
}
