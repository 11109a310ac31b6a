/*
 * Adds a batch lookup of personality labels for a list of members to inherited CRUD.
 */
package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.member.domain.PersonalityLabel;
import com.cyvedex.member.model.HasMemberId;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 
 * @desc PersonalityLabel接口
 */
@MyBatisJpaMapper
public interface PersonalityLabelMapper extends CrudMapper<PersonalityLabel> {
	/**
	 * The orderBy string is handed to the mapped statement as it is, and the list may hold any
	 * HasMemberId subtype.
	 */
	List<PersonalityLabel> selectListInMemberIdList(@Param("memberIdList") List<? extends HasMemberId> memberIdList, @Param("orderBy") String orderBy);

}
