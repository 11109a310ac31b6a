/*
 * Gives CRUD access to member score flow records and lists every flow that shares a referenceId.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.MemberScoreFlow;
import com.cyvedex.member.persistence.MemberScoreFlowMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service 
public class MemberScoreFlowService extends BaseService<MemberScoreFlow> {
	
	@Autowired
	private MemberScoreFlowMapper mapper;
	
	@Override
	public CrudMapper<MemberScoreFlow> getMapper() {
		return mapper;
	}

	public List<MemberScoreFlow> selectListByReferenceId(String referenceId) {
		// No appId or isDeleted filter is applied, so flows from any app with that referenceId are
		// returned.
		JpaCriteria jpa = JpaCriteria.builder().eq("referenceId", referenceId);
		return  getMapper().selectList(jpa);
	}
}
