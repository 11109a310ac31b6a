package com.cyvedex.member.handler;

import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.model.CropUser;

/**
 * Contract only: implementations receive the authorized user together with both app records.
 */
public interface CropOAuthHandler {
    /**
     * 在微信网页授权成功后的处理。
     * @param wxApp 公众号/小程序
     * @param cropApp 企业号应用
     * @param cropUser 授权用户
     */
    void doAfterWechatOAuth(WxApp wxApp, CropApp cropApp, CropUser cropUser);
}
