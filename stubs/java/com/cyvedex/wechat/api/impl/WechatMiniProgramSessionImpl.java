// Stand-in for WeChat's mini program login server (jscode2session), no network: openId = "o" + H(wxAppId + ":" +
// code), unionId only for an app bound to an open platform, session key = Base64(MD5(wxAppId + ":" + code)), so a
// client can encrypt a phone payload for it (see WechatKeys). Null, as WeChat errs, for a blank appid or code.
package com.cyvedex.wechat.api.impl;

import com.cyvedex.wechat.api.IWechatMiniProgramSession;
import com.cyvedex.wechat.model.login.WechatMiniProgramLogin;
import com.cyvedex.wx.service.WxAppService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WechatMiniProgramSessionImpl implements IWechatMiniProgramSession {

    @Autowired
    private WxAppService wxAppService;

    @Override
    public WechatMiniProgramLogin exchangeSessionByThirdPartyPlatforms(String wxAppId, String code) {
        return exchange(wxAppId, code);
    }

    @Override
    public WechatMiniProgramLogin exchangeSessionByThirdPartyPlatforms(String wxAppId, String code, String componentAppId,
            String componentAccessToken) {
        return exchange(wxAppId, code);
    }

    @Override
    public WechatMiniProgramLogin exchangeSessionByCode(String wxAppId, String wxAppSecret, String code) {
        return exchange(wxAppId, code);
    }

    private WechatMiniProgramLogin exchange(String wxAppId, String code) {
        if (StringUtils.isAnyBlank(wxAppId, code)) {
            return null;
        }
        String openId = WechatKeys.openId(wxAppId, code);
        return new WechatMiniProgramLogin(openId, WechatKeys.unionId(WechatKeys.app(wxAppService, wxAppId), openId),
                WechatKeys.sessionKey(wxAppId, code));
    }
}
