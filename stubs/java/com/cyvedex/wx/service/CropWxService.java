// Stand-in for corp (work) WeChat's OAuth server, no network: the authorize URL is built from its parameters and a
// code is exchanged for a user derived from it (openId = "o" + H(cropId + ":" + code), userId = H("userid:" + cropId
// + ":" + code) first 16 hex chars; H = hex SHA-256, see WechatKeys).
package com.cyvedex.wx.service;

import com.cyvedex.wechat.api.impl.WechatKeys;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.model.CropUser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class CropWxService {

    /** oauthType "1" or blank asks for snsapi_base, "2" for snsapi_privateinfo, anything else is used as the scope. */
    public String createCropOauth2Url(String cropId, String redirectUrl, String oauthType, String agentId, String state) {
        String scope = StringUtils.isBlank(oauthType) || "1".equals(oauthType) ? "snsapi_base"
                : "2".equals(oauthType) ? "snsapi_privateinfo" : oauthType;
        StringBuilder url = new StringBuilder("https://open.weixin.qq.com/connect/oauth2/authorize?appid=")
                .append(encode(cropId))
                .append("&redirect_uri=").append(encode(redirectUrl))
                .append("&response_type=code&scope=").append(encode(scope));
        if (StringUtils.isNotBlank(agentId)) {
            url.append("&agentid=").append(encode(agentId));
        }
        return url.append("&state=").append(encode(state)).append("#wechat_redirect").toString();
    }

    public CropUser getCropUserByCode(CropApp cropApp, String code) {
        String cropId = cropApp.getCropId();
        return new CropUser(WechatKeys.openId(cropId, code),
                WechatKeys.hash("userid:" + cropId + ":" + code).substring(0, 16));
    }

    private static String encode(String text) {
        return URLEncoder.encode(StringUtils.defaultString(text), StandardCharsets.UTF_8);
    }
}
