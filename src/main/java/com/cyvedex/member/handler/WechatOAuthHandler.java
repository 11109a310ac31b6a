package com.cyvedex.member.handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The raw response is passed, so an implementation may write to it or redirect.
 */
public interface WechatOAuthHandler {
    /**
     * 处理微信授权完成后业务
     * @param req 请求对象
     * @param res 响应对象
     */
    void doAfterWechatOAuth(HttpServletRequest req, HttpServletResponse res);
}
