// Stand-in for the maker's WeChat template message API.
package com.cyvedex.wechat.api;

import com.cyvedex.wechat.model.message.SendMessageResponse;

public interface IWechatTemplate {

    SendMessageResponse simpleSendTemplate(String openId, String templateId, String url, String[] keywords,
            String[] datas, String accessToken);
}
