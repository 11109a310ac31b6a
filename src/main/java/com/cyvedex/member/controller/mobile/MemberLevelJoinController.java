/*
 * Exposes /api/v1/memberLevelJoin/getMember, which returns the session member's join record with
 * its MemberLevel attached. CRUD endpoints inherited from CrudController are backed by the join
 * service.
 */
package com.cyvedex.member.controller.mobile;

import com.cyvedex.member.domain.MemberLevel;
import com.cyvedex.member.domain.MemberLevelJoin;
import com.cyvedex.member.service.impl.MemberLevelJoinService;
import com.cyvedex.member.service.impl.MemberLevelService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/memberLevelJoin")
public class MemberLevelJoinController extends CrudController<MemberLevelJoin> {
	@Autowired
	private MemberLevelJoinService memberLevelJoinService;
	@Autowired
	private MemberLevelService memberLevelService;
	@Autowired
	private MemberService memberService;
	@Override
	public CrudService<MemberLevelJoin> getService() {
		return memberLevelJoinService;
	}
	
	@GetMapping("/getMember")
	public RestResponse getMember() {
		MemberLevelJoin memberLevelJoin = memberLevelJoinService.selectByMemberId(SessionUtil.getMemberIdIfAbsentToThrow());
		// A member who has never joined gets null data. Otherwise the level is loaded by the
		// record's level id and set on the record before it is returned, so the client gets both
		// in one response.
		if(memberLevelJoin != null) {
			MemberLevel level = memberLevelService.selectById(memberLevelJoin.getMemberLevelId());
			memberLevelJoin.setMemberLevel(level);
		}
		return RestResponse.success(memberLevelJoin);
	}
	
	
}
