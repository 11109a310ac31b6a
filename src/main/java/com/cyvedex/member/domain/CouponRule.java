/*
 * Holds one coupon rule as a data object mapped to the member_coupon_rule table: how a coupon
 * looks, what it is worth, when the rule and its coupons are valid, how many may be handed out and
 * to whom, and its lifecycle flags. Every method is a plain getter or setter with no checks and no
 * derived values. Any rule that links fields, such as type against amounts or validity type
 * against dates, is therefore kept by whatever code fills the object. A separate group of
 * @Transient fields sits next to the stored columns and carries computed or joined results, such
 * as an availability flag with its message and received counts. Because of @JsonInclude(NON_NULL),
 * Jackson leaves out every field that is null when the object is written to JSON.
 */
package com.cyvedex.member.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;
import java.util.List;

/**
 * CouponRule entity.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "member_coupon_rule")
public class CouponRule extends BaseDomain {

	/**
	 * Java serialization checks this value, so changing it makes previously serialized CouponRule
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 3129761199939789877L;

	@Transient
	private String content;
    @Transient
    private Integer todayReceivedQuantity;
    @Transient
    private List<String> referenceIdList;
    /**
     * available is a Boolean, so it has three states: true, false and null (not computed). Checks
     * on it must handle null instead of unboxing it. unavailableMessage is an independent field,
     * and setting one does not set the other.
     */
    @Transient
    private Boolean available;
    @Transient
    private String unavailableMessage;
    @Transient
    private Integer receivedMemberQuantity;
    /**
     * receivedMemberQuantity is stored separately and is not derived from receivedMembers.size().
     * The count and the list can differ, for example when the list holds only one page of members.
     */
    @Transient
    private List<Member> receivedMembers;

    public String getContent() {
        return content;
    }

    public Integer getTodayReceivedQuantity() {
        return todayReceivedQuantity;
    }

    public List<String> getReferenceIdList() {
        return referenceIdList;
    }

    public Boolean getAvailable() {
        return available;
    }

    public String getUnavailableMessage() {
        return unavailableMessage;
    }

    public Integer getReceivedMemberQuantity() {
        return receivedMemberQuantity;
    }

    public List<Member> getReceivedMembers() {
        return receivedMembers;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTodayReceivedQuantity(Integer todayReceivedQuantity) {
        this.todayReceivedQuantity = todayReceivedQuantity;
    }

    public void setReferenceIdList(List<String> referenceIdList) {
        this.referenceIdList = referenceIdList;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public void setUnavailableMessage(String unavailableMessage) {
        this.unavailableMessage = unavailableMessage;
    }

    public void setReceivedMemberQuantity(Integer receivedMemberQuantity) {
        this.receivedMemberQuantity = receivedMemberQuantity;
    }

    public void setReceivedMembers(List<Member> receivedMembers) {
        this.receivedMembers = receivedMembers;
    }

    // coupon

    private String ruleName; //规则名称

    private String couponIcon; //优惠券图标

    private String ruleDescription; //规则说明

    private String couponUsageRule; //使用说明

    private String contentId; //关联内容

    private String couponTitle;

    private Integer couponScope; //1-所有门店 2-部分门店
    private String scopeDescription; //应用范围描述

    /**
     * ruleType uses two codes and couponType uses four. Each setter stores only its own field, so
     * keeping the two consistent is up to the caller.
     */
    private Integer ruleType; // 1-折扣券 2-满减券
    private Integer couponType; //1-折扣券；2-增益折扣券；3-满减券；4-代金券
    /**
     * couponAmount and couponOrderAmount are plain Integers and no arithmetic is done on them
     * here. Read with the field comments, a threshold coupon with couponOrderAmount 100 and
     * couponAmount 20 describes taking 20 off an order that reaches 100.
     */
    private Integer couponAmount; //优惠券面额
    private Integer couponOrderAmount; //优惠券需满订单金额（满减券使用）
    private String couponDescription; //描述

    /**
     * The Date getters return the stored reference itself and do not copy it. A caller that
     * mutates the returned Date also changes this rule's start or end time.
     */
    private Date ruleStartTime; //规则开始时间

    private Date ruleEndTime; //规则结束时间

    /**
     * The validity type decides which of the next three fields matter. couponValidDays is read for
     * the "within X days" type, and couponValidTime with couponExpireTime for the fixed-period
     * type. Nothing here clears the fields that don't apply.
     */
    private Integer couponValidDaysType; //优惠券有效期类型：1-发券 X 天内 2-自然日  3-固定时段

    private Date couponValidTime; //固定时段，开始时间

    private Date couponExpireTime; //固定时段，结束时间

    private Integer couponValidDays; //优惠券有效天数，只用于发券后X天内

    /**
     * All counters are nullable Integers, so null is distinct from 0 and unboxing a null one
     * throws. receivedQuantity and usedQuantity are only stored here; this class never increments
     * them.
     */
    private Integer totalQuantity; //优惠券总数
    private Integer quantityPerDay; //每天优惠券总数
    private Integer memberReceiveQuantity; //每个会员允许领取例数,当小于等于0时，表示不限例数
    private Integer memberReceiveQuantityPerDay; //每个会员允许每天领取例数,当小于等于0时，表示不限例数
    private Integer receivedQuantity; //优惠券已领取数量
    private Integer usedQuantity; //优惠券已使用数量

    /**
     * Jackson derives the JSON property name from getIsAborted, so it appears as "isAborted";
     * renaming the getter changes that key. The same applies to isPublished and showInList.
     */
    private Boolean isAborted; //是否作废该优惠券（进行中方可允许使用该操作）

    private Boolean isPublished; //是否发布

    /**
     * Kept as raw JSON text. This class neither parses nor validates it, so a malformed value is
     * stored and returned as-is.
     */
    private String receiveLimit; //领取限制 {"1":["001","002"],"2":["003"]}

    private Integer memberUseQuantityPerDay; //每个会员每天使用数量

    /**
     * The codes are held as a String, so comparisons must use the text "1" and not the number 1.
     */
    private String visibility; //优惠券可见性：1-展示在【卡券包】可被领取 2-展示在【卡券包】不可被主动领取 3-不展示在【卡券包】，仅分享者可直接领取 4-不展示在【卡券包】，被分享者获得即领取

    private Boolean showInList; //是否在列表中展示

    /**
     * Unlike the Boolean flags, this uses the String values "Y" and "N". A null or any other value
     * is neither of them.
     */
    private String enableGive; // 是否允许转让 Y-允许 N-不允许

    /**
     * storeId is a String, so the application-level marker has to be compared as the text "0".
     */
    private String storeId; //所属门店，如果为0则为应用级别

    /**
     * status is stored as given and not worked out from ruleStartTime and ruleEndTime. The two can
     * disagree if only one is updated.
     */
    private String status; // ACTIVE-进行中 UPCOMING-未开始 EXPIRED-已结束

    /**
     * deductAmount is a field of its own, separate from couponAmount, and neither setter changes
     * the other.
     */
    private Integer deductAmount;// 抵扣面额

    /**
     * 获取规则名称
     */
    public String getRuleName() {
        return ruleName;
    }

    /**
     * 获取优惠券图标
     */
    public String getCouponIcon() {
        return couponIcon;
    }

    /**
     * 获取规则说明
     */
    public String getRuleDescription() {
        return ruleDescription;
    }

    public String getCouponUsageRule() {
        return couponUsageRule;
    }

    public String getContentId() {
        return contentId;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public Integer getCouponScope() {
        return couponScope;
    }

    public String getScopeDescription() {
        return scopeDescription;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public Integer getCouponAmount() {
        return couponAmount;
    }

    public Integer getCouponOrderAmount() {
        return couponOrderAmount;
    }

    public String getCouponDescription() {
        return couponDescription;
    }

    public Date getRuleStartTime() {
        return ruleStartTime;
    }

    public Date getRuleEndTime() {
        return ruleEndTime;
    }

    public Integer getCouponValidDaysType() {
        return couponValidDaysType;
    }

    public Date getCouponValidTime() {
        return couponValidTime;
    }

    public Date getCouponExpireTime() {
        return couponExpireTime;
    }

    public Integer getCouponValidDays() {
        return couponValidDays;
    }

    public Integer getTotalQuantity() {
        return totalQuantity;
    }

    public Integer getQuantityPerDay() {
        return quantityPerDay;
    }

    public Integer getMemberReceiveQuantity() {
        return memberReceiveQuantity;
    }

    public Integer getMemberReceiveQuantityPerDay() {
        return memberReceiveQuantityPerDay;
    }

    public Integer getReceivedQuantity() {
        return receivedQuantity;
    }

    public Integer getUsedQuantity() {
        return usedQuantity;
    }

    public Boolean getIsAborted() {
        return isAborted;
    }

    public Boolean getIsPublished() {
        return isPublished;
    }

    public String getReceiveLimit() {
        return receiveLimit;
    }

    public Integer getMemberUseQuantityPerDay() {
        return memberUseQuantityPerDay;
    }

    public String getVisibility() {
        return visibility;
    }

    public Boolean getShowInList() {
        return showInList;
    }

    public String getEnableGive() {
        return enableGive;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStatus() {
        return status;
    }

    public Integer getDeductAmount() {
        return deductAmount;
    }

    /**
     * 设置规则名称
     */
    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * 设置优惠券图标
     */
    public void setCouponIcon(String couponIcon) {
        this.couponIcon = couponIcon;
    }

    /**
     * 设置规则说明
     */
    public void setRuleDescription(String ruleDescription) {
        this.ruleDescription = ruleDescription;
    }

    /**
     * 设置使用说明
     */
    public void setCouponUsageRule(String couponUsageRule) {
        this.couponUsageRule = couponUsageRule;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * 设置优惠券标题
     */
    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public void setCouponScope(Integer couponScope) {
        this.couponScope = couponScope;
    }

    public void setScopeDescription(String scopeDescription) {
        this.scopeDescription = scopeDescription;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public void setCouponAmount(Integer couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setCouponOrderAmount(Integer couponOrderAmount) {
        this.couponOrderAmount = couponOrderAmount;
    }

    public void setCouponDescription(String couponDescription) {
        this.couponDescription = couponDescription;
    }

    public void setRuleStartTime(Date ruleStartTime) {
        this.ruleStartTime = ruleStartTime;
    }

    public void setRuleEndTime(Date ruleEndTime) {
        this.ruleEndTime = ruleEndTime;
    }

    /**
     * 设置优惠券有效期类型
     */
    public void setCouponValidDaysType(Integer couponValidDaysType) {
        this.couponValidDaysType = couponValidDaysType;
    }

    /**
     * 设置固定时段开始时间
     */
    public void setCouponValidTime(Date couponValidTime) {
        this.couponValidTime = couponValidTime;
    }

    /**
     * 设置固定时段结束时间
     */
    public void setCouponExpireTime(Date couponExpireTime) {
        this.couponExpireTime = couponExpireTime;
    }

    /**
     * 设置有效期天数
     */
    public void setCouponValidDays(Integer couponValidDays) {
        this.couponValidDays = couponValidDays;
    }

    public void setTotalQuantity(Integer totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public void setQuantityPerDay(Integer quantityPerDay) {
        this.quantityPerDay = quantityPerDay;
    }

    public void setMemberReceiveQuantity(Integer memberReceiveQuantity) {
        this.memberReceiveQuantity = memberReceiveQuantity;
    }

    public void setMemberReceiveQuantityPerDay(Integer memberReceiveQuantityPerDay) {
        this.memberReceiveQuantityPerDay = memberReceiveQuantityPerDay;
    }

    public void setReceivedQuantity(Integer receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    public void setUsedQuantity(Integer usedQuantity) {
        this.usedQuantity = usedQuantity;
    }

    public void setIsAborted(Boolean isAborted) {
        this.isAborted = isAborted;
    }

    public void setIsPublished(Boolean isPublished) {
        this.isPublished = isPublished;
    }

    public void setReceiveLimit(String receiveLimit) {
        this.receiveLimit = receiveLimit;
    }

    public void setMemberUseQuantityPerDay(Integer memberUseQuantityPerDay) {
        this.memberUseQuantityPerDay = memberUseQuantityPerDay;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public void setShowInList(Boolean showInList) {
        this.showInList = showInList;
    }

    public void setEnableGive(String enableGive) {
        this.enableGive = enableGive;
    }

    /**
     * 设置门店ID
     */
    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDeductAmount(Integer deductAmount) {
        this.deductAmount = deductAmount;
    }

}
