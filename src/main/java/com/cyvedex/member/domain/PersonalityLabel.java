/*
 * Row of personality_label: one label name owned by memberId, with sortNumber for its position.
 * Jackson omits null fields.
 */
package com.cyvedex.member.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

/**
 * A member's own label.
 */
@JsonInclude(Include.NON_NULL)
@Table(name = "personality_label")
@Getter
@Setter
public class PersonalityLabel extends BaseDomain {
	private static final long serialVersionUID = -2586967444577113570L;

	private String memberId;

	private String name;

	private Integer sortNumber;
}
