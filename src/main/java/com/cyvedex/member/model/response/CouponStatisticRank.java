/*
 * Holds one row of a coupon statistics ranking: a coupon's id and title with its received count,
 * used count and deducted amount. Each field starts as null and is filled only through its setter.
 * There is no toString override, so logging an instance prints the default class name and hash
 * form.
 */
package com.cyvedex.member.model.response;

public class CouponStatisticRank {
    private String id;
    private String couponTitle;
    private Integer receivedQuantity;
    private Integer usedQuantity;
    private Integer deductAmount;

    public String getId() {
        return id;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public Integer getReceivedQuantity() {
        return receivedQuantity;
    }

    public Integer getUsedQuantity() {
        return usedQuantity;
    }

    public Integer getDeductAmount() {
        return deductAmount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public void setReceivedQuantity(Integer receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    public void setUsedQuantity(Integer usedQuantity) {
        this.usedQuantity = usedQuantity;
    }

    public void setDeductAmount(Integer deductAmount) {
        this.deductAmount = deductAmount;
    }
}
