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

/**
 * A member's level or title until endTime; status is a MemberLevelJoinStatusEnum value.
 */
@JsonInclude(Include.NON_NULL)
@Table(name = "member_level_join")
@Getter
@Setter
@ToString
public class MemberLevelJoin extends BaseDomain {
	private static final long serialVersionUID = 5432499250509595660L;

	private String memberId;

	private String memberLevelId;

	private Date endTime;

	private String status;

	/**
	 * Not a column; filled in memory for the response.
	 */
	@Transient
	private MemberLevel memberLevel;
}
