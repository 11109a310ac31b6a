package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

/**
 * Mini program code of a coupon rule; scene is the code's lookup key and url the stored image.
 */
@Table(name = "member_coupon_rule_qrcode")
@Getter
@Setter
public class CouponRuleQrcode extends BaseDomain {
	private static final long serialVersionUID = -861586884764367558L;

	private String couponRuleId;

	private String type;

	private String page;

	private String scene;

	private String serverId;

	private String url;
}
