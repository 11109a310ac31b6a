/*
 * MyBatis mapper for point-increment records within a date range. Besides the CRUD it inherits, it
 * declares two ranking queries: a top list for one app and one member's own place. Each comes in a
 * deprecated form returning PointIncrementRankItem and a second form returning PointRankItem.
 */
package com.cyvedex.member.persistence.points;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.points.PointPeriodIncrement;
import com.cyvedex.member.model.response.PointIncrementRankItem;
import com.cyvedex.member.model.response.PointRankItem;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface PointPeriodIncrementMapper extends CrudMapper<PointPeriodIncrement> {
	/**
	 * 积分排行，排除总排行
	 */
	@Deprecated
	List<PointIncrementRankItem> selectPointIncrementRank(@Param("appId") String appId,  @Param("quantity") int quantity, @Param("startDay") String startDay, @Param("endDay") String endDay);

	List<PointRankItem> selectPointIncrementRank2(@Param("appId") String appId,  @Param("quantity") int quantity, @Param("startDay") String startDay, @Param("endDay") String endDay);

	@Deprecated
	PointIncrementRankItem selectPointIncrementRankOfMe(@Param("memberId") String memberId, @Param("startDay") String startDay, @Param("endDay") String endDay);

	PointRankItem selectPointIncrementRankOfMe2(@Param("memberId") String memberId, @Param("startDay") String startDay, @Param("endDay") String endDay);

}
