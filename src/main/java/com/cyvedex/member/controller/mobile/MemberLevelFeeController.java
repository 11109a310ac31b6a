/*
 * Serves the mobile membership-fee endpoints under /api/v1/memberLevelFee by combining the
 * caller's membership record, the fee plans and app-scoped configuration. The member-specific
 * endpoints read the member id from the session through SessionUtil. They then look up the
 * member's join record and the fee plan for its level. The info, tips and offline-info endpoints
 * read cached Config entries by a fixed key and the app id, and two of them resolve the config
 * value as a Content id. Inherited CrudController endpoints work through the fee service returned
 * by getService.
 */
package com.cyvedex.member.controller.mobile;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberLevelFee;
import com.cyvedex.member.domain.MemberLevelJoin;
import com.cyvedex.member.service.impl.MemberLevelFeeService;
import com.cyvedex.member.service.impl.MemberLevelJoinService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/memberLevelFee")
public class MemberLevelFeeController extends CrudController<MemberLevelFee> {
	@Autowired
	private MemberLevelFeeService memberLevelFeeService;
	@Autowired
    private ConfigService configService;
	@Autowired
	private ContentService contentService;
	@Autowired
	private MemberService memberService;
	@Autowired
	private MemberLevelJoinService memberLevelJoinService;
	/**
	 * Hands the fee service to the inherited CrudController operations, so those generic endpoints
	 * act on MemberLevelFee records.
	 */
	@Override
	public CrudService<MemberLevelFee> getService() {
		return memberLevelFeeService;
	}
	
	/**
	 * 是否允许未到期会员续费
	 * @return RestResponse
	 */
	@GetMapping("/getIsAllowUnexpiredRenewal")
	public RestResponse getIsAllowUnexpiredRenewal() {
		MemberLevelJoin memberLevelJoin = memberLevelJoinService.selectByMemberId(SessionUtil.getMemberIdIfAbsentToThrow());
		// A member with no join record has no level yet, so renewal is reported as allowed (true).
		if(memberLevelJoin == null) {
			return RestResponse.success(true);
		}
		// With a join record, the answer depends on the fee plan for the member's current level,
		// and a level with no fee plan gives false.
		MemberLevelFee memberLevelFee = memberLevelFeeService.selectByMemberLevelId(memberLevelJoin.getMemberLevelId());
		if(memberLevelFee == null) {
			return RestResponse.success(false);
		}
		// The plan's flag is returned as the result; true lets a member whose membership has not
		// yet expired renew.
		if(memberLevelFee.getIsAllowUnexpiredRenewal()) {
			return RestResponse.success(true);
		}else {
			return RestResponse.success(false);
		}
	}
	
	@GetMapping("/page")
    public RestResponse page(
    		HttpServletRequest request
    		) {
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        // Paging is left to the fee service, which receives only the session member id.
        Object result = memberLevelFeeService.page(memberId);
        return RestResponse.success(result);
    }

    @GetMapping("/getOfflineInfo")
    public RestResponse getOfflineInfo(){
        // The offlineInfo config value holds the id of a Content record. The whole Content object
        // is returned, or null data when the config entry is missing.
        Config offlineInfoConfig = configService.getCache("offlineInfo", getAppId());
        if(offlineInfoConfig == null){
            return RestResponse.success(null);
        }
        Content content = contentService.selectById(offlineInfoConfig.getValue());
        return RestResponse.success(content);
    }
    
    @GetMapping("/getInfo")
    public RestResponse getInfo(){
        // Unlike getOfflineInfo, only the content body text is returned, and both a missing config
        // entry and a missing Content give null data.
        Config config = configService.getCache("memberLevelFeeInfo", getAppId());
        if(config == null){
            return RestResponse.success(null);
        }
        Content content = contentService.selectById(config.getValue());
        if(content == null) {
        		return RestResponse.success(null);
        }
        return RestResponse.success(content.getContent());
    }
    
    @GetMapping("/getTips")
    public RestResponse getTips(){
        // Tips are stored directly as the config value, so no Content lookup is made.
        Config config = configService.getCache("memberLevelFeeTips", getAppId());
        if(config == null){
            return RestResponse.success(null);
        }
        return RestResponse.success(config.getValue());
    }
    
    @GetMapping("/getEndTime")
    public RestResponse getEndTime(String memberLevelFeeId){
    		// 假设已经购买，则获取到期时间
    		Member member = memberService.selectById(SessionUtil.getMemberIdIfAbsentToThrow());
    		// Builds a join record through the join service from the member and the chosen fee
    		// plan, and returns only its end time.
    		MemberLevelJoin joinInfo = memberLevelJoinService.create(member,memberLevelFeeService.selectById(memberLevelFeeId));
    		return RestResponse.success(joinInfo.getEndTime());
    }
}
