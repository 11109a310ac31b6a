/*
 * Member-facing coupon view built from a Coupon. Spring's BeanUtils.copyProperties fills each
 * field whose name and type match a readable property of the Coupon. The usage rule text is then
 * set from the separate ruleCouponUsageRule argument.
 */
package com.cyvedex.member.model.response;

import com.cyvedex.member.domain.Coupon;

import java.util.Date;

import org.springframework.beans.BeanUtils;

public class CouponResponse {
    private String id;
    private Date createTime;
    private Integer type;
    private String title;
    private String icon;
    private Integer status;
    private Integer amount;
    private Integer orderAmount;
    private Date validTime;
    private Date expireTime;
    private Date useTime;
    private String couponUsageRule;

    /**
     * A null coupon makes copyProperties throw IllegalArgumentException before any field is set.
     */
    public CouponResponse(Coupon coupon, String ruleCouponUsageRule) {
        // Copying matches by property name through this class's setters, so renaming a field or
        // setter here stops it being filled; properties the Coupon lacks stay null.
        BeanUtils.copyProperties(coupon, this);
        // Runs after the copy, so the argument overrides any couponUsageRule value the Coupon
        // itself may expose.
        this.couponUsageRule = ruleCouponUsageRule;
    }

    public String getId() {
        return id;
    }

    public Date getCreateTime() {
        return createTime;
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

    public String getCouponUsageRule() {
        return couponUsageRule;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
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

    public void setCouponUsageRule(String couponUsageRule) {
        this.couponUsageRule = couponUsageRule;
    }
}
