/*
 * Adds a per-award used-quantity update to inherited CRUD.
 */
package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.RollingLotteryAward;
import com.cyvedex.persistence.CrudMapper;

import org.apache.ibatis.annotations.Param;

/**
 * 
 * @desc RollingLotteryAward接口
 */
@MyBatisJpaMapper
public interface RollingLotteryAwardMapper extends CrudMapper<RollingLotteryAward> {

	/**
	 * Only the award id is passed, so the new count is computed in the mapped statement.
	 */
	void updateUsedQuantity(@Param("id") String id);

}
