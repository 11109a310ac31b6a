/*
 * Adds a login-time update to inherited CRUD.
 */
package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.MemberLogin;
import com.cyvedex.persistence.CrudMapper;

import java.util.Date;

/**
 * 
 * @desc MemberLogin接口
 */
@MyBatisJpaMapper
public interface MemberLoginMapper extends CrudMapper<MemberLogin> {

	/**
	 * Only the time is passed, with no record key, and the int result holds the affected-row
	 * count.
	 */
	int updateLastLoginTime(Date lastLoginTime);
}
