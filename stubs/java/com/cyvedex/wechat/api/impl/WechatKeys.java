// Stand-in for WeChat's servers: the one place where every value they would hand out is derived from its inputs.
package com.cyvedex.wechat.api.impl;

import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.service.WxAppService;
import com.simple.mybatis.JpaCriteria;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * H(x) = lowercase hex SHA-256 of the UTF-8 text x.
 * openId     = "o" + H(wxAppId + ":" + code), first 27 hex chars (28 chars in all)
 * unionId    = "u" + H(wxOpenPlatformId + ":" + openId), first 27 hex chars; only for an app with an open platform id
 * sessionKey = Base64(MD5(wxAppId + ":" + code)), i.e. the AES-128 key is the 16 MD5 bytes
 * tokens     = wxAppId + "." + H(kind + ":" + inputs), first 32 hex chars (the prefix names the app the token is for)
 */
public final class WechatKeys {

    private WechatKeys() {
    }

    public static String hash(String text) {
        return DigestUtils.sha256Hex(text == null ? "" : text);
    }

    public static String openId(String wxAppId, String code) {
        return "o" + hash(wxAppId + ":" + code).substring(0, 27);
    }

    /** Null unless the app is bound to an open platform. */
    public static String unionId(WxApp app, String openId) {
        if (app == null || StringUtils.isBlank(app.getWxOpenPlatformId())) {
            return null;
        }
        return "u" + hash(app.getWxOpenPlatformId() + ":" + openId).substring(0, 27);
    }

    public static String sessionKey(String wxAppId, String code) {
        return Base64.encodeBase64String(DigestUtils.md5((wxAppId + ":" + code).getBytes(StandardCharsets.UTF_8)));
    }

    public static String token(String wxAppId, String kind, String input) {
        return wxAppId + "." + hash(kind + ":" + input).substring(0, 32);
    }

    /** The live wx_app row with this WeChat appid, or null. */
    static WxApp app(WxAppService wxAppService, String wxAppId) {
        if (StringUtils.isBlank(wxAppId)) {
            return null;
        }
        return wxAppService.select(JpaCriteria.builder().eq("wxAppId", wxAppId).eq("isDeleted", false));
    }

    /** The app a token of {@link #token} was issued for, or null. */
    public static String appOfToken(String token) {
        int dot = token == null ? -1 : token.indexOf('.');
        return dot > 0 ? token.substring(0, dot) : null;
    }
}
