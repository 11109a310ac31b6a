/*
 * Maps one row of member_level_fee: a priced fee option linked to a member level. Bean Validation
 * annotations guard the required fields, and JSON output leaves out null properties.
 */
package com.cyvedex.member.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.validator.constraints.NotBlank;

@JsonInclude(Include.NON_NULL)
@Table(name = "member_level_fee")
@Getter
@Setter
public class MemberLevelFee extends BaseDomain {
	private static final long serialVersionUID = -2436040072054840792L;

	@NotBlank(message = "会费关联等级/头衔不能为空")
	private String memberLevelId;

	@NotBlank(message = "会费名字不能为空")
	private String name;

	@NotBlank(message = "类型不能为空")
	private String type;

	@NotNull(message = "时长不能为空")
	private Integer length;

	@NotNull(message = "金额不能为空")
	private Integer amount;

	private String shopScope;

	private String icon;

	private Integer seqNum;
	
	private Boolean isAllowUnexpiredRenewal;
	
	@Transient
	private List<String> sourceIds;
	@Transient
	private MemberLevel memberLevel;
	
	
}
