// Stand-in for fetching the open-platform component access token from the production environment, no network: a
// token is derived for each two-hour window ("component." + H("component:" + window), H = hex SHA-256, 32 chars).
package com.cyvedex.wx.util;

import com.cyvedex.wechat.api.impl.WechatKeys;

public final class ComponentAccessTokenUtil {

    private ComponentAccessTokenUtil() {
    }

    public static String getComponentAccessTokenFromProduceEnv() {
        long window = System.currentTimeMillis() / 7_200_000L;
        return WechatKeys.token("component", "component", String.valueOf(window));
    }
}
