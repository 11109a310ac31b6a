/*
 * Serves member level records per app: lookups by level, by name or by name plus type, type
 * validation, and removal that can first move the level's members to another level through
 * MemberLevelJoinService. Most queries scope to the current app through the inherited getAppId(),
 * while selectByLevel can also take an explicit appId.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.member.domain.MemberLevel;
import com.cyvedex.member.enums.MemberLevelTypeEnum;
import com.cyvedex.member.persistence.MemberLevelMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MemberLevelService extends BaseService<MemberLevel> {
	
	@Autowired
	private MemberLevelMapper mapper;

	@Autowired
	private MemberLevelJoinService memberLevelJoinService;
	
	@Override
	public CrudMapper<MemberLevel> getMapper() {
		return mapper;
	}

	@Override
	public List<MemberLevel> selectPage(Page page) {
		// Newest levels come first on every page.
		page.orderBy("createTime desc");
		return super.selectPage(page);
	}

	/**
	 * 根据会员等级来查找当前应用的会员等级
	 * @param level 等级
	 * @return 如果会员等级存在，返回对应等级的会员等级配置对象
	 */
	public MemberLevel selectByLevel(int level) {
		return selectByLevel(level, getAppId());
	}

	/**
	 * 根据会员等级来查找指定应用的会员等级
	 * @param level 等级
	 * @param appId 应用
	 * @return 如果会员等级存在，返回对应等级的会员等级配置对象
	 */
	public MemberLevel selectByLevel(int level, String appId) {
		// Matches on level and appId only, so a row whose isDeleted flag is set still matches.
		JpaCriteria jpa = JpaCriteria.builder()
				.eq("level",level)
				.eq("appId",appId)
				;
		return mapper.select(jpa);
	}

	public MemberLevel findByNameAndType(String name, String type) {
		Shift.throwsIfBlank(type,"类型不能为空");

		return select(JpaCriteria.builder()
				.eq("name", name)
				.eq("type", type)
				.eq("appId",getAppId())
		);
	}

	public MemberLevel findByName(String name){
		return select(JpaCriteria.builder()
				.eq("name", name)
				.eq("appId",getAppId())
		);
	}

	/**
	 * A blank type and a type the enum rejects each fail with their own message; a blank type
	 * never reaches the enum check.
	 */
	public void valid(MemberLevel memberLevel){
		if ( StringUtil.isBlank(memberLevel.getType())){
			Shift.throwsIfInvalid(true,"类型不能为空");
		}
		Shift.throwsIfInvalid(!MemberLevelTypeEnum.isValid(memberLevel.getType()),"未知类型");
	}

	@Transactional
	public Integer delete(String id, Boolean transferMember, String newId){
		int row = 0;
		// transferMember is unboxed here, so it must not be null; when it is false, no members
		// move and 0 is returned.
		if (transferMember){
			Shift.throwsIfBlank(newId,"转移身份不能为空");
			row = memberLevelJoinService.transferMember(id,newId);
		}
		// Runs in either case, inside the same transaction as the transfer; its own result is not
		// added to the returned count.
		updateDelete(id);
		return row;
	}

	public MemberLevel selectByName(String memberLevelName) {
		// Unlike findByName, this also excludes rows with isDeleted set.
		return select(JpaCriteria.builder()
				.eq("appId",getAppId())
				.eq("isDeleted",false)
				.eq("name",memberLevelName)
		);
	}
}
