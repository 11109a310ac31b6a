/*
 * Adds one update to the balance mapper's inherited CRUD methods.
 */
package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.domain.MemberBalance;
import com.cyvedex.persistence.CrudMapper;

/**
 * 
 * @desc MemberBalance接口
 */
@MyBatisJpaMapper
public interface MemberBalanceMapper extends CrudMapper<MemberBalance> {

	/**
	 * Its parameter object is a MemberAccount rather than a MemberBalance.
	 */
	int updateMobileAccount(MemberAccount memberAccount);
}
