/*
 * Response row for listing coupons. It combines the coupon's own values (type, status, amounts,
 * validity dates, use details) with fields of the rule it belongs to (ruleId, ruleType, ruleName,
 * couponUsageRule) and display text. There is no constructor logic, so every field is null until a
 * setter fills it.
 */
package com.cyvedex.member.model.response;

import java.util.Date;

public class CouponMemberListResponse {
    private String id;
    private Date createTime;
    private String ruleId;
    /**
     * Integer code for the rule kind, held separately from the coupon's own type field; the class
     * does not relate the two.
     */
    private Integer ruleType;
    private String ruleName;
    /**
     * Numeric scope code; scopeDescription carries its readable text, and the two are set
     * independently, so setting one does not update the other.
     */
    private Integer scope;
    private String scopeDescription;
    private Integer type;
    private String title;
    private String icon;
    /**
     * Integer status code; nothing here derives it from useTime or expireTime, so callers must
     * keep them consistent.
     */
    private Integer status;
    /**
     * amount and orderAmount are boxed Integers kept as given, with no unit conversion and no
     * check of one against the other; either may be null.
     */
    private Integer amount;
    private Integer orderAmount;
    /**
     * validTime and expireTime form a from/to pair of dates; nothing in this class checks that the
     * first precedes the second.
     */
    private Date validTime;
    private Date expireTime;
    /**
     * useTime, useObjectType and useObjectId are three separate nullable fields; an object id only
     * makes sense together with its type.
     */
    private Date useTime;
    private String useObjectType;
    private String useObjectId;
    private String description;
    private String providerId;
    /**
     * enableGive is a String, not a Boolean, so callers compare its text rather than testing it as
     * a flag.
     */
    private String enableGive;
    /**
     * Same usage-rule text that CouponResponse receives as a separate constructor argument.
     */
    private String couponUsageRule;

    public String getId() {
        return id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getRuleId() {
        return ruleId;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public String getRuleName() {
        return ruleName;
    }

    public Integer getScope() {
        return scope;
    }

    public String getScopeDescription() {
        return scopeDescription;
    }

    public Integer getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getAmount() {
        return amount;
    }

    public Integer getOrderAmount() {
        return orderAmount;
    }

    public Date getValidTime() {
        return validTime;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public Date getUseTime() {
        return useTime;
    }

    public String getUseObjectType() {
        return useObjectType;
    }

    public String getUseObjectId() {
        return useObjectId;
    }

    public String getDescription() {
        return description;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getEnableGive() {
        return enableGive;
    }

    public String getCouponUsageRule() {
        return couponUsageRule;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public void setScope(Integer scope) {
        this.scope = scope;
    }

    public void setScopeDescription(String scopeDescription) {
        this.scopeDescription = scopeDescription;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setOrderAmount(Integer orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setValidTime(Date validTime) {
        this.validTime = validTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public void setUseTime(Date useTime) {
        this.useTime = useTime;
    }

    public void setUseObjectType(String useObjectType) {
        this.useObjectType = useObjectType;
    }

    public void setUseObjectId(String useObjectId) {
        this.useObjectId = useObjectId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setEnableGive(String enableGive) {
        this.enableGive = enableGive;
    }

    public void setCouponUsageRule(String couponUsageRule) {
        this.couponUsageRule = couponUsageRule;
    }
}
