// Stand-in for the maker's template message request: template code, receivers, link and keyed values.
package com.cyvedex.wx.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@ToString
public class WxMsgTemplateParamter {

    private final String appId;

    private final String templateCode;

    private final List<String> openIds;

    private final String url;

    @Setter
    private Integer serviceType;

    private final Map<String, String> data = new LinkedHashMap<>();

    private WxMsgTemplateParamter(String appId, String templateCode, List<String> openIds, String url) {
        this.appId = appId;
        this.templateCode = templateCode;
        this.openIds = openIds;
        this.url = url;
    }

    public static WxMsgTemplateParamter builder(String appId, String templateCode, List<String> openIds, String url) {
        return new WxMsgTemplateParamter(appId, templateCode, openIds, url);
    }

    public WxMsgTemplateParamter set(String key, String value) {
        data.put(key, value);
        return this;
    }
}
