/*
 * Handles a mini-program request that decrypts the user's encrypted WeChat data and, when that
 * data carries a unionId, links an open-platform WeChat account to the member who already owns the
 * mini-program account. The request's app id selects the cached mini-program config. The login
 * code is exchanged for a session key, and that key decrypts the payload. The decrypted JSON goes
 * back to the caller whether or not a link was made.
 */
package com.cyvedex.member.controller.mobile;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.api.IWechatComponentAccessToken;
import com.cyvedex.wechat.api.IWechatMiniProgramSession;
import com.cyvedex.wechat.api.IWechatPhoneNumber;
import com.cyvedex.wechat.model.login.WechatMiniProgramLogin;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController("mobileMemberAccountController")
public class MemberAccountController extends SimpleController  {
	@Autowired
	private WxAppService wxAppService;
	@Autowired
	private IWechatComponentAccessToken wechatComponentAccessToken;
	@Autowired
	private IWechatMiniProgramSession wechatMiniProgramSession;
	@Autowired
	private IWechatPhoneNumber decryptHelper;
	@Autowired
	private MemberAccountService memberAccountService;
	private Logger logger = LoggerFactory.getLogger(MemberAccountController.class);
	
	@Deprecated
	@PostMapping("/api/v1/member-account/bind-open-wechat-account")
	public RestResponse bingUnionId(
			@NotBlankAndLength(min=1, max=128, message="code不合法")String code, 
			@NotBlankAndLength(min=1, max=128,message="iv不合法") String iv, 
			@NotBlankAndLength(min=1, max=Integer.MAX_VALUE, message="加密数据不合法")String encryptedData) {
		String appId = this.getAppId();
		logger.error("bind-open-wechat-account param:code->{},iv->{},app id->{}", code, iv, appId);
		WxApp wxApp = wxAppService.getCacheByAppId(appId, WxAppServiceTypeEnum.MINI_PROGRAM.value());
		// Guards the dereferences of wxApp below, so an app id with no cached mini-program config
		// stops here.
		Checker.checkCondition(wxApp == null, "绑定微信开放账号失败：小程序未配置");
		
		WechatMiniProgramLogin program = null;
		// Under a third-party platform component the exchange sends only the app id with the code;
		// otherwise the app's own secret is sent as well.
		if(wechatComponentAccessToken.isOpenComponent()) {
			program = wechatMiniProgramSession.exchangeSessionByThirdPartyPlatforms(wxApp.getWxAppId(), code);
		}else {
			program = wechatMiniProgramSession.exchangeSessionByCode(wxApp.getWxAppId(), wxApp.getWxAppSecret(), code);
		}
		String wechatSessionKey = program.getWechatSessionKey();
		// The session key from this exchange is the key that decrypts encryptedData with iv, so
		// the code and the encrypted data must come from the same login.
		String decryptData = decryptHelper.decrypt(wechatSessionKey, encryptedData, iv);
		JSONObject json = JSONObject.parseObject(decryptData);
		logger.error("bind-open-wechat-account result->{}", json);
		String openId = json.getString("openId");
		String unionId = json.getString("unionId");
		// A link is made only when openId is present, a mini-program account with that openId
		// exists for this app, and both its memberId and the unionId are non-blank; any miss skips
		// straight to returning the JSON.
		if(StringUtil.isNotBlank(openId)) {
			MemberAccount miniProgramAccount = memberAccountService.selectByUsername(openId, appId);
			if(miniProgramAccount != null) {
				String memberId = miniProgramAccount.getMemberId();
				if(StringUtil.isNotBlank(memberId) && StringUtil.isNotBlank(unionId)) {
					MemberAccount openWechatAccount = memberAccountService.createOpenWechatAccount(unionId, memberId, appId);
					try {
						memberAccountService.insert(openWechatAccount);
					}catch (DuplicateKeyException e) {
						//重复则说明存在了。直接忽略异常
					}
				}
			}
		}
		// The full decrypted JSON is returned, not the link result, so the response is the same
		// whether or not an account was created.
		return RestResponse.success(json);
	}

}
