/*
 * Tracks member logins as one summary row per member, holding the last login time and a running
 * count, and adds a MemberLoginItem row for each successful login. The three-argument login takes
 * appId from the authenticated user and delegates to the four-argument form.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.MemberLogin;
import com.cyvedex.member.persistence.MemberLoginMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.web.util.GuidGenerator;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service 
public class MemberLoginService extends CrudService<MemberLogin> {
	 
	@Autowired
	private MemberLoginMapper mapper;
	
	@Autowired
	private MemberLoginItemService memberLoginItemService;
	
	@Autowired
	protected AuthenticationUser auth;  
	
	@Override
	public CrudMapper<MemberLogin> getMapper() {
		return mapper;
	}
	
	public MemberLogin selectByMember(String memberId) {
		// Unlike login(), this lookup also filters on the caller's appId.
		JpaCriteria jpa = JpaCriteria.builder()
				.eq("memberId", memberId)
				.eq("appId",auth.getAppId());
		return mapper.select(jpa);
	}

	/**
	 * 根据后台用户的appId创建会员登录记录
	 * @param memberId 会员id
	 * @param openId 会员在应用列表内的唯一标识
	 * @param type 会员登录的类型
	 * @return
	 */
	@Transactional
	public int login(String memberId, String openId, int type) {
		return login(memberId,openId,type,auth.getAppId());

	}

	/**
	 * 记录会员登录情况
	 * 根据提供的信息创建或更新登录记录
	 * 创建或记录登录项日志条目
	 * @param memberId 会员id
	 * @param openId 会员在应用列表中唯一标识
	 * @param type 登录类型, 登录渠道
	 * @param appId
	 * @return 受影响的登录记录行数
	 */
	@Transactional
	public int login(String memberId, String openId, int type, String appId) {
		int row = 0;
		// A blank memberId or openId writes nothing and returns 0.
		if(StringUtils.isNotBlank(memberId) && StringUtils.isNotBlank(openId)) {
			MemberLogin login;
			// The lookup filters on memberId alone, so an existing row is reused even if it was
			// created under another appId.
			JpaCriteria jpa = JpaCriteria.builder().eq("memberId",memberId);

			// 已登录过的会员，修改登录记录
			login = mapper.select(jpa);
			Date now = new Date();
			if(login == null) {
				login = new MemberLogin();
				login.setAppId(appId);
				login.setId(GuidGenerator.generate());
				login.setLastLoginTime(now);
				login.setLoginCount(1);
				login.setMemberId(memberId);
				login.setCreateTime(now);
				row = mapper.insert(login);
			}else {
				login.setLastLoginTime(now);
				// Example: a stored count of 4 becomes 5, and lastLoginTime moves to now.
				login.setLoginCount(login.getLoginCount() + 1);
				row = mapper.update(login);
			}

			// The item is written only when the insert or update touched exactly one row, and it
			// links to the login's id, which for a new row is the generated GUID.
			if(row == 1) {
				memberLoginItemService.insert(login.getId(), memberId, openId, type, appId);
			}
		}
		return row;
	}

}
