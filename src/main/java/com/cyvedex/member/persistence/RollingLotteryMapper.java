/*
 * Adds a used-quantity update for a lottery to inherited CRUD.
 */
package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.RollingLottery;
import com.cyvedex.persistence.CrudMapper;

import org.apache.ibatis.annotations.Param;

/**
 * 
 * @desc RollingLottery接口
 */
@MyBatisJpaMapper
public interface RollingLotteryMapper extends CrudMapper<RollingLottery> {

	/**
	 * Only the id is passed, so the count change is left to the mapped statement.
	 */
	void updateUsedQuantity(@Param("id") String id);
}
