/*
 * Maps member_quantity_summary, holding total, new and active counts per appId and date.
 */
package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Table(name = "member_quantity_summary")
@Getter
@Setter
public class MemberQuantitySummary implements Serializable{
	private static final long serialVersionUID = 7951914249871358954L;
	
	private String appId;
	private Integer totalQuantity;
	private Integer newQuantity;
	private Integer activeQuantity;
	/**
	 * The date is kept as a String, so its format rests entirely on the callers that write and
	 * read it.
	 */
	private String date;
}
