/*
 * Maps rolling_lottery_result, linking a rollingLotteryId, award id and memberId to a win flag. It
 * also holds a code and a check time and status.
 */
package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Table(name = "rolling_lottery_result")
@Getter
@Setter
public class RollingLotteryResult extends BaseDomain {
	private static final long serialVersionUID = 1356325951299183028L;
	
	private String rollingLotteryId;
	
	private String rollingLotteryAwardId;
	
	private String memberId;
	
	private Boolean win;
	
	/**
	 * awardType, awardId, awardTitle, awardIcon and serverId are columns of this table, so a
	 * result row carries its award details without a join.
	 */
	private String awardType;
	
	private String awardId;
	
    private String code;

    private Date checkTime;

    private String checkStatus;

    private String awardTitle;

    private String awardIcon;
    
    private String serverId;
}
