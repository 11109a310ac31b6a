/*
 * Entity for the member_coupon_give table, recording one coupon passed from a giving member to a
 * receiving member. The giver's id, nickname and head image sit beside the give time, and the
 * receiver's id, nickname and head image beside the receive time, all stored in the row itself.
 * The row also holds the coupon id, the rule id and a title. Nothing in this class requires the
 * receive fields to be filled, so a row can hold the give side alone.
 */
package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table(name = "member_coupon_give")
public class CouponGive implements Serializable {
	private static final long serialVersionUID = -4866932012677381172L;
	
	/**
	 * Primary key of the give record, separate from the coupon's own id.
	 */
	@Id
	private String id;
	/**
	 * Id of the coupon that was given; nothing here checks that it exists.
	 */
	private String couponId;
	private String ruleId;
	private Date giveTime;
	private String memberId;
	/**
	 * Nickname and head image are stored as copies with the record, not looked up through the
	 * member id.
	 */
	private String nickname;
	private String headImage;
	/**
	 * The receive time and the receiver's id, nickname and head image are set independently of the
	 * give side and may be null.
	 */
	private Date receiveTime;
	private String receiveMemberId;
	private String receiveNickname;
	private String receiveHeadImage;
	/**
	 * Title is kept on the give record itself, separate from the coupon.
	 */
	private String title;

	public String getId() {
		return id;
	}

	public String getCouponId() {
		return couponId;
	}

	public String getRuleId() {
		return ruleId;
	}

	public Date getGiveTime() {
		return giveTime;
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

	public Date getReceiveTime() {
		return receiveTime;
	}

	public String getReceiveMemberId() {
		return receiveMemberId;
	}

	public String getReceiveNickname() {
		return receiveNickname;
	}

	public String getReceiveHeadImage() {
		return receiveHeadImage;
	}

	public String getTitle() {
		return title;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public void setGiveTime(Date giveTime) {
		this.giveTime = giveTime;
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

	/**
	 * Setting the receive time alone does not fill the other receiver fields.
	 */
	public void setReceiveTime(Date receiveTime) {
		this.receiveTime = receiveTime;
	}

	public void setReceiveMemberId(String receiveMemberId) {
		this.receiveMemberId = receiveMemberId;
	}

	public void setReceiveNickname(String receiveNickname) {
		this.receiveNickname = receiveNickname;
	}

	public void setReceiveHeadImage(String receiveHeadImage) {
		this.receiveHeadImage = receiveHeadImage;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
