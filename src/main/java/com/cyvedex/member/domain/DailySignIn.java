/*
 * Records one member's sign-in for one day. It holds the points earned, the current streak length
 * and the rank among that day's sign-ins, and it is mapped to the member_daily_sign_in table. The
 * day is kept as text, not as a Date.
 */
package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * DailySignIn entity.
 */
@Table(name = "member_daily_sign_in")
public class DailySignIn extends BaseDomain {

	private static final long serialVersionUID = 3809582792576842000L;

	@Id
    private String id;
    private String memberId;
    /**
     * In the fixed-width, zero-padded yyyy-MM-dd form, ordering the strings gives the same order
     * as the calendar, so sorting or range queries on this column work as text.
     */
    private String date; //yyyy-MM-dd
    private Integer point; //获取积分

    private Integer consecutiveDays; //连续签到天数

    private Integer rank; //今日签到排名

    @Override
    public String getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getDate() {
        return date;
    }

    public Integer getPoint() {
        return point;
    }

    public Integer getConsecutiveDays() {
        return consecutiveDays;
    }

    public Integer getRank() {
        return rank;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public void setConsecutiveDays(Integer consecutiveDays) {
        this.consecutiveDays = consecutiveDays;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}
