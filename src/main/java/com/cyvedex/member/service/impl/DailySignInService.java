/*
 * Records a member's daily sign-in with its streak and its place in the day's order, and awards
 * points through PointsFlowService. Dates are day strings from DateUtil. dailySignIn reads
 * yesterday's record to continue the streak and counts today's records for the app to set the
 * rank. It then inserts the record and, when points are positive, builds and produces an income
 * points flow for it.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.DailySignIn;
import com.cyvedex.member.domain.points.PointsFlow;
import com.cyvedex.member.enums.PointsBusinessTypeEnum;
import com.cyvedex.member.enums.PointsTypeEnum;
import com.cyvedex.member.persistence.DailySignInMapper;
import com.cyvedex.member.service.impl.points.PointsFlowService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * 每日签到表服务类
 */
@Service
public class DailySignInService {
	@Autowired
    private DailySignInMapper mapper;
	
	@Autowired
	private PointsFlowService pointsFlowService;
	

	public DailySignIn selectTodaySignIn(String memberId) {
		String today = DateUtil.getToday();
		return selectByDate(memberId, today);
	}
	
	public DailySignIn selectYesterdaySignIn(String memberId) {
		String yesterday = DateUtil.getYesterday();
		return selectByDate(memberId, yesterday);
	}
	
	/**
	 * 统计当天签到人次
	 * @param appId
	 * @return
	 */
	public int countTodaySignInQuantity(String appId) {
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("appId", appId);
		String today = DateUtil.getToday();
		criteria.eq("date", today);
		return mapper.selectCount(criteria);
	}
	
	/**
	 * 今日打卡
	 * @param memberId
	 * @param point
	 * @param appId
	 * @return 名次
	 */
	public int dailySignIn(String memberId, int point, String appId) {
		// Yesterday is derived from the same today string, so both dates come from one reading of
		// the clock.
		String today = DateUtil.getToday();
		String yesterday = DateUtil.getYesterdayFromDay(today);
		DailySignIn yesterdaySignIn = selectByDate(memberId, yesterday);
		// The streak continues only if yesterday's record exists. For example, a streak of 4
		// yesterday gives 5 today, and no record gives 1.
		int consecutiveDays = yesterdaySignIn == null ? 1 : yesterdaySignIn.getConsecutiveDays() + 1;
		DailySignIn signIn = new DailySignIn();
    	BaseDomainUtil.initBaseDomain(signIn, appId);
    	signIn.setDate(today);
    	signIn.setMemberId(memberId);
    	signIn.setPoint(point);
    	signIn.setConsecutiveDays(consecutiveDays);
    	// The rank is counted before this insert, so with 12 sign-ins already recorded today for
    	// the app, this one gets rank 13.
    	signIn.setRank(countTodaySignInQuantity(appId) + 1);
    	mapper.insert(signIn);
    	
		// Points are given only after the insert and only for a positive point value, so the flow
		// can refer to the stored sign-in's id.
		if (point > 0) {
			giveDailySignInPoint(signIn);
		}
		return signIn.getRank();
	}
	
	/**
	 * 
	 * @param memberId
	 * @param date 日期
	 * @return
	 */
	private DailySignIn selectByDate(String memberId, String date) {
		// Returns the first record matching the member and date, or null when none match.
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("memberId", memberId);
		criteria.eq("date", date);
		List<DailySignIn> list = mapper.selectList(criteria);
		if (Checker.listIsEmpty(list)) {
			return null;
		}
		return list.get(0);
	}
	
	/**
	 * Builds an INCOME points flow of business type DAILY_SIGN_IN for the sign-in's member, points
	 * and app, with the sign-in id as the business id. It then hands the flow to
	 * PointsFlowService.produce.
	 */
	private void giveDailySignInPoint(DailySignIn signIn) {
		String type = PointsTypeEnum.INCOME.value();
        String businessType = PointsBusinessTypeEnum.DAILY_SIGN_IN.value();
        
        String userId = signIn.getMemberId();
        int point = signIn.getPoint();
		String businessId = signIn.getId();
        String appId = signIn.getAppId();
        String remark = "打卡";
        
        PointsFlow pointsFlow = pointsFlowService.build(userId, point, remark, type, businessId, businessType, appId);
        pointsFlowService.produce(pointsFlow);
    }
}
