package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

/**
 * 会费适用范围: links a source to a target for one fee; type is a MemberLevelFeeShopScopeTypeEnum value.
 */
@Table(name = "member_level_fee_shop_scope")
@Getter
@Setter
public class MemberLevelFeeShopScope extends BaseDomain {
	private static final long serialVersionUID = 2791860924913012701L;

	private String sourceId;

	private String targetId;

	private String memberLevelFeeId;

	private String type;
}
