// Stand-in for the maker's WeChat web OAuth and fan information API.
package com.cyvedex.wechat.api;

import com.cyvedex.wechat.model.OAuthAccessToken;
import com.cyvedex.wechat.model.fans.WechatFans;

public interface IWechatFans {

    OAuthAccessToken getOauthAccessToken(String componentAppId, String componentToken, String appId, String code);

    OAuthAccessToken getOauthAccessToken(String appId, String appSecret, String code);

    WechatFans getWechatFansByOpenId(String accessToken, String openId);

    WechatFans getWechatFansByOpenId2(String accessToken, String openId);

    boolean isSubscribe(String accessToken, String openId);
}
