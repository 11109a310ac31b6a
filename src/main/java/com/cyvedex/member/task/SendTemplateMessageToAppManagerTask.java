/*
 * On an async thread, sends one WeChat template message to each given app manager, addressed to
 * the manager's WeChat open id. Every send uses the template id, keywords and data arrays from the
 * MessgaeTemplateResponse and the caller's access token. The response and each send result are
 * logged at error level.
 */
package com.cyvedex.member.task;

import com.cyvedex.member.domain.AppManager;
import com.cyvedex.wechat.api.IWechatTemplate;
import com.cyvedex.wechat.model.message.SendMessageResponse;
import com.cyvedex.wx.model.MessgaeTemplateResponse;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * 发送模板消息
 */
@Component
public class SendTemplateMessageToAppManagerTask {
    
    @Autowired
    private IWechatTemplate wechatTemplateHelper;

    private Logger logger = LoggerFactory.getLogger(SendTemplateMessageToAppManagerTask.class);
    
    @Async
    public void sendTemplateMessage(List<AppManager> managers, MessgaeTemplateResponse response, String accessToken) {
        String templateId = response.getWechatTemplateId();
        // No link is attached. An empty url goes to every send.
        String url = "";
        String[] keywords = response.getKeywords();
        String[] datas = response.getDatas();
        //遍历所有的管理员
        for (AppManager appManager : managers) {
            String openId = appManager.getWechatOpenId();
            logger.error("{}", response);
            // Send results are only logged, so a failed response does not stop the loop, but an
            // exception from the helper ends it for the remaining managers.
            SendMessageResponse sendMessageResponse = wechatTemplateHelper.simpleSendTemplate(openId, templateId, url, keywords, datas, accessToken);
            logger.error("{}", sendMessageResponse);
        }
    }
}
