/*
 * Lets the session member read and save their own profile data; the record's id is the member id
 * itself. On first save the record is inserted, with base fields filled and the app id copied from
 * the member. Later saves do a selective update stamped with the current time.
 */
package com.cyvedex.member.controller.mobile;

import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberData;
import com.cyvedex.member.service.impl.MemberDataService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.web.response.RestResponse;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 会员数据管理
 *
 */
@RestController
public class MemberDataController {
	@Autowired
	private MemberDataService memberDataService;
	@Autowired
	private MemberService memberService;

	/**
	 * 修改会员资料
	 */
	@PostMapping("/api/v1/member_data/update")
	public RestResponse updateMemberData(@RequestBody MemberData memberData, HttpServletRequest request) {
		// The id always comes from the session and is set on memberData below, overwriting any id
		// in the request body.
		String memberId = SessionUtil.getMemberId(request);
		MemberData existMemberData = memberDataService.selectById(memberId);
		if(existMemberData == null) {
			// member is dereferenced directly, so the session member must exist when the profile
			// is first created.
			Member member = memberService.selectById(memberId);
			BaseDomainUtil.initBaseDomain(memberData);
			memberData.setAppId(member.getAppId());
			memberData.setId(memberId);
			memberDataService.insert(memberData);
		}else {
			memberData.setId(memberId);
			memberData.setUpdateTime(new Date());
			memberDataService.updateSelective(memberData);
		}
		return RestResponse.success("修改成功");
	}
	
	/**
	 * 获取会员资料
	 */
	@GetMapping("/api/v1/member_data/get")
	public RestResponse getMemberData(HttpServletRequest request) {
		String memberId = SessionUtil.getMemberId(request);
		// Null is returned when the member has never saved profile data.
		MemberData memberData = memberDataService.selectById(memberId);
		return RestResponse.success(memberData);
	}
}
