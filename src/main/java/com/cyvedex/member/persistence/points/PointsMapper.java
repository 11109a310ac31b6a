/*
 * MyBatis mapper for Points that adds two queries to the inherited CRUD: a total-points ranking
 * driven by a Page object, and point increments for an app and type between two dates.
 */
package com.cyvedex.member.persistence.points;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.member.domain.points.Points;
import com.cyvedex.member.model.dto.PointIncrementRankDto;
import com.cyvedex.member.model.response.PointRankItem;
import com.cyvedex.persistence.CrudMapper;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface PointsMapper extends CrudMapper<Points> {
	/**
	 * 总积分排行
	 */
	List<PointRankItem> selectRealtimePage2(Page queryParams);

	/**
	 * Unlike the period-increment rankings, the bounds here are passed as Date values rather than
	 * strings.
	 */
	List<PointIncrementRankDto> selectPointIncrementByPeriod(@Param("appId") String appId, @Param("type") String type, @Param("startDay") Date startDay, @Param("endDay") Date endDay);

}
