/*
 * Shared member actions for mobile controllers to expose: binding a mobile number and a WeChat
 * identity together, changing the mobile, SMS-code login and logout, and lookups for member,
 * balance, js-api ticket, head image and subscription. Identity lives in the session through
 * SessionUtil. Login writes memberId, openId and unionId, logout removes all three, and most other
 * actions read the member from the session. SMS codes are read from Redis under a per-mobile key
 * that checkSmsCode consumes. An error counter kept per code limits guesses.
 */
package com.cyvedex.member.controller.mobile;

import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.enums.AccountTypeEnum;
import com.cyvedex.member.response.MemberResponseStatus;
import com.cyvedex.member.service.IMemberAccountService;
import com.cyvedex.member.service.IMemberBalanceService;
import com.cyvedex.member.service.IMemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.api.IWechatAccessToken;
import com.cyvedex.wechat.api.IWechatFans;
import com.cyvedex.wechat.api.IWechatJsApiTicket;
import com.cyvedex.wechat.model.fans.WechatFans;
import com.cyvedex.wechat.model.jsapiticket.JsApiTicketSign;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public abstract class MemberControllerSupport extends SimpleController {
	@Autowired
	private IMemberService memberService;
	@Autowired
	private IMemberAccountService memberAccountService;
	@Autowired
	private IMemberBalanceService memberBalanceService;
	@Autowired
	private IWechatAccessToken wechatAccessTokenHelper;
	@Autowired
	private IWechatJsApiTicket wechatJsApiTicketHelper;
	@Autowired
	private IWechatFans wechatFansHelper;
	@Autowired
	private SimpleRedisTemplate simpleRedisTemplate;
	//短信验证码最多可输错的次数
	private static final int SMS_CODE_MAX_ERRORS = 5;
	
	/**
	 * 绑定手机账号到微信账号上
	 */
	public RestResponse bindMobileToWechatAccount(String mobile, HttpServletRequest request) {
		//从session中获取openId
		String openId = SessionUtil.getOpenId(request);
		String appId = this.getAppId();
		// Four cases follow from whether the session's openId and the mobile already have
		// accounts. If both exist, the bind is refused. If only the WeChat account exists, the
		// mobile is added to it. If only the mobile account exists, WeChat is added to it. If
		// neither exists, a new member is registered with both.
		MemberAccount wechatAccount = memberAccountService.selectByUsername(openId);
		if(wechatAccount != null) {
			MemberAccount mobileAccount = memberAccountService.selectByUsername(mobile);
			if(mobileAccount != null) {
				return RestResponse.reply(MemberResponseStatus.MOBILE_ALREADY_BIND);
			}else {
				memberService.bindMobileToWechatAccount(mobile, appId, wechatAccount);
				return RestResponse.success("绑定成功");
			}
		}else{
			MemberAccount mobileAccount = memberAccountService.selectByUsername(mobile);
			if(mobileAccount != null) {
				//存在账号，注入微信
				memberService.bindWechatToMobileAccount(openId, appId, mobileAccount);
				return RestResponse.success("绑定成功");
			}else {
				//不存在账号，注入两个
				memberService.registInWechatWithMobile(openId, null, appId, null, null, null, mobile);
				return RestResponse.success("绑定成功");
			}
		}
	}
	
	/**
	 * 修改手机号码
	 */
	public RestResponse changeMobile(String memberId, String mobile) {
		Member existMember = memberService.selectByMobile(mobile);
		// A member who already holds this mobile blocks the change only if it is a different
		// member; re-entering one's own number passes.
		if(existMember != null && !StringUtil.equals(memberId, existMember.getId())) {
			//是其他账号，当前账号不允许变更
			return RestResponse.error("该手机号已被注册使用，请更换其他手机号码");
		}
		//手机账号已被其他会员使用时不允许绑定
		MemberAccount existMobileAccount = memberAccountService.selectByUsername(mobile);
		// The account table is checked as well as the member table, with the same exception for
		// the member's own account.
		if(existMobileAccount != null && !StringUtil.equals(memberId, existMobileAccount.getMemberId())) {
			return RestResponse.error("该手机账号已被注册使用，请更换其他手机号码");
		}
		memberService.updateMobileBind(mobile, memberId);
		return RestResponse.success("修改绑定成功");
	}
	
	/**
	 * 账号登录
	 */
	public RestResponse loginWithMobile(String mobile, String code, HttpServletRequest request, HttpServletResponse response){
		Checker.checkBlank(code, "验证码");
		Checker.checkBlank(mobile, "手机号码");
		// A wrong code adds to the error count in checkSmsCode before the request is refused.
		if(!checkSmsCode(mobile, code)) {
			return RestResponse.reply(MemberResponseStatus.INVALID_CODE);
		}
		String appId = this.getAppId();
		// All accounts sharing this mobile username for the app are loaded so the member's WeChat
		// identifiers can be gathered from them.
		List<MemberAccount> allAccounts = memberAccountService.selectAllAccountByUsername(mobile, appId);
		if(allAccounts == null || allAccounts.size() == 0) {
			return RestResponse.error("该手机号码未注册，请先注册后再使用");
		}
		String openid = "";
		String unionid = "";
		// A WECHAT or PROGRAM account sets openid and an OPEN_WECHAT account sets unionid. If
		// several match, the last one in list order wins. A missing type leaves an empty string.
		for(MemberAccount account: allAccounts) {
			Integer type = account.getType();
			if(IntegerUtil.equals(type, AccountTypeEnum.WECHAT.value())) {
				openid = account.getUsername();
			}else if(IntegerUtil.equals(type, AccountTypeEnum.PROGRAM.value())) {
				openid = account.getUsername();
			}else if(IntegerUtil.equals(type, AccountTypeEnum.OPEN_WECHAT.value())) {
				unionid = account.getUsername();
			}
		}
		SessionUtil.setOpenId(openid);
		SessionUtil.setUnionId(unionid);
		// The member id is taken from the first account, which relies on every account under this
		// username belonging to one member.
		SessionUtil.setMemberId(allAccounts.get(0).getMemberId(), request, response);
		return RestResponse.success("登录成功");
	}
	
	/**
	 * 校验发到手机号的短信验证码：验证码只能用一次，输错5次后作废
	 */
	protected boolean checkSmsCode(String mobile, String code) {
		// The key must match the one under which the sent code was stored: member_bind_ followed
		// by the mobile.
		String key = String.format("member_bind_%s", mobile);
		String sendSmsCode = simpleRedisTemplate.getString(key);
		if(StringUtil.isBlank(sendSmsCode)) {
			return false;
		}
		boolean valid = StringUtil.equals(code, sendSmsCode);
		// 输错的次数记在这个验证码名下，与验证码一样10分钟后过期
		String errorKey = key + "_errors_" + sendSmsCode;
		// A correct code is deleted at once, so it works only once, and short-circuiting keeps it
		// from touching the counter. A wrong code increments the counter. The fifth wrong try
		// brings the counter to 5 and deletes the code, after which every check returns false
		// until a new code is stored.
		if(valid || simpleRedisTemplate.incr(errorKey) >= SMS_CODE_MAX_ERRORS) {
			simpleRedisTemplate.delete(key);
		}
		// The expiry is reset on every check, so the counter lives ten minutes past the latest
		// attempt. Because it is keyed by the code value, a newly sent code starts from zero.
		simpleRedisTemplate.getRedisTemplate().expire(errorKey, 10, TimeUnit.MINUTES);
		return valid;
	}
	
	/**
	 * 注销
	 */
	public RestResponse logout(HttpServletRequest request, HttpServletResponse response) {
		// Only session values are removed; nothing in Redis or the database changes.
		SessionUtil.removeMemberId();
		SessionUtil.removeOpenId();
		SessionUtil.removeUnionId();
		return RestResponse.success("注销成功");
	}
	
	/**
	 * 获取会员详细信息
	 */
	public RestResponse getMemberInfo(HttpServletRequest request) {
		String memberId = SessionUtil.getMemberId(request);
		return RestResponse.success(memberService.selectById(memberId));
	}
	
	/**
	 * 获取当前会员储值账号余额
	 */
	public RestResponse getBalanceAmount(HttpServletRequest request) {
		String memberId = SessionUtil.getMemberId(request);
		int currentBalanceAmount = memberBalanceService.selectMemberCurrentBalanceAmount(memberId);
		return RestResponse.success(currentBalanceAmount);
	}
	
	/**
	 * 获取js-api-ticket签名数据
	 */
	public RestResponse getJsApiTicket(String url, String appId) {
		// The access token for appId is fetched first because the ticket signature for url is
		// built with it.
		String accessToken = wechatAccessTokenHelper.getToken(appId, false);
		JsApiTicketSign ticketSign = wechatJsApiTicketHelper.createJsApiTicketSign(url, appId, accessToken);
		return RestResponse.success(ticketSign);
	}
	
	public RestResponse refreshWechatHeadImage(String memberId, String openId, String accessToken){
		WechatFans wechatFans = wechatFansHelper.getWechatFansByOpenId2(accessToken, openId);
		String headImage = wechatFans.getHeadImageUrl();
		// A blank head image URL leaves the stored image untouched, yet the call still reports
		// success.
		if(StringUtil.isNotBlank(headImage)) {
			memberService.refreshWechatHeadImage(headImage, memberId);
		}
		return RestResponse.success("刷新成功");
	}
	
	public RestResponse getMemberSubscribeStatus(String openId, String accessToken) {
		boolean isSubscribe = wechatFansHelper.isSubscribe(accessToken, openId);
		return RestResponse.success(isSubscribe);
	}
}
