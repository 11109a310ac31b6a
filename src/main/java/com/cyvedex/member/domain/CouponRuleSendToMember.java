/*
 * Represents one row of the member_coupon_rule_send_to_member table. It links a rule id to a
 * recipient, who may be identified by phone, member id or union id, and also holds display data, a
 * quantity, a title, a receive status and the way the coupon was received. It only holds plain
 * getters and setters, and no field is checked or derived.
 */
package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

@Table(name = "member_coupon_rule_send_to_member")
public class CouponRuleSendToMember extends BaseDomain {

	/**
	 * Changing this value breaks deserialization of previously serialized instances.
	 */
	private static final long serialVersionUID = -4490382954131725412L;

   private String ruleId;

   private String phone;

   private String receiveStatus;

   private String memberId;
 
   private String nickname;
 
   private String headImage;

   /**
    * quantity is a nullable Integer, so code that reads it must check for null before unboxing.
    */
   private Integer quantity;

   private String title;

   private String unionId;

   private String receiveWay;

	public String getRuleId() {
		return ruleId;
	}

	public String getPhone() {
		return phone;
	}

	public String getReceiveStatus() {
		return receiveStatus;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadImage() {
		return headImage;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public String getTitle() {
		return title;
	}

	public String getUnionId() {
		return unionId;
	}

	public String getReceiveWay() {
		return receiveWay;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setReceiveStatus(String receiveStatus) {
		this.receiveStatus = receiveStatus;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public void setReceiveWay(String receiveWay) {
		this.receiveWay = receiveWay;
	}
   
   
}
