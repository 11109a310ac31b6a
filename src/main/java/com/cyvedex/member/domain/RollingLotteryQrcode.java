package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;

/**
 * Mini program code of a rolling lottery; scene is the code's lookup key and url the stored image.
 */
@Table(name = "rolling_lottery_qrcode")
@Getter
@Setter
public class RollingLotteryQrcode extends BaseDomain {
	private static final long serialVersionUID = -6876771984179837343L;

	private String lotteryId;

	private String type;

	private String page;

	private String scene;

	private String serverId;

	private String url;
}
