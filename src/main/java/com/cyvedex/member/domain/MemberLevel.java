/*
 * Row of member_level holding a named level with its type and numeric level. Jackson leaves null
 * fields out of JSON.
 */
package com.cyvedex.member.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.NotBlank;

/**
 * A member level or title; type is a MemberLevelTypeEnum value ("level" or "actor").
 */
@JsonInclude(Include.NON_NULL)
@Table(name = "member_level")
@Getter
@Setter
@ToString
public class MemberLevel extends BaseDomain {
	private static final long serialVersionUID = 8305512428657303012L;

	private String name;

	@NotBlank(message = "类型不能为空")
	private String type;

	private Integer level;
}
