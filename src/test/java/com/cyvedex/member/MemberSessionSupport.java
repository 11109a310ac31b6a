package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.service.WxAppService;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpRequest;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

/** Members logged in through the program's own login endpoints, and the WeChat apps those need. */
abstract class MemberSessionSupport extends ApiTestSupport {
    @Autowired
    protected WxAppService wxAppService;
    @Autowired
    protected StringRedisTemplate redis;

    /** The app's WeChat app of the service type (1 official account, 3 mini program), through the platform's service. */
    protected void wxApp(String appId, int serviceType) {
        WxApp app = new WxApp();
        app.setAppId(appId);
        app.setWxAppId("wx" + serviceType + appId);
        app.setWxAppSecret("secret");
        app.setServiceType(serviceType);
        wxAppService.insert(app);
    }

    /** A new mini-program member without a mobile number (login with a wx.login code); returns the login data. */
    protected JsonNode miniProgramMember(Client member) {
        return ok(member.post("/api/v1/member/login", "code", UUID.randomUUID().toString(), "isNeedMobile", false));
    }

    /** A new mini-program member registered with the SMS code sent to the mobile; returns the login data. */
    protected JsonNode smsMember(Client member, String code, String mobile, String appellation) {
        // each new user sends from their own address, so the per-address SMS limit is not shared between tests
        HttpRequest.Builder sms = HttpRequest.newBuilder(member.uri("/api/v1/member/getSmsCode"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("X-Forwarded-For", "10.11." + mobile.substring(7, 9) + "." + mobile.substring(9))
                .POST(HttpRequest.BodyPublishers.ofString(form("mobile", mobile)));
        assertEquals(200, member.send(sms).statusCode());
        String smsCode = redis.opsForValue().get("member_bind_" + mobile);
        return ok(member.post("/api/v1/member/login", "code", code, "mobile", mobile, "smsCode", smsCode,
                "appellation", appellation));
    }

    /** A new member made by the official account's OAuth callback (woacm=1): it has a WECHAT account. */
    protected void officialAccountMember(Client member) {
        member.send(HttpRequest.newBuilder(member.uri("/api/v1/wechat/oauth/receive?woacm=1&code=" + UUID.randomUUID())).GET());
    }

    protected static String mobile() {
        return "139" + String.format("%08d", (int) (Math.random() * 1e8));
    }

    protected static JsonNode ok(JsonNode response) {
        assertEquals(0, response.get("code").asInt(), response.toString());
        return response.get("data");
    }

    protected static String error(JsonNode response) {
        assertEquals(1, response.get("code").asInt(), response.toString());
        return response.get("message").asText();
    }
}
