/*
 * Maps a row of point_period_increment: the points increment for a user between startDay and
 * endDay within an app, with an index and a rank; the days are kept as strings.
 */
package com.cyvedex.member.domain.points;

import com.simple.mybatis.annotation.Table;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 在一定周期内的积分增加数量
 */
@Setter
@Getter
@ToString
@Table(name = "point_period_increment")
public class PointPeriodIncrement implements Serializable{

	private static final long serialVersionUID = -7505942219181425714L;

	private String id;
	
	private String userId;
	
	private Integer pointIncrement;
	
	private String startDay;
	
	private String endDay;
	
	private Integer index;
	
	private Integer rank;
	
	private Date createTime;
	
	private String appId;
	
	
}
