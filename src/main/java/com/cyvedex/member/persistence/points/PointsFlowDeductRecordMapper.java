/*
 * MyBatis mapper for PointsFlowDeductRecord rows, adding nothing to the CRUD operations inherited
 * from CrudMapper.
 */
package com.cyvedex.member.persistence.points;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.points.PointsFlowDeductRecord;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface PointsFlowDeductRecordMapper extends CrudMapper<PointsFlowDeductRecord> {}
