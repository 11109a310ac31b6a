// Stand-in for WeChat's web OAuth and fan information server, no network: a code gives openId "o" + H(appid + ":" +
// code) and a token naming the appid; a fan's nickname ("微信用户" + 6 hex chars) and sex (0-2) are derived from the
// openId, its unionId only for an app bound to an open platform, its head image is empty (see WechatKeys). A fan is
// subscribed when a live wx_fans row has its openId.
package com.cyvedex.wechat.api.impl;

import com.cyvedex.wechat.api.IWechatFans;
import com.cyvedex.wechat.exception.GetAccessTokenFailException;
import com.cyvedex.wechat.model.OAuthAccessToken;
import com.cyvedex.wechat.model.fans.WechatFans;
import com.cyvedex.wx.domain.WxFans;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.service.WxFansService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WechatFansImpl implements IWechatFans {

    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private WxFansService wxFansService;

    @Override
    public OAuthAccessToken getOauthAccessToken(String componentAppId, String componentToken, String appId, String code) {
        return exchange(appId, code);
    }

    @Override
    public OAuthAccessToken getOauthAccessToken(String appId, String appSecret, String code) {
        return exchange(appId, code);
    }

    @Override
    public WechatFans getWechatFansByOpenId(String accessToken, String openId) {
        return fans(accessToken, openId);
    }

    @Override
    public WechatFans getWechatFansByOpenId2(String accessToken, String openId) {
        return fans(accessToken, openId);
    }

    @Override
    public boolean isSubscribe(String accessToken, String openId) {
        WxFans fans = StringUtils.isBlank(openId) ? null : wxFansService.selectById(openId);
        return fans != null && !Boolean.TRUE.equals(fans.getIsDeleted());
    }

    private static OAuthAccessToken exchange(String appId, String code) {
        if (StringUtils.isBlank(appId)) {
            throw new GetAccessTokenFailException(40013, "invalid appid");
        }
        if (StringUtils.isBlank(code)) {
            throw new GetAccessTokenFailException(40029, "invalid code");
        }
        return new OAuthAccessToken(WechatKeys.token(appId, "oauth", code), WechatKeys.openId(appId, code));
    }

    private WechatFans fans(String accessToken, String openId) {
        String h = WechatKeys.hash("fans:" + openId);
        String unionId = WechatKeys.unionId(WechatKeys.app(wxAppService, WechatKeys.appOfToken(accessToken)), openId);
        return new WechatFans(openId, unionId, "微信用户" + h.substring(0, 6), Character.digit(h.charAt(0), 16) % 3, "");
    }
}
