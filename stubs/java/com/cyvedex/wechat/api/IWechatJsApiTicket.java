// Stand-in for the maker's WeChat JS-SDK ticket signing API.
package com.cyvedex.wechat.api;

import com.cyvedex.wechat.model.jsapiticket.JsApiTicketSign;

public interface IWechatJsApiTicket {

    JsApiTicketSign createJsApiTicketSign(String url, String appId, String accessToken);
}
