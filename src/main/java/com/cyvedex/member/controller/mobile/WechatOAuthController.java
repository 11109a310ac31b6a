/*
 * Handles the WeChat OAuth redirect: it exchanges the code for an OAuth token and stores the open
 * id in the session. It caches the fan's nickname, head image and sex in Redis for 20 minutes, may
 * sign the user in as a member, and then redirects to the URL saved before login. The exchange
 * uses the open-platform component credentials when component mode is on, otherwise the official
 * account's app id and secret. With woacm=1, an account found by open id is logged in; when none
 * is found, the visitor is turned into a new member who is logged in.
 */
package com.cyvedex.member.controller.mobile;

import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.service.IMemberAccountService;
import com.cyvedex.member.service.IMemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.Checker;
import com.cyvedex.util.RequestUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.wechat.api.IWechatAccessToken;
import com.cyvedex.wechat.api.IWechatComponentAccessToken;
import com.cyvedex.wechat.api.IWechatFans;
import com.cyvedex.wechat.model.OAuthAccessToken;
import com.cyvedex.wechat.model.fans.WechatFans;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;

@Controller
public class WechatOAuthController extends SimpleController  {
	
	private Logger logger = LoggerFactory.getLogger(WechatOAuthController.class);
	
	@Autowired
	private SimpleRedisTemplate simpleRedisTemplate;
	@Autowired
	private IWechatAccessToken wechatAccessTokenHelper;
	@Autowired
	private IWechatComponentAccessToken wechatComponentAccessToken;
	@Autowired
	private IWechatFans wechatFansHelper;

	@Autowired
	private IMemberService memberService;
	@Autowired
	private IMemberAccountService memberAccountService;
	

	@GetMapping("/api/v1/wechat/oauth/receive")
	public void oauthReceive(
			String code,
			HttpServletRequest request, 
			HttpServletResponse response) throws IOException {
		logger.error("wechat oauth receive url："+RequestUtil.getCurrentUrl(request));
		// The code is required, since the token exchange below cannot run without it.
		Checker.checkBlank(code, "code");
		
		OAuthAccessToken oauthAccessToken = null;
		// In component mode, a component token fetched with the component app id and secret is
		// used together with the official account's app id to exchange the code.
		if(wechatComponentAccessToken.isOpenComponent()) {
			String componentAppId = wechatComponentAccessToken.getComponentAppId();
			String componentAppSecret = wechatComponentAccessToken.getComponentAppSecret();
			String token = wechatComponentAccessToken.getComponentToken(componentAppId, componentAppSecret, false);
			oauthAccessToken = wechatFansHelper.getOauthAccessToken(componentAppId, token, wechatAccessTokenHelper.getAppId(), code);
		}else {
			oauthAccessToken = wechatFansHelper.getOauthAccessToken(wechatAccessTokenHelper.getAppId(), 
					wechatAccessTokenHelper.getAppSecret(), code);
		}
		
		// A null token stops the flow before the open id is read.
		Checker.checkNull(oauthAccessToken, "token");
		
		String openId = oauthAccessToken.getOpenId();
		logger.error("wechatOAuthController oauth openId:"+openId);
		// The open id goes into the session whether or not a member is signed in below.
		SessionUtil.setOpenId(openId, request, response);
		// 获取微信粉丝信息并存到缓存中，用于成为会员时填写昵称和头像
		String accessToken = oauthAccessToken.getAccessToken();
		WechatFans wechatFans = wechatFansHelper.getWechatFansByOpenId(accessToken, openId);
		logger.error("wechatOAuthController wechat nickname："+wechatFans.getNickname());
		// Each key is the open id plus a suffix, and each expires after 20*60 = 1200 seconds.
		this.simpleRedisTemplate.setStringEx(openId + "_redis_nickname" , wechatFans.getNickname(), 20*60);
		this.simpleRedisTemplate.setStringEx(openId + "_redis_head_image" , wechatFans.getHeadImageUrl(), 20*60);
		// Sex is stored as text by string concatenation.
		this.simpleRedisTemplate.setStringEx(openId + "_redis_sex" , wechatFans.getSex() + "", 20*60);

		String beforeLoginUrl = SessionUtil.getBeforeLoginUrl(request);
		logger.error("before login url：{}", beforeLoginUrl);
		

		String autoCreateMemberByWechatOauth = request.getParameter("woacm");
		// Without woacm=1, the session ends up holding only the open id, with no member id.
		if(StringUtil.equals(autoCreateMemberByWechatOauth, "1")) {
			logger.error("wechatOAuthController.....自动产生会员开关："+autoCreateMemberByWechatOauth);
			// Accounts are looked up with the open id as the username.
			MemberAccount existWechatAccount = memberAccountService.selectByUsername(openId);
			
			//不存在，创建用户保存微信openId
			if(existWechatAccount == null){
				String appId = this.getAppId();
				logger.error("wechatOAuthController .appId："+appId);
				// The new member is built from the fan's union id, nickname, head image and sex,
				// plus the current app id.
				String memberId = memberService.transferVisitorToMember(openId, wechatFans.getUnionId(), wechatFans.getNickname(), wechatFans.getHeadImageUrl(), wechatFans.getSex(), appId);
				SessionUtil.setMemberId(memberId, request, response);	
				logger.error("create member and login:"+memberId);
			}else{
				SessionUtil.setMemberId(existWechatAccount.getMemberId(), request, response);	
				logger.error("wechatOAuthController wechatAccount.id："+existWechatAccount.getId());
			}
			
		}
		// Every path that gets this far redirects to the saved URL, whether or not a member was
		// created.
		response.sendRedirect(beforeLoginUrl);
	}
}
