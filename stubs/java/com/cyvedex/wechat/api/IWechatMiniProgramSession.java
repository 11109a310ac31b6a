// Stand-in for the maker's mini program login API (wx.login code -> openId, unionId, session key).
package com.cyvedex.wechat.api;

import com.cyvedex.wechat.model.login.WechatMiniProgramLogin;

public interface IWechatMiniProgramSession {

    WechatMiniProgramLogin exchangeSessionByThirdPartyPlatforms(String wxAppId, String code);

    WechatMiniProgramLogin exchangeSessionByThirdPartyPlatforms(String wxAppId, String code, String componentAppId,
            String componentAccessToken);

    WechatMiniProgramLogin exchangeSessionByCode(String wxAppId, String wxAppSecret, String code);
}
