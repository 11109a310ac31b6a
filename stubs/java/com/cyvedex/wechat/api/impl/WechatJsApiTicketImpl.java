// Stand-in for WeChat's JS-SDK ticket server, no network: ticket = H("jsapi_ticket:" + accessToken), nonceStr =
// H(url + ":" + timestamp) first 16 chars, and the signature is WeChat's SHA-1 over ticket, nonce, timestamp and url.
package com.cyvedex.wechat.api.impl;

import com.cyvedex.wechat.api.IWechatJsApiTicket;
import com.cyvedex.wechat.model.jsapiticket.JsApiTicketSign;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.stereotype.Service;

@Service
public class WechatJsApiTicketImpl implements IWechatJsApiTicket {

    @Override
    public JsApiTicketSign createJsApiTicketSign(String url, String appId, String accessToken) {
        String ticket = WechatKeys.hash("jsapi_ticket:" + accessToken);
        long timestamp = System.currentTimeMillis() / 1000;
        String nonceStr = WechatKeys.hash(url + ":" + timestamp).substring(0, 16);
        String signature = DigestUtils.sha1Hex("jsapi_ticket=" + ticket + "&noncestr=" + nonceStr + "&timestamp="
                + timestamp + "&url=" + url);
        return new JsApiTicketSign(appId, url, timestamp, nonceStr, signature);
    }
}
