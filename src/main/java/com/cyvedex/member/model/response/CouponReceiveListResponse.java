/*
 * Row for listing coupons together with the members who received them. The coupon's type, status,
 * amounts, validity dates and use details sit beside the receiving member's name, head image,
 * mobile and appellation, and the way the coupon was received. There is no constructor or logic;
 * every field starts null and is filled by setters.
 */
package com.cyvedex.member.model.response;

import java.util.Date;

public class CouponReceiveListResponse {
    private String id;
    private Date createTime;
    private Integer type;
    /**
     * type and status are bare Integer codes; this class applies no enum check to either.
     */
    private Integer status;
    /**
     * Boxed Integers, so either amount may be null and must be checked before unboxing for
     * arithmetic.
     */
    private Integer amount;
    private Integer orderAmount;
    /**
     * These Date fields are mutable objects, and the getters return the stored instance, so a
     * caller that changes one changes this response too.
     */
    private Date validTime;
    private Date expireTime;
    private Date useTime;
    private String useObjectType;
    private String useObjectId;
    /**
     * Member details are held as flat String values rather than a member object, so each must be
     * set on its own.
     */
    private String memberName;
    private String memberHeadImage;
    private String memberMobile;
    private String memberAppellation;
    /**
     * Free text; no enum restricts the accepted values.
     */
    private String receiveWay;

    public String getId() {
        return id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Integer getType() {
        return type;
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

    public String getMemberName() {
        return memberName;
    }

    public String getMemberHeadImage() {
        return memberHeadImage;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public String getMemberAppellation() {
        return memberAppellation;
    }

    public String getReceiveWay() {
        return receiveWay;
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

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberHeadImage(String memberHeadImage) {
        this.memberHeadImage = memberHeadImage;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public void setMemberAppellation(String memberAppellation) {
        this.memberAppellation = memberAppellation;
    }

    public void setReceiveWay(String receiveWay) {
        this.receiveWay = receiveWay;
    }
}
