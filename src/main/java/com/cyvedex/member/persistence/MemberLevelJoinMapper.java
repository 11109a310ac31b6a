/*
 * Adds a time-based lookup of level-join records to inherited CRUD.
 */
package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.MemberLevelJoin;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 
 * @desc MemberLevelJoin接口
 */
@MyBatisJpaMapper
public interface MemberLevelJoinMapper extends CrudMapper<MemberLevelJoin> {

	/**
	 * The time is a String bound as "now", and its format must suit the mapped statement.
	 */
	List<MemberLevelJoin> doDateTimeExpired(@Param("now") String now);
}
