// Stand-in for the maker's WeChat access token API (the current app's service account appid/secret and its token).
package com.cyvedex.wechat.api;

public interface IWechatAccessToken {

    /** WeChat appid of the current request's service account, or null. */
    String getAppId();

    String getAppSecret(String appId);

    String getAppSecret();

    String getToken(String appId, boolean forceRefresh);
}
