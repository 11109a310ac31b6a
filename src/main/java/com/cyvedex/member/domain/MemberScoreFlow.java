/*
 * Maps member_score_flow, where each row records one score entry for a member. It stores the
 * entry's amount, currentAmount, an integer type, a referenceId, display text and icon, and
 * storeId.
 */
package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

@Table(name = "member_score_flow")
@Getter
@Setter
public class MemberScoreFlow extends BaseDomain {
	private static final long serialVersionUID = -3963968711070693532L;

	private String memberId;
	
	private Integer amount;
	
	private Integer currentAmount;
	
	private Integer type;
	
	private String referenceId;
	
	private String title;
	
	private String iconImage;
	
	private String storeId;
}
