// Stand-in for WeChat's open-platform component token server, no network: the component settings come from the
// properties wechat.component.enabled (default false), wechat.component.app-id and wechat.component.app-secret, and
// the token is derived from id and secret (see WechatKeys).
package com.cyvedex.wechat.api.impl;

import com.cyvedex.wechat.api.IWechatComponentAccessToken;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class WechatComponentAccessTokenImpl implements IWechatComponentAccessToken {

    @Value("${wechat.component.enabled:false}")
    private boolean enabled;
    @Value("${wechat.component.app-id:}")
    private String componentAppId;
    @Value("${wechat.component.app-secret:}")
    private String componentAppSecret;

    @Override
    public boolean isOpenComponent() {
        return enabled;
    }

    @Override
    public String getComponentAppId() {
        return componentAppId;
    }

    @Override
    public String getComponentAppSecret() {
        return componentAppSecret;
    }

    @Override
    public String getComponentToken(String componentAppId, String componentAppSecret, boolean forceRefresh) {
        return WechatKeys.token(componentAppId, "component_access_token", componentAppId + ":" + componentAppSecret);
    }
}
