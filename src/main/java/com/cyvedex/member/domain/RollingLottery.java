/*
 * Row of rolling_lottery: the lottery's text and cover, its active window from startTime to
 * endTime, its roll limit and its status. Jackson omits null fields.
 */
package com.cyvedex.member.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * 滚动抽奖. limitType is "day" or "total"; status is a RollingLotteryStatus value.
 */
@JsonInclude(Include.NON_NULL)
@Table(name = "rolling_lottery")
@Getter
@Setter
public class RollingLottery extends BaseDomain {
	private static final long serialVersionUID = -1492762206549605191L;

	private String title;

	private String content;

	private String cover;

	private String serverId;

	private Date startTime;

	private Date endTime;

	private String limitType;

	/**
	 * The cap on rolls, counted over the period that limitType names.
	 */
	private Integer limitTimes;

	private String showType;

	private Integer usedTimes;

	private String status;
}
