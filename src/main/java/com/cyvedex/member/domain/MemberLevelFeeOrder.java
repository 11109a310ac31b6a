/*
 * Maps one row of member_level_fee_order, which links to a MemberLevelFee through its string id.
 * The row holds amounts, payment details, contact details and status, and JSON output leaves out
 * nulls.
 */
package com.cyvedex.member.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@JsonInclude(Include.NON_NULL)
@Table(name = "member_level_fee_order")
@Getter
@Setter
public class MemberLevelFeeOrder extends BaseDomain {
	private static final long serialVersionUID = -5121328421231737140L;

	private String memberLevelFeeId;

	private Integer amount;
	
	private String payWay;

	private Date payTime;

	private String status;

	private String memberId;

	private String title;

	private Boolean isRenew;

	private String tradeNo;
	
	private Integer payAmount;
	
	private Boolean isMobile;

	private String name;

	private String phone;

	private String company;

	private String position;

	@Transient
	private String payPayWay;
	
	@Transient
	private String payChannel;

}
