// Stand-in for the maker's template message sender: finds the app's template for the code and hands one message per
// receiver to the local IWechatTemplate stand-in, which logs it and answers it as sent.
package com.cyvedex.wx.component;

import com.cyvedex.wechat.api.IWechatAccessToken;
import com.cyvedex.wechat.api.IWechatTemplate;
import com.cyvedex.wechat.model.message.SendMessageResponse;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.domain.WxMsgTemplate;
import com.cyvedex.wx.model.WxMsgTemplateParamter;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.service.WxMsgTemplateService;
import com.simple.mybatis.JpaCriteria;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WxMsgTemplateSender {

    private static final Logger logger = LoggerFactory.getLogger(WxMsgTemplateSender.class);

    @Autowired
    private WxMsgTemplateService wxMsgTemplateService;
    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private IWechatAccessToken wechatAccessToken;
    @Autowired
    private IWechatTemplate wechatTemplate;

    /** One answer per receiver; none when the app has no live template with the code and service type. */
    public List<SendMessageResponse> sendTemplate(WxMsgTemplateParamter param) {
        List<SendMessageResponse> responses = new ArrayList<>();
        JpaCriteria criteria = JpaCriteria.builder().eq("appId", param.getAppId())
                .eq("type", param.getTemplateCode()).eq("isDeleted", false);
        if (param.getServiceType() != null) {
            criteria.eq("serviceType", param.getServiceType());
        }
        WxMsgTemplate template = wxMsgTemplateService.select(criteria);
        if (template == null) {
            logger.warn("no message template {} for app {}, not sent: {}", param.getTemplateCode(), param.getAppId(), param);
            return responses;
        }
        WxApp app = param.getServiceType() == null ? null
                : wxAppService.selectByAppId(param.getAppId(), param.getServiceType());
        String accessToken = app == null ? null : wechatAccessToken.getToken(app.getWxAppId(), false);
        String[] keywords = param.getData().keySet().toArray(new String[0]);
        String[] datas = param.getData().values().toArray(new String[0]);
        if (param.getOpenIds() != null) {
            for (String openId : param.getOpenIds()) {
                responses.add(wechatTemplate.simpleSendTemplate(openId, template.getTemplateId(), param.getUrl(),
                        keywords, datas, accessToken));
            }
        }
        return responses;
    }
}
