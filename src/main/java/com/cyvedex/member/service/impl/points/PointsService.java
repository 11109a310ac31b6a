/*
 * Reads and creates the per-user, per-store Points balance row. Overloads without a store id use
 * store "0", the default PointsFlowService.build gives flows. Amount lookups return 0 when no row
 * exists.
 */
package com.cyvedex.member.service.impl.points;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.points.Points;
import com.cyvedex.member.persistence.points.PointsMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;

import java.util.Date;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PointsService extends BaseService<Points> {

	@Autowired
	private PointsMapper mapper;
	
	@Override
	public CrudMapper<Points> getMapper() {
		return mapper;
	}

	/**
	 * Builds an unsaved balance whose amount and totalAmount both start at the given amount, with
	 * lock version 0 for later optimistic updates; storeId is left for the caller to set.
	 */
	public Points build(int amount, String userId, String appId) {
		Points points = new Points();
		points.setId(GuidGenerator.generate());
		points.setCreateTime(new Date());
		points.setIsDeleted(false);
		points.setAppId(appId);
		points.setUserId(userId);
		points.setAmount(amount);
		points.setTotalAmount(amount);
		points.setLockVersion(0L);
		
		return points;
	}
	
	public Points selectByUserId(String userId) {
		return selectByUserId(userId, "0");
	}

	/**
	 * Matches user and store and returns the single selected row.
	 */
	public Points selectByUserId(String userId, String storeId) {
		JpaCriteria criteria = JpaCriteria.builder()
				.eq("userId", userId)
				.eq("storeId", storeId);
		return super.select(criteria);
	}
	
	public int getAmount(String userId) {
		return getAmount(userId, "0");
	}

	/**
	 * Reads the current balance, 0 when the user has no row in that store.
	 */
	public int getAmount(String userId, String storeId) {
		return Optional.ofNullable(selectByUserId(userId, storeId))
				.map(Points::getAmount)
				.orElse(0);
	}
	
	public int getTotalAmount(String userId) {
		return getTotalAmount(userId, "0");
	}

	/**
	 * Same lookup for the running total of produced points.
	 */
	public int getTotalAmount(String userId, String storeId) {
		return Optional.ofNullable(selectByUserId(userId, storeId))
				.map(Points::getTotalAmount)
				.orElse(0);
	}
}
