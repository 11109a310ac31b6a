/*
 * MyBatis mapper giving PointsFlow entities the CRUD operations of CrudMapper, with no queries of
 * its own.
 */
package com.cyvedex.member.persistence.points;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.points.PointsFlow;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface PointsFlowMapper extends CrudMapper<PointsFlow> {
	
}
