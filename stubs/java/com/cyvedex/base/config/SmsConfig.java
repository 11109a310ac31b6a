// Stand-in for the platform's SMS settings (sms.app-id, sms.app-secret, sms.app-name).
package com.cyvedex.base.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import lombok.Getter;

@Getter
@Component
public class SmsConfig {
    @Value("${sms.app-id:}")
    private String appId;

    @Value("${sms.app-secret:}")
    private String appSecret;

    @Value("${sms.app-name:}")
    private String appName;
}
