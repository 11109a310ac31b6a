package com.cyvedex.member.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

/**
 * 会员附加信息. One row per member: the id is the member's id.
 */
@JsonInclude(Include.NON_NULL)
@Table(name = "member_data")
@Getter
@Setter
public class MemberData extends BaseDomain {
	private static final long serialVersionUID = -2960019349386761209L;

	private String company;

	private String position;
}
