/*
 * Maps rolling_lottery_award with Lombok accessors and toString, and implements Storable. It
 * stores title, icon, serverId, sort order, quantity, usedQuantity, rate, win flag and award
 * reference; JSON leaves out nulls.
 */
package com.cyvedex.member.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.base.domain.Storable;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(Include.NON_NULL)
@Table(name = "rolling_lottery_award")
@Getter
@Setter
@ToString
public class RollingLotteryAward extends BaseDomain implements Storable {
	private static final long serialVersionUID = 5183453978408075420L;
	
	private String rollingLotteryId;
	
	private String title;
	
	private String icon;
	
	private String serverId;
	
	private Integer sortNumber;
	
	private Integer quantity;
	
	private Integer usedQuantity;
	
	private Integer rate;
	
	private Boolean win;
	
	private String awardType;
	
	private String awardId;
	
	@Transient
	private String host;
}
