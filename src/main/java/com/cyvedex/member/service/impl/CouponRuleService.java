/*
 * Manages coupon rules: building new rules, storing them with their rich-text content and scope
 * rows, editing, publishing and stopping them, and querying rules a member or activity can use. A
 * rule's status is always derived from its dates, flags and counts by setStatus just before each
 * insert or single-rule update, while updateEndStatus moves expired rules to END in bulk.
 * Per-member and per-day receive counts live in Redis counters rather than the rule table. The
 * usual call order is create, then setCouponProperties, then insert with a scope list from
 * CouponScopeService.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.persistence.ContentMapper;
import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.member.domain.CouponScope;
import com.cyvedex.member.enums.CouponRuleStatus;
import com.cyvedex.member.enums.CouponScopeEnum;
import com.cyvedex.member.enums.CouponVisibilityEnum;
import com.cyvedex.member.persistence.CouponRuleMapper;
import com.cyvedex.member.persistence.CouponScopeMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.AuthenticationUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CouponRuleService extends BaseService<CouponRule> {
    private static final Logger log = LoggerFactory.getLogger(CouponRuleService.class);
    
    /**
     * Primary mapper; getMapper hands it to BaseService, so inherited selectPage and selectList
     * work on the coupon rule table.
     */
    @Autowired
    private CouponRuleMapper couponRuleMapper;

    @Autowired
    private CouponScopeMapper couponScopeMapper;

    @Autowired
    private CouponScopeService couponScopeService;

    @Autowired
    private ContentMapper contentMapper;

    @Autowired
    protected AuthenticationUser authenticationUser;

    @Autowired
    protected SimpleRedisTemplate redisTemplate;

    @Override
    public CrudMapper<CouponRule> getMapper() {
        return couponRuleMapper;
    }

    /**
     * 创建优惠券规则对象，不含优惠券信息
     */
    public CouponRule create(Date ruleStartTime, Date ruleEndTime, int ruleType, String ruleName,
            String ruleDescription, int totalQuantity, int quantityPerDay, int memberReceiveQuantity,
            int memberReceiveQuantityPerDay, String visibility, String enableGive) {
        // Returns an unsaved, unpublished and not stopped rule with received, used and deducted
        // counts at zero; coupon fields and status are not set here, so insert computes status
        // later.
        CouponRule couponRule = new CouponRule();
        BaseDomainUtil.initBaseDomain(couponRule);
        couponRule.setAppId(authenticationUser.getAppId());
        couponRule.setIsAborted(false);
        couponRule.setIsPublished(false);
        couponRule.setMemberReceiveQuantity(memberReceiveQuantity);
        couponRule.setMemberReceiveQuantityPerDay(memberReceiveQuantityPerDay);
        couponRule.setQuantityPerDay(quantityPerDay);
        couponRule.setReceivedQuantity(0);
        couponRule.setRuleDescription(ruleDescription);
        couponRule.setRuleEndTime(ruleEndTime);
        couponRule.setRuleName(ruleName);
        couponRule.setRuleStartTime(ruleStartTime);
        couponRule.setRuleType(ruleType);
        couponRule.setTotalQuantity(totalQuantity);
        couponRule.setUsedQuantity(0);
        couponRule.setDeductAmount(0);
        couponRule.setVisibility(visibility);
        couponRule.setEnableGive(enableGive);
        return couponRule;
    }

    /**
     * 设置优惠券属性：使用金额、描述、到期时间、图标、订单最低金额、应用范围、标题、类型、有效天数类型、生效时间、失效时间、有效天数
     */
    public static CouponRule setCouponProperties(CouponRule couponRule,
            int couponAmount,
            int couponOrderAmount,
            String couponDescription,
            String couponIcon,
            String couponTitle,
            int couponScope,
            int couponType,
            int couponValidDaysType,
            Date couponValidTime,
            Date couponExpireTime,
            Integer couponValidDays) {
        couponRule.setCouponAmount(couponAmount);
        couponRule.setCouponDescription(couponDescription);
        couponRule.setCouponExpireTime(couponExpireTime);
        couponRule.setCouponIcon(couponIcon);
        couponRule.setCouponOrderAmount(couponOrderAmount);
        couponRule.setCouponScope(couponScope);
        couponRule.setCouponTitle(couponTitle);
        couponRule.setCouponType(couponType);
        // A null valid-day count is stored as 0 instead of null.
        couponValidDays = (couponValidDays == null) ? 0 : couponValidDays;
        couponRule.setCouponValidDays(couponValidDays);
        couponRule.setCouponValidDaysType(couponValidDaysType);
        couponRule.setCouponValidTime(couponValidTime);
        return couponRule;
    }

    /**
     * 按结束时间、停用、开始时间、发布及领取数量同步计算状态，不依赖定时任务的刷新
     */
    public static void setStatus(CouponRule couponRule) {
        // Checks run in a fixed order and the first match wins: END, then ABORTED, then WAITING,
        // then RUNOUT, else ONGOING. So a stopped rule whose end time has passed reports END, not
        // ABORTED.
        Date ruleEndTime = couponRule.getRuleEndTime();
        Date now = new Date();
        log.error("券规则结束时间：{}", ruleEndTime);
        if (ruleEndTime != null && ruleEndTime.before(now)) {
            couponRule.setStatus(CouponRuleStatus.END.value());
            return;
        }

        boolean aborted = couponRule.getIsAborted();
        log.error("券规则停用：{}", aborted);
        if (aborted) {
            couponRule.setStatus(CouponRuleStatus.ABORTED.value());
            return;
        }
        
        Date ruleStartTime = couponRule.getRuleStartTime();
        // && binds tighter than ||, so this means (start in the future) or (not published); an
        // unpublished rule is WAITING even when its start time has passed.
        if (ruleStartTime != null && ruleStartTime.after(now) || !couponRule.getIsPublished()) {
            couponRule.setStatus(CouponRuleStatus.WAITING.value());
            return;
        }

        // A total of 0 or less never yields RUNOUT. Example: total 100 and received 100 gives
        // RUNOUT; total 0 and received 5 falls through to ONGOING.
        if (couponRule.getTotalQuantity() <= couponRule.getReceivedQuantity() && couponRule.getTotalQuantity() > 0) {
            couponRule.setStatus(CouponRuleStatus.RUNOUT.value());
            return;
        }
        couponRule.setStatus(CouponRuleStatus.ONGOING.value());
    }

    /**
     * 新增规则
     */
    @Transactional
    public void insert(CouponRule couponRule, String content, List<CouponScope> couponScopeList) {
        // 插入文章详情
        String appId = couponRule.getAppId();
        // The content row is inserted first so its generated UUID can be stored as the rule's
        // contentId; all three inserts share one transaction.
        Content baseContent = new Content();
        baseContent.setAppId(appId);
        baseContent.setContent(content);
        baseContent.setId(SequenceUtil.createUuid());
        contentMapper.insert(baseContent);
        couponRule.setContentId(baseContent.getId());

        // Status is derived here, so callers need not set it; the scope list is inserted as given
        // and must already carry this rule's id.
        setStatus(couponRule);
        couponRuleMapper.insert(couponRule);
        couponScopeMapper.insertBatch(couponScopeList);
    }

    @Transactional
    public void update(Date ruleStartTime, Date ruleEndTime, int ruleType, String ruleName, String ruleDescription,
            int totalQuantity, int quantityPerDay, int memberReceiveQuantity, int memberReceiveQuantityPerDay,
            int couponAmount, int couponOrderAmount, String couponDescription, String couponIcon, String couponTitle,
            int couponScope, int couponType, int couponValidDaysType, Date couponValidTime, Date couponExpireTime,
            int couponValidDays, String content, String contentId, String id, String[] referenceIdList,
            int memberUseQuantityPerDay, String receiveLimit, String visibility, String enableGive,
            boolean showInList, boolean aborted, boolean published, int receivedQuantity, String couponUsageRule) {
        // A fresh object rather than the stored row: it carries only the values passed in plus id
        // and update time, and is written with updateSelective.
        CouponRule couponRule = new CouponRule();
        couponRule.setMemberReceiveQuantity(memberReceiveQuantity);
        couponRule.setMemberReceiveQuantityPerDay(memberReceiveQuantityPerDay);
        couponRule.setQuantityPerDay(quantityPerDay);
        couponRule.setRuleDescription(ruleDescription);
        couponRule.setRuleEndTime(ruleEndTime);
        couponRule.setRuleName(ruleName);
        couponRule.setRuleStartTime(ruleStartTime);
        couponRule.setRuleType(ruleType);
        couponRule.setTotalQuantity(totalQuantity);
        couponRule.setCouponAmount(couponAmount);
        couponRule.setCouponDescription(couponDescription);
        couponRule.setCouponExpireTime(couponExpireTime);
        couponRule.setCouponIcon(couponIcon);
        couponRule.setCouponOrderAmount(couponOrderAmount);
        couponRule.setCouponScope(couponScope);
        couponRule.setCouponTitle(couponTitle);
        couponRule.setCouponType(couponType);
        couponRule.setCouponValidDays(couponValidDays);
        couponRule.setCouponValidDaysType(couponValidDaysType);
        couponRule.setCouponValidTime(couponValidTime);
        couponRule.setUpdateTime(new Date());
        couponRule.setId(id);
        couponRule.setMemberUseQuantityPerDay(memberUseQuantityPerDay);
        couponRule.setReceiveLimit(receiveLimit);
        couponRule.setReceivedQuantity(receivedQuantity);
        couponRule.setVisibility(visibility);
        couponRule.setEnableGive(enableGive);
        couponRule.setShowInList(showInList);
        couponRule.setIsAborted(aborted);
        couponRule.setIsPublished(published);
        couponRule.setCouponUsageRule(couponUsageRule);

        // 更改主表信息
        setStatus(couponRule);
        // Status is recomputed from the new dates, flags and received count, so editing an end
        // time into the past turns the rule to END at once.
        couponRuleMapper.updateSelective(couponRule);

        // 更改文章内容
        Content updateContent = new Content();
        updateContent.setContent(content);
        updateContent.setId(contentId);
        // The content row is located by the contentId passed in, not looked up from the rule.
        contentMapper.updateSelective(updateContent);

        // 传入了关联ID时，重建适用范围
        if (referenceIdList != null && referenceIdList.length > 0) {
            couponScopeService.deleteCouponScopeByRuleId(id);
            // The edit object has no appId of its own, and the new scope rows copy appId from the
            // rule, so it is set before building them.
            couponRule.setAppId(authenticationUser.getAppId());
            List<CouponScope> couponScopeList = CouponScopeService.createCouponScopeListByRule(couponRule, referenceIdList);
            couponScopeMapper.insertBatch(couponScopeList);
        }
    }

    public void publish(String id) {
        // A missing or soft-deleted id does nothing. Setting the flag before setStatus lets a rule
        // whose start time has passed go straight to ONGOING, or to RUNOUT or END if those apply.
        CouponRule couponRule = selectById(id);
        if (couponRule != null) {
            couponRule.setIsPublished(true);
            setStatus(couponRule);
            String status = couponRule.getStatus();
            couponRule.setStatus(status);
            couponRule.setId(id);
            couponRuleMapper.updateSelective(couponRule);
        }
    }

    public void abort(String id) {
        // Same flow as publish; the status becomes ABORTED unless the end time has already passed,
        // in which case it becomes END.
        CouponRule couponRule = selectById(id);
        if (couponRule != null) {
            couponRule.setIsAborted(true);
            setStatus(couponRule);
            String status = couponRule.getStatus();
            couponRule.setStatus(status);
            couponRule.setId(id);
            couponRuleMapper.updateSelective(couponRule);
        }
    }

    public CouponRule selectById(String id) {
        // Soft-deleted rules are excluded, so a deleted id returns null like an unknown one.
        return couponRuleMapper.select(JpaCriteria.builder().eq("id", id).eq("isDeleted", false));
    }

    public List<CouponRule> selectListByIds(List<String> idList) {
        // idList must not be null, since it is converted with toArray.
        return couponRuleMapper.selectList(JpaCriteria.builder().in("id", idList.toArray()).eq("isDeleted", false));
    }

    public List<CouponRule> selectAvailableRule(String appId, String storeId, int ruleType, Page page) {
        // Conditions are added to the caller's Page, so the same Page also carries paging and
        // ordering into selectPage.
        page.eq("ruleType", ruleType);
        page.eq("appId", appId);
        page.eq("isPublished", true);
        page.eq("isAborted", false);
        page.eq("showInList", true);
        page.eq("visibility", CouponVisibilityEnum.PUBLIC.value());
        page.gt("ruleEndTime", new Date());
        // A blank storeId matches only rules with no store, not rules of every store.
        if (StringUtil.isNotBlank(storeId)) {
            page.eq("storeId", storeId);
        } else {
            page.isNull("storeId");
        }
        // Soonest-ending rules come first.
        page.orderBy("ruleEndTime asc");
        return super.selectPage(page);
    }

    /**
     * 查询已发布、未停用、公开且未结束的券规则
     */
    public List<CouponRule> selectVipOnly(String appId) {
        // Same published, not stopped, public and not ended filter as selectAvailableRule, but
        // without ruleType, showInList, store or paging.
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("appId", appId);
        criteria.eq("isPublished", true);
        criteria.eq("isAborted", false);
        criteria.eq("visibility", CouponVisibilityEnum.PUBLIC.value());
        criteria.gt("ruleEndTime", new Date());

        return super.selectList(criteria);
    }

    public List<CouponRule> selectAvailableRuleByActivity(String activityId, String activityCategoryId) {
        int activityScope = CouponScopeEnum.ACTIVITY.value();
        int activityCategoryScope = CouponScopeEnum.ACTIVITY_CATEGORY.value();
        String visibility = CouponVisibilityEnum.PUBLIC.value();
        Date now = new Date();
        // The mapper takes the flags as numbers, with 1 for published and 0 for not stopped.
        int published = 1;
        int notAborted = 0;
        return couponRuleMapper.selectAvailableRuleByActivity(activityId, activityScope, activityCategoryId,
                activityCategoryScope, published, notAborted, now, visibility);
    }

    public void updateUsedQuantityAndDeductAmount(String ruleId) {
        couponRuleMapper.updateUsedQuantityAndDeductAmount(ruleId);
    }

    @Async
    public void updateUsedQuantityAndDeductAmountAsync(String ruleId) {
        updateUsedQuantityAndDeductAmount(ruleId);
    }

    public void addMemberReceiveCouponQuantity(String memberId, String couponRuleId) {
        // Three counters are bumped: the member's all-time total for the rule, the member's count
        // for today, and the rule's count for today across members. The date suffix uses the
        // default time zone, so a new day starts fresh daily keys.
        redisTemplate.incr("member-receive-coupon-quantity-" + memberId + "-" + couponRuleId);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        redisTemplate.incr("member-receive-coupon-daily-quantity-" + memberId + "-" + couponRuleId + "-" + date);
        redisTemplate.incr("rule-daily-received-quantity-" + couponRuleId + "-" + date);
    }

    public long getRuleTodayReceivedQuantity(String couponRuleId) {
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String quantityString = redisTemplate.getString("rule-daily-received-quantity-" + couponRuleId + "-" + date);
        // A missing or blank key means nothing was received today and gives 0.
        return StringUtil.isBlank(quantityString) ? 0 : Long.parseLong(quantityString);
    }

    public long getRuleTodayMemberReceivedQuantity(String memberId, String couponRuleId) {
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String quantityString = redisTemplate.getString("member-receive-coupon-daily-quantity-" + memberId + "-" + couponRuleId + "-" + date);
        return StringUtil.isBlank(quantityString) ? 0 : Long.parseLong(quantityString);
    }

    public long getRuleMemberReceivedQuantity(String memberId, String couponRuleId) {
        // This key has no date part, so it counts every receive by the member for this rule.
        String quantityString = redisTemplate.getString("member-receive-coupon-quantity-" + memberId + "-" + couponRuleId);
        return StringUtil.isBlank(quantityString) ? 0 : Long.parseLong(quantityString);
    }

    public int updateEndStatus() {
        JpaCriteria criteria = JpaCriteria.builder();
        // Selects every non-END status so rules already at END are not rewritten.
        criteria.in("status", new String[] {
            CouponRuleStatus.ABORTED.value(),
            CouponRuleStatus.ONGOING.value(),
            CouponRuleStatus.WAITING.value(),
            CouponRuleStatus.RUNOUT.value()
        });
        criteria.lt("ruleEndTime", new Date());
        criteria.set("status", CouponRuleStatus.END.value());
        // Bulk counterpart to setStatus for rules whose end time has passed without any edit;
        // returns the count reported by the mapper.
        return couponRuleMapper.updateSelective(criteria);
    }
}
