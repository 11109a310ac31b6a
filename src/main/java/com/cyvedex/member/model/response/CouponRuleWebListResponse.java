/*
 * Carries one coupon rule row for a web list: the rule's status, name and time window, then the
 * coupon's title, amounts, store, type and validity settings, and a usage-rule text. It is a plain
 * bean that is filled through its setters and read through its getters, and no method checks one
 * field against another. Jackson writes each field except the five quantity counters marked
 * @JsonIgnore. Those counters stay readable from Java code and also appear in toString.
 */
package com.cyvedex.member.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

public class CouponRuleWebListResponse {
    private String id;
    /**
     * status and statusValue are two separate strings set one by one, and nothing in this class
     * derives one from the other.
     */
    private String status;
    private String statusValue;
    private String ruleName;
    /**
     * Jackson writes the Date fields according to the ObjectMapper's date settings, which default
     * to epoch milliseconds. Nothing checks that ruleStartTime comes before ruleEndTime.
     */
    private Date ruleStartTime;
    private Date ruleEndTime;
    private String couponTitle;
    /**
     * Both amounts are Integer, so they hold only whole numbers and stay null when unset. No unit
     * is fixed by this class.
     */
    private Integer couponOrderAmount;
    private Integer couponAmount;
    private String storeId;
    private Integer couponType;
    /**
     * The type flag, the day count and the two fixed dates below all sit side by side. This class
     * never picks which of them applies; that is left to the code that fills and reads it.
     */
    private Integer couponValidDaysType;
    private Integer couponValidDays;
    private Date couponValidTime;
    private Date couponExpireTime;

    @JsonIgnore
    private Integer totalQuantity;
    @JsonIgnore
    private Integer quantityPerDay;
    @JsonIgnore
    private Integer memberReceiveQuantity;
    @JsonIgnore
    private Integer memberReceiveQuantityPerDay;
    @JsonIgnore
    private Integer receivedQuantity;
    /**
     * couponUsageRule follows the ignored block but carries no annotation, so it is serialized
     * like the fields above the block.
     */
    private String couponUsageRule;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusValue() {
        return statusValue;
    }

    public String getRuleName() {
        return ruleName;
    }

    public Date getRuleStartTime() {
        return ruleStartTime;
    }

    public Date getRuleEndTime() {
        return ruleEndTime;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public Integer getCouponOrderAmount() {
        return couponOrderAmount;
    }

    public Integer getCouponAmount() {
        return couponAmount;
    }

    public String getStoreId() {
        return storeId;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public Integer getCouponValidDaysType() {
        return couponValidDaysType;
    }

    public Integer getCouponValidDays() {
        return couponValidDays;
    }

    public Date getCouponValidTime() {
        return couponValidTime;
    }

    public Date getCouponExpireTime() {
        return couponExpireTime;
    }

    /**
     * This getter still works for Java callers even though JSON output leaves the field out.
     */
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

    public String getCouponUsageRule() {
        return couponUsageRule;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public void setRuleStartTime(Date ruleStartTime) {
        this.ruleStartTime = ruleStartTime;
    }

    public void setRuleEndTime(Date ruleEndTime) {
        this.ruleEndTime = ruleEndTime;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public void setCouponOrderAmount(Integer couponOrderAmount) {
        this.couponOrderAmount = couponOrderAmount;
    }

    public void setCouponAmount(Integer couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public void setCouponValidDaysType(Integer couponValidDaysType) {
        this.couponValidDaysType = couponValidDaysType;
    }

    public void setCouponValidDays(Integer couponValidDays) {
        this.couponValidDays = couponValidDays;
    }

    public void setCouponValidTime(Date couponValidTime) {
        this.couponValidTime = couponValidTime;
    }

    public void setCouponExpireTime(Date couponExpireTime) {
        this.couponExpireTime = couponExpireTime;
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

    public void setCouponUsageRule(String couponUsageRule) {
        this.couponUsageRule = couponUsageRule;
    }

    @Override
    public String toString() {
        // Lists all 21 fields through their getters, including the ignored counters, so a log line
        // shows values that a JSON response omits. Null fields print as "null", and dates use
        // Date.toString in the JVM's default time zone.
        return "CouponRuleWebListResponse(id=" + this.getId() + ", status=" + this.getStatus() + ", statusValue=" + this.getStatusValue() + ", ruleName=" + this.getRuleName() + ", ruleStartTime=" + this.getRuleStartTime() + ", ruleEndTime=" + this.getRuleEndTime() + ", couponTitle=" + this.getCouponTitle() + ", couponOrderAmount=" + this.getCouponOrderAmount() + ", couponAmount=" + this.getCouponAmount() + ", storeId=" + this.getStoreId() + ", couponType=" + this.getCouponType() + ", couponValidDaysType=" + this.getCouponValidDaysType() + ", couponValidDays=" + this.getCouponValidDays() + ", couponValidTime=" + this.getCouponValidTime() + ", couponExpireTime=" + this.getCouponExpireTime() + ", totalQuantity=" + this.getTotalQuantity() + ", quantityPerDay=" + this.getQuantityPerDay() + ", memberReceiveQuantity=" + this.getMemberReceiveQuantity() + ", memberReceiveQuantityPerDay=" + this.getMemberReceiveQuantityPerDay() + ", receivedQuantity=" + this.getReceivedQuantity() + ", couponUsageRule=" + this.getCouponUsageRule() + ")";
    }
}
