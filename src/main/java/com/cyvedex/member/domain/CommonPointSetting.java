/*
 * Row of the common_point_setting table: a key plus the points for a daily sign-in and for
 * finishing a profile. It extends no base class, so these three fields are its only columns.
 */
package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

@Table(name = "common_point_setting")
public class CommonPointSetting implements Serializable {
	private static final long serialVersionUID = -8621659681495008734L;

	/**
	 * Marks id as the table's primary key for the mapper.
	 */
	@Id
	private String id;
	/**
	 * Both point values are Integer, so an unset column reads as null and no default is applied
	 * here.
	 */
	private Integer dailySignInPoint;
	private Integer finishProfilePoint;

	public String getId() {
		return id;
	}

	public Integer getDailySignInPoint() {
		return dailySignInPoint;
	}

	public Integer getFinishProfilePoint() {
		return finishProfilePoint;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setDailySignInPoint(Integer dailySignInPoint) {
		this.dailySignInPoint = dailySignInPoint;
	}

	public void setFinishProfilePoint(Integer finishProfilePoint) {
		this.finishProfilePoint = finishProfilePoint;
	}
}
