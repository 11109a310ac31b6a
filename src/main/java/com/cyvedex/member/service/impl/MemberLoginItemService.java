/*
 * Records one login item per login event, tying it to the parent login record, the member, the
 * openId and a login type for a given app.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.MemberLoginItem;
import com.cyvedex.member.persistence.MemberLoginItemMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MemberLoginItemService extends BaseService<MemberLoginItem> {
	
	@Autowired
	private MemberLoginItemMapper mapper;
	
	@Override
	public CrudMapper<MemberLoginItem> getMapper() {
		return mapper;
	}
	
	public int insert(String memberLoginId,String memberId,String openId,int type,String appId) {
		MemberLoginItem item = new MemberLoginItem();
		// Base fields are set up for the given appId before the specific fields are set, and the
		// row count from the inherited insert is returned.
		BaseDomainUtil.initBaseDomain(item, appId);
		item.setMemberLoginId(memberLoginId);
		item.setOpenId(openId);
		item.setType(type);
		item.setMemberId(memberId);
		return super.insert(item);
		
	}
	
}
