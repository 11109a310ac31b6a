/*
 * Builds the view of one coupon offered while an order is being prepared. The constructor copies
 * the coupon's amounts, scope, validity dates and display fields, plus its availability verdict
 * and reason. That verdict is whatever the Coupon holds when the response is built; this class
 * does not compute it.
 */
package com.cyvedex.member.model.response;

import com.cyvedex.member.domain.Coupon;

import java.util.Date;

public class CouponOrderPrepareResponse {
    private String id;
    private Integer amount;
    private Integer orderAmount;
    private Integer scope;
    private Date validTime;
    private Date expireTime;
    /**
     * The false initializer is always replaced by the single constructor, so it has no lasting
     * effect.
     */
    private boolean available = false;
    private String unavailableReason;
    private Integer type;
    private String title;
    private String icon;

    /**
     * Reads eleven getters of coupon, so a null coupon throws NullPointerException; the coupon's
     * createTime, status and use details are not carried over.
     */
    public CouponOrderPrepareResponse(Coupon coupon) {
        this.id = coupon.getId();
        this.amount = coupon.getAmount();
        this.orderAmount = coupon.getOrderAmount();
        this.validTime = coupon.getValidTime();
        this.expireTime = coupon.getExpireTime();
        this.title = coupon.getTitle();
        this.type = coupon.getType();
        this.icon = coupon.getIcon();
        this.scope = coupon.getScope();
        // Assigns coupon.getAvaliable() into a primitive boolean; if that getter returns a boxed
        // null, the unboxing throws NullPointerException.
        this.available = coupon.getAvaliable();
        this.unavailableReason = coupon.getUnavaliableReason();
    }

    public String getId() {
        return id;
    }

    public Integer getAmount() {
        return amount;
    }

    public Integer getOrderAmount() {
        return orderAmount;
    }

    public Integer getScope() {
        return scope;
    }

    public Date getValidTime() {
        return validTime;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    /**
     * Boolean getter named isAvailable, so bean and JSON tooling expose the property as available.
     */
    public boolean isAvailable() {
        return available;
    }

    public String getUnavailableReason() {
        return unavailableReason;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setOrderAmount(Integer orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setScope(Integer scope) {
        this.scope = scope;
    }

    public void setValidTime(Date validTime) {
        this.validTime = validTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setUnavailableReason(String unavailableReason) {
        this.unavailableReason = unavailableReason;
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
}
