// Stand-in for WeChat's template message server, no network: the message is logged and answered as sent (errcode 0,
// msgid from a hash of its content), or refused with WeChat's error for a blank openid or template id or for
// keywords and values that do not pair up.
package com.cyvedex.wechat.api.impl;

import com.cyvedex.wechat.api.IWechatTemplate;
import com.cyvedex.wechat.model.message.SendMessageResponse;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class WechatTemplateImpl implements IWechatTemplate {

    private static final Logger logger = LoggerFactory.getLogger(WechatTemplateImpl.class);

    @Override
    public SendMessageResponse simpleSendTemplate(String openId, String templateId, String url, String[] keywords,
            String[] datas, String accessToken) {
        SendMessageResponse response;
        if (StringUtils.isBlank(openId)) {
            response = new SendMessageResponse(40003, "invalid openid", null);
        } else if (StringUtils.isBlank(templateId)) {
            response = new SendMessageResponse(40037, "invalid template_id", null);
        } else if (keywords == null || datas == null || keywords.length != datas.length) {
            response = new SendMessageResponse(47001, "data format error", null);
        } else {
            String content = openId + "|" + templateId + "|" + url + "|" + Arrays.toString(keywords) + "|"
                    + Arrays.toString(datas);
            response = new SendMessageResponse(0, "ok", Long.parseLong(WechatKeys.hash(content).substring(0, 15), 16));
        }
        Map<String, String> data = new LinkedHashMap<>();
        for (int i = 0; keywords != null && datas != null && i < Math.min(keywords.length, datas.length); i++) {
            data.put(keywords[i], datas[i]);
        }
        logger.info("template message to {} template {} url {} data {} -> {}", openId, templateId, url, data, response);
        return response;
    }
}
