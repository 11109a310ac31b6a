// Stand-in for the maker's open-platform component (third-party platform) token API.
package com.cyvedex.wechat.api;

public interface IWechatComponentAccessToken {

    boolean isOpenComponent();

    String getComponentAppId();

    String getComponentAppSecret();

    String getComponentToken(String componentAppId, String componentAppSecret, boolean forceRefresh);
}
