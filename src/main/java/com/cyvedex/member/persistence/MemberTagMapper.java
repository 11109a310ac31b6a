/*
 * Tag lookups, including resolving tag ids to members' contact identifiers.
 */
package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.MemberTag;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

/**
 * 
 * @desc MemberTag接口
 */
@MyBatisJpaMapper
public interface MemberTagMapper extends CrudMapper<MemberTag> {
	/** 根据memberId获取 */
	List<MemberTag> listByMemberId(String memberId);

	/**
	 * Takes a list of tag ids and returns plain strings, not member objects.
	 */
	List<String> getMobileByTag(List<String> tagIds);

	List<String> getOpenIdByTag(List<String> tagIds);
}
