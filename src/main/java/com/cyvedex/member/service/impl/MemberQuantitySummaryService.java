/*
 * Builds a daily per-app snapshot of member counts and pages through stored snapshots.
 * doTodayMemberquantitySummary runs three grouped queries against the member and login tables:
 * total registered members, members registered in the previous day, and members whose last login
 * fell in that day. It keys each result by appId, then writes one row per running app for the
 * previous day, replacing whatever was stored for that date.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.App;
import com.cyvedex.base.service.AppService;
import com.cyvedex.member.domain.MemberQuantitySummary;
import com.cyvedex.member.persistence.MemberQuantitySummaryMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>实体业务层对象</p>
 */
@Service
public class MemberQuantitySummaryService extends CrudService<MemberQuantitySummary> {

	@Autowired
	private AppService appService;
	@Autowired
	private MemberLoginService memberLoginService;
	@Autowired
	private MemberService memberService;
	@Autowired
	private MemberQuantitySummaryMapper memberQuantitySummaryMapper;
	
	@Override
	public CrudMapper<MemberQuantitySummary> getMapper() {
		return memberQuantitySummaryMapper;
	}

	@Transactional
	public void doTodayMemberquantitySummary(Date runDate) {
		//平台正常运营状态下的应用列表
		List<App> runningAppList = appService.selectRunningApp();
		//统计记录的列表
		List<MemberQuantitySummary> list = new ArrayList<MemberQuantitySummary>();
		//获取执行日的前一天日期
		String date = new SimpleDateFormat("yyyy-MM-dd").format(DateUtil.addDaysToDate(runDate,-1));
		
		// 获取该天之前的累计会员数量
		List<MemberQuantitySummary> totalQuantitySummaryList = selectTotalQuantitySummary(runDate);
		//把累计会员数量加入的map
		Map<String, MemberQuantitySummary> totalQuantitySummaryMap = new HashMap<String, MemberQuantitySummary>();
		// Each query groups by appId, so each map holds one entry per app that had matching rows;
		// apps with none are simply absent.
		if(totalQuantitySummaryList!=null && totalQuantitySummaryList.size()>0) {
			for(MemberQuantitySummary e:totalQuantitySummaryList) {
				totalQuantitySummaryMap.put(e.getAppId(), e);
			}
		}
		
		// 获取前一天新增会员数量
		List<MemberQuantitySummary> yesterdayNewQuantitySummaryList = selectYesterdayNewQuantitySummary(runDate);
		Map<String, MemberQuantitySummary> yesterdayNewQuantitySummaryMap = new HashMap<String, MemberQuantitySummary>();
		if(yesterdayNewQuantitySummaryList!=null && yesterdayNewQuantitySummaryList.size()>0) {
			for(MemberQuantitySummary e:yesterdayNewQuantitySummaryList) {
				yesterdayNewQuantitySummaryMap.put(e.getAppId(), e);
			}
		}
		
		// 获取该天之前活跃会员数量
		List<MemberQuantitySummary> activeQuantitySummaryList = selectActiveQuantitySummary(runDate,1);
		Map<String, MemberQuantitySummary> activeQuantitySummaryMap = new HashMap<String, MemberQuantitySummary>();
		if(activeQuantitySummaryList!=null && activeQuantitySummaryList.size()>0) {
			for(MemberQuantitySummary e:activeQuantitySummaryList) {
				activeQuantitySummaryMap.put(e.getAppId(), e);
			}
		}
		
		// 整合数据
		String appId;
		MemberQuantitySummary e;
		// Only running apps get a row, and a missing or null count becomes 0. Example: an app with
		// 3 members created yesterday and no login in the window gets newQuantity 3 and
		// activeQuantity 0.
		for(App app:runningAppList) {
			appId = app.getId();
			MemberQuantitySummary model = new MemberQuantitySummary();
			model.setAppId(appId);
			model.setDate(date);
			e = activeQuantitySummaryMap.get(appId);
			if(e!=null && e.getActiveQuantity()!=null) {
				model.setActiveQuantity(e.getActiveQuantity());
			}else {
				model.setActiveQuantity(0);
			}
			e = yesterdayNewQuantitySummaryMap.get(appId);
			if(e!=null && e.getNewQuantity()!=null) {
				model.setNewQuantity(e.getNewQuantity());
			}else {
				model.setNewQuantity(0);
			}
			e =totalQuantitySummaryMap.get(appId);
			if(e!=null && e.getTotalQuantity()!=null) {
				model.setTotalQuantity(e.getTotalQuantity());
			}else {
				model.setTotalQuantity(0);
			}
			list.add(model);
		}
		// 删除该日期的旧记录后重新保存
		if(list.size()>0) {
			// The delete matches on date only, so that day's rows are removed for every app,
			// including apps no longer running, before the new batch is inserted; rerunning with
			// the same runDate replaces rows rather than adding to them. When no app is running,
			// existing rows are left in place.
			memberQuantitySummaryMapper.delete(JpaCriteria.builder().eq("date", date));
			memberQuantitySummaryMapper.insertBatch(list);
		}
		
	}

	public List<MemberQuantitySummary> selectPage(String appId, String startTime,String endTime,Page page) {
		// appId is always applied, even when null; the date bounds are optional and inclusive, and
		// results are newest first.
		page.eq("appId", appId);
		if(StringUtil.isNotBlank(startTime)) {
			page.ge("date", startTime);
		}
		if(StringUtil.isNotBlank(endTime)) {
			page.le("date", endTime);
		}
		page.orderBy("date desc");
		return memberQuantitySummaryMapper.selectPage(page);
	}
	
	
	/**
	 * 统计该天之前的累计注册会员数量
	 */
	private List<MemberQuantitySummary> selectTotalQuantitySummary(Date runDate){
		JpaCriteria criteria = JpaCriteria.builder();
		Date runDate0oClock = DateUtil.get0oClock(runDate);
		//获取执行日的0时0分0秒之前的会员数量
		criteria.le("createTime", runDate0oClock);
		// Counts members per appId whose createTime is at or before midnight at the start of
		// runDate.
		criteria.select("COUNT(*) AS totalQuantity,appId").groupBy("appId");
		return memberService.selectList(criteria, MemberQuantitySummary.class);
	}
	
	/**
	 * 统计前一天的新增会员数量
	 */
	private List<MemberQuantitySummary> selectYesterdayNewQuantitySummary(Date runDate){
		JpaCriteria criteria = JpaCriteria.builder();
		Date runDate0oClock = DateUtil.get0oClock(runDate);
		Date beforeRunDate0oClock = DateUtil.addDaysToDate(runDate0oClock,-1);
		// 获取在前一天在执行日0时0分0秒之前的会员数量
		criteria.le("createTime", runDate0oClock).ge("createTime", beforeRunDate0oClock);
		criteria.select("COUNT(*) AS newQuantity,appId").groupBy("appId");
		return memberService.selectList(criteria, MemberQuantitySummary.class);
	}
	
	/**
	 * 统计最小活跃天数以内的活跃会员数量
	 */
	private List<MemberQuantitySummary> selectActiveQuantitySummary(Date runDate,int activeDays) {
		JpaCriteria criteria = JpaCriteria.builder();
		Date runDate0oClock = DateUtil.get0oClock(runDate);
		Date lastActiveday0Clock = DateUtil.addDaysToDate(runDate0oClock,-activeDays);
		// The window is the activeDays days before midnight of runDate, with inclusive bounds.
		// Because login() overwrites lastLoginTime on each login, only a member's latest login
		// decides whether they count, and DISTINCT uses the raw column name member_id inside the
		// select text.
		criteria.le("lastLoginTime", runDate0oClock).ge("lastLoginTime",lastActiveday0Clock);
		criteria.select("COUNT(DISTINCT(member_id)) AS activeQuantity,appId").groupBy("appId");
		return memberLoginService.selectList(criteria, MemberQuantitySummary.class);
	}
}
