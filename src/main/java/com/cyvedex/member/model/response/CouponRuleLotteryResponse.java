/*
 * Presents a coupon rule as a lottery prize. The constructor copies the rule's matching
 * properties, then derives a display label and an expiry date. The label is 现金券 when couponType
 * equals the fixed-amount code and 折扣券 for any other value. The expiry is the rule's fixed expire
 * time for the period type; otherwise it is computed from the current time and couponValidDays.
 * The four raw validity fields are copied but kept out of JSON by @JsonIgnore.
 */
package com.cyvedex.member.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.member.enums.CouponTypeEnum;
import com.cyvedex.member.enums.CouponValidDaysTypeEnum;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.IntegerUtil;

import java.util.Date;

import org.springframework.beans.BeanUtils;

public class CouponRuleLotteryResponse {
    private String id;
    private String couponTitle;
    private String scopeDescription;
    private Integer couponType;
    private Integer couponAmount;
    private Integer couponOrderAmount;
    private String couponDescription;

    /**
     * Hidden from JSON; the constructor reads it to choose how expireTime is worked out.
     */
    @JsonIgnore
    private Integer couponValidDaysType;
    @JsonIgnore
    private Date couponValidTime;
    @JsonIgnore
    private Date couponExpireTime;
    @JsonIgnore
    private Integer couponValidDays;

    /**
     * Derived label, not a copied value: it is assigned after copyProperties, so any same-named
     * rule property is overwritten.
     */
    private String type;
    /**
     * Computed once at construction and never refreshed, so for day-count rules it reflects the
     * moment the object was built.
     */
    private Date expireTime;

    /**
     * A null couponRule makes copyProperties throw IllegalArgumentException before either value is
     * derived.
     */
    public CouponRuleLotteryResponse(CouponRule couponRule) {
        BeanUtils.copyProperties(couponRule, this);

        // Compares the couponType copied from the rule; for example, a value equal to
        // CouponTypeEnum.FIXED_AMOUNT's code yields 现金券, and any other value yields 折扣券.
        if (IntegerUtil.equals(couponType, CouponTypeEnum.FIXED_AMOUNT.value())) {
            type = "现金券";
        } else {
            type = "折扣券";
        }

        // Reads the copied field rather than the rule, so it relies on copyProperties having
        // filled couponValidDaysType.
        if (IntegerUtil.equals(couponValidDaysType, CouponValidDaysTypeEnum.PERIOD.value())) {
            // Reads the rule's getter directly; the hidden couponExpireTime field holds the same
            // source value when copyProperties could copy it.
            expireTime = couponRule.getCouponExpireTime();
        } else {
            // Passes the current time and the rule's couponValidDays to DateUtil.addDaysToDate, so
            // two responses for one rule built at different times can carry different expiry
            // dates.
            expireTime = DateUtil.addDaysToDate(new Date(), couponRule.getCouponValidDays());
        }
    }

    public String getId() {
        return id;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public String getScopeDescription() {
        return scopeDescription;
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

    public String getType() {
        return type;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public void setScopeDescription(String scopeDescription) {
        this.scopeDescription = scopeDescription;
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

    public void setCouponValidDaysType(Integer couponValidDaysType) {
        this.couponValidDaysType = couponValidDaysType;
    }

    public void setCouponValidTime(Date couponValidTime) {
        this.couponValidTime = couponValidTime;
    }

    public void setCouponExpireTime(Date couponExpireTime) {
        this.couponExpireTime = couponExpireTime;
    }

    public void setCouponValidDays(Integer couponValidDays) {
        this.couponValidDays = couponValidDays;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }
}
