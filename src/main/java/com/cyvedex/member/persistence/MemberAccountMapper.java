/*
 * Looks up member accounts and their identifiers by username, app id or open id. Username lookups
 * always take an appId as well.
 */
package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 
 * @desc MemberAccount接口
 */
@MyBatisJpaMapper
public interface MemberAccountMapper extends CrudMapper<MemberAccount> {

	/**
	 * Returns a single account, while selectAllAccountByUsername returns every match for the same
	 * username and appId pair.
	 */
	MemberAccount selectJoinMemberByUsername(@Param("username") String username,@Param("appId") String appId);
	
	List<MemberAccount> selectAllAccountByUsername(@Param("username") String username,@Param("appId") String appId);

	List<String> selectWechatOpenId(@Param("memberIdList") List<String> memberIdList);

	String selectMobileByOpenId(@Param("openId") String openId, @Param("appId") String appId);

	String selectUnionIdByOpenId(@Param("openId") String openId);
}
