package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.MemberQuantitySummary;
import com.cyvedex.persistence.CrudMapper;

/**
 * 
 * @desc MemberQuantitySummary接口
 */
@MyBatisJpaMapper
public interface MemberQuantitySummaryMapper extends CrudMapper<MemberQuantitySummary> {
}
