package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * One row per member: the last login time and the number of logins.
 */
@Table(name = "member_login")
@Getter
@Setter
public class MemberLogin extends BaseDomain {
	private static final long serialVersionUID = -7855431451237579203L;

	private String memberId;

	private Date lastLoginTime;

	private Integer loginCount;
}
