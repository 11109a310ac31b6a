/*
 * Maps member_level_order, with payment state held as numeric codes. JSON leaves out nulls, and
 * Lombok generates the accessors and toString.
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
import lombok.ToString;

@JsonInclude(Include.NON_NULL)
@Table(name = "member_level_order")
@Getter
@Setter
@ToString
public class MemberLevelOrder extends BaseDomain {
	private static final long serialVersionUID = -5756460663403459512L;

	/**
	 * This is a public static prefix string, so it is not an instance field and does not map to a
	 * column.
	 */
	public static final String ORDER_NO_KEY_PRE = "member_level_order_";

	private String name;
	
	private String orderNo;
	
	private String tradeNo;
	
	private Integer payStatus;
	
	private Integer payAmount;
	
	private Date payTime;
	
	private String payWay;
	
	private Integer sourceType;
	
	private String memberId;
	
	@Transient
	private Integer poundage;
}
