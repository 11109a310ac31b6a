/*
 * Sends the MEMBER_REGISTER_SUCCESS WeChat template message on a Spring async thread.
 * sendMemberRegisterMsg chooses the link from the service type and looks up the app's level-0
 * member level name. It fills mobile, memberName, level and registerTime into a
 * WxMsgTemplateParamter addressed to the one given open id, then hands it to WxMsgTemplateSender.
 * A blank open id sends nothing.
 */
package com.cyvedex.member.task;

import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.domain.MemberLevel;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.member.service.impl.MemberLevelService;
import com.cyvedex.wx.component.WxMsgTemplateSender;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.model.WxMsgTemplateParamter;

import java.util.Arrays;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class MemberWxMsgTemplateTask {
    private static final Logger logger = LoggerFactory.getLogger(MemberWxMsgTemplateTask.class);
    
    @Autowired
    private MemberLevelService memberLevelService;
    
    @Autowired
    private WxMsgTemplateSender wxMsgTemplateSender;
    
    @Autowired
    private MemberAccountService memberAccountService;
    
    /**
     * FastDateFormat is thread-safe, so concurrent async calls can share this one static instance.
     * It formats in the server's default time zone, to the second.
     */
    private static final FastDateFormat TIME_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");
    /**
     * Link used for every service type except mini program.
     */
    private static final String H5_MINE_URL = "DOMAIN/CONTEXT/mobile/POUND/pages/mine/index?wo=1&wot=2&woacm=1&mpl=1";
    /**
     * Relative page path used when the service type is mini program.
     */
    private static final String MINI_MINE_URL = "pages/mine/index";
    
    private String getOpenId(String memberId, int serviceType) {
        MemberAccount account = null;
        // 3 为小程序
        if (serviceType == WxAppServiceTypeEnum.MINI_PROGRAM.value()) {
            account = memberAccountService.selectProgramAccount(memberId);
        } else {
            account = memberAccountService.selectWechatAccount(memberId);
        }
        if (account != null && StringUtils.isNotBlank(account.getUsername())) {
            return account.getUsername();
        }
        return "";
    } 
    
    @Async
    public void sendMemberRegisterMsg(
        String wechatOpenId,
        String memberName,
        String mobile,
        String appId,
        Integer serviceType
    ) {
       // A null or blank open id skips the whole send, including the level lookup.
       if (StringUtils.isNotBlank(wechatOpenId)) {
            String linkUrl = H5_MINE_URL;
            // serviceType is unboxed here. A null serviceType with a non-blank open id throws
            // NullPointerException on the async thread.
            if (serviceType.intValue() == WxAppServiceTypeEnum.MINI_PROGRAM.value()) {
                linkUrl = MINI_MINE_URL;
            }
            
            // Level 0 is looked up for this app. With no such level, the template shows "无".
            MemberLevel level = memberLevelService.selectByLevel(0, appId);
            String levelName = (level != null) ? level.getName() : "无";
            
            String templateCode = "MEMBER_REGISTER_SUCCESS";
            WxMsgTemplateParamter param = WxMsgTemplateParamter.builder(appId, templateCode, 
                Arrays.asList(wechatOpenId), linkUrl);
            param.setServiceType(serviceType);
           
            param.set("mobile", mobile)
                 .set("memberName", memberName)
                 .set("level", levelName)
                 .set("registerTime", TIME_FORMAT.format(new Date()));
            
            wxMsgTemplateSender.sendTemplate(param);
        }
    }
}
