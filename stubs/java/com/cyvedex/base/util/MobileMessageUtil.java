// Stand-in for the SMS gateway: sends nothing, logs the message it would send and answers with its parameters.
package com.cyvedex.base.util;

import java.util.ArrayList;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class MobileMessageUtil {

    public static SmsResponse sendMessage(String mobile, ArrayList<String> params, int templateId, String appId,
            String appSecret, String appName) {
        log.info("SMS not sent (stand-in): to {} template {} app {} ({}) params {}", mobile, templateId, appName,
                appId, params);
        return new SmsResponse(new ArrayList<>(params));
    }
}
