/*
 * Maps personality_label_template, a name with an integer sortNumber.
 */
package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

@Table(name = "personality_label_template")
@Getter
@Setter
public class PersonalityLabelTemplate extends BaseDomain {
	private static final long serialVersionUID = -6525808731378457219L;

	private String name;
	private Integer sortNumber;
}
