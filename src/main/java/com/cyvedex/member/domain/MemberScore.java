/*
 * Maps member_score, which holds a member's integer score amount scoped by storeId.
 */
package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.LockVersion;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

@Table(name = "member_score")
@Getter
@Setter
public class MemberScore extends BaseDomain {
	private static final long serialVersionUID = 8825555570655663685L;
	
	/**
	 * A String constant of the same type as storeId, for callers to compare or assign.
	 */
	public static final String APP_STORE_ID = "0";

	private String memberId;

	private Integer amount;
	
	private String storeId;

	@LockVersion
	private int lockVersion;
}
