// Stand-in for the maker's JS-SDK signature answer (the fields wx.config takes).
package com.cyvedex.wechat.model.jsapiticket;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class JsApiTicketSign {

    private String appId;

    private String url;

    private long timestamp;

    private String nonceStr;

    private String signature;
}
