/*
 * Entity for the member_coupon table: a coupon held by a member under a rule, with its amount,
 * order amount, valid-to-expire window, usage record and origin fields such as sharer,
 * distributer, channel and provider. Four transient fields are not mapped to the table and carry
 * display data: an availability flag, the reason it is unavailable, and the member's name and head
 * image. Because of the JSON include rule, any property left null is dropped from serialized
 * output, so clients see only the fields that were set.
 */
package com.cyvedex.member.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.io.Serializable;
import java.util.Date;

/**
 * Null properties are omitted when the object is written as JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "member_coupon")
public class Coupon implements Serializable {
	private static final long serialVersionUID = -4866932012677381172L;
	
	@Id
	private String id;
	private String appId;
	/**
	 * Boolean wrapper rather than primitive, so an unset flag stays null and is left out of JSON.
	 */
	private Boolean isDeleted;
	private String memberId;
	private Date createTime;
	/**
	 * Rule id and rule type record which rule issued the coupon.
	 */
	private String ruleId;
	private Integer ruleType;
	private Integer scope;
	private String scopeDescription;
	private Integer type;
	private String title;
	private String icon;
	private Integer status;
	/**
	 * Amount and order amount are whole numbers; their unit is not fixed by this class.
	 */
	private Integer amount;
	private Integer orderAmount;
	/**
	 * Valid time and expire time bound the period in which the coupon applies.
	 */
	private Date validTime;
	private Date expireTime;
	/**
	 * Use time and the use object type and id record where and when the coupon was spent; they may
	 * be null on an unused coupon.
	 */
	private Date useTime;
	private String useObjectType;
	private String useObjectId;
	private String description;
	private String shareMemberId;
	private String distributerId;
	private String channelCode;
	private String providerId;
	/**
	 * Stored as a string, not a Boolean, so its accepted values are not constrained here.
	 */
	private String enableGive;
	private String receiveWay;
	private Integer deductAmount;
	
	/**
	 * Not a table column; filled in per request and sent only when set.
	 */
	@Transient
	private Boolean avaliable;
	
	/**
	 * Pairs with the availability flag to explain why the coupon cannot be used.
	 */
	@Transient
	private String unavaliableReason;
	
	/**
	 * Member name and head image are not columns; they are attached for display.
	 */
	@Transient
	private String memberName;
	
	@Transient
	private String memberHeadImage;
	
	

	public String getId() {
		return id;
	}

	public String getAppId() {
		return appId;
	}

	public Boolean getIsDeleted() {
		return isDeleted;
	}

	public String getMemberId() {
		return memberId;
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

	public String getShareMemberId() {
		return shareMemberId;
	}

	public String getDistributerId() {
		return distributerId;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public String getProviderId() {
		return providerId;
	}

	public String getEnableGive() {
		return enableGive;
	}

	public String getReceiveWay() {
		return receiveWay;
	}

	public Integer getDeductAmount() {
		return deductAmount;
	}

	/**
	 * Returns null unless the flag was set, since it is not loaded from the table.
	 */
	public Boolean getAvaliable() {
		return avaliable;
	}

	public String getUnavaliableReason() {
		return unavaliableReason;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getMemberHeadImage() {
		return memberHeadImage;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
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

	public void setShareMemberId(String shareMemberId) {
		this.shareMemberId = shareMemberId;
	}

	public void setDistributerId(String distributerId) {
		this.distributerId = distributerId;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public void setEnableGive(String enableGive) {
		this.enableGive = enableGive;
	}

	public void setReceiveWay(String receiveWay) {
		this.receiveWay = receiveWay;
	}

	/**
	 * Deduct amount is a separate column from amount and is set independently.
	 */
	public void setDeductAmount(Integer deductAmount) {
		this.deductAmount = deductAmount;
	}

	/**
	 * Setting the transient fields changes only the response object; nothing is written back to
	 * the table.
	 */
	public void setAvaliable(Boolean avaliable) {
		this.avaliable = avaliable;
	}

	public void setUnavaliableReason(String unavaliableReason) {
		this.unavaliableReason = unavaliableReason;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * Like the other transient setters, this affects only JSON output.
	 */
	public void setMemberHeadImage(String memberHeadImage) {
		this.memberHeadImage = memberHeadImage;
	}
}
