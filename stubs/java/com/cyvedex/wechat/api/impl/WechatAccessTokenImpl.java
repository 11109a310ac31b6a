// Stand-in for WeChat's access token server, no network: appid and secret come from the current app's service
// account row in wx_app, and a token is derived from the appid (see WechatKeys).
package com.cyvedex.wechat.api.impl;

import com.cyvedex.wechat.api.IWechatAccessToken;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WechatAccessTokenImpl implements IWechatAccessToken {

    @Autowired
    private WxAppService wxAppService;

    @Override
    public String getAppId() {
        WxApp app = currentApp();
        return app == null ? null : app.getWxAppId();
    }

    @Override
    public String getAppSecret(String appId) {
        WxApp app = WechatKeys.app(wxAppService, appId);
        return app == null ? null : app.getWxAppSecret();
    }

    @Override
    public String getAppSecret() {
        WxApp app = currentApp();
        return app == null ? null : app.getWxAppSecret();
    }

    @Override
    public String getToken(String appId, boolean forceRefresh) {
        return WechatKeys.token(appId, "access_token", appId);
    }

    private WxApp currentApp() {
        return wxAppService.getCacheByAppId(wxAppService.getAppId(), WxAppServiceTypeEnum.SERVICE.value());
    }
}
