/*
 * Sends real HTTP requests to the started program and checks how its servlet filters answer,
 * through the JSON body or the redirect headers. Each test uses a client bound to a fresh app id.
 * The WeChat tests first register a SERVICE-type WeChat app for that id with wxApp, then compare
 * the Location of the 302 reply against an address built from server.domain. The session test
 * passes a WPGSESSID header and reads the openId that the callback stores in Redis under "openId"
 * plus the session id.
 */
package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wechat.api.impl.WechatKeys;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

/**
 * The servlet filters as the started program joins them: errors through WegoExceptionFilter, validation
 * messages, and the WeChat OAuth redirect and callback.
 */
class FilterWiringTest extends ApiTestSupport {
    /**
     * The endpoint shared by the validation, redirect and session tests.
     */
    private static final String SUBSCRIPTION = "/api/v1/msg-template/get-subscription";

    /**
     * The base the OAuth callback address starts with; the expected redirect_uri is built from it.
     */
    @Value("${server.domain}")
    private String domain;

    @Test
    void aMemberEndpointWithoutSessionAnswersNotMemberThroughTheExceptionFilter() {
        JsonNode body = client(newAppId()).get("/api/v1/daily-sign-in/status");
        assertEquals(12001, body.get("code").asInt());
        assertEquals("请先登录会员", body.get("message").asText());
        // The reply carries a code and a message but no data field.
        assertFalse(body.has("data"), "written by WegoExceptionFilter, not a RestResponse");

        // any other failure is answered as an error too (an admin's tag batch without tag ids)
        assertError("操作失败", client(newAppId()).postJson("/api/admin/v1/memberTag/insertBatch", Map.of("memberId", "m1")));
    }

    @Test
    void aBadParameterOfAValidatedControllerAnswersItsMessage() {
        // An empty type fails validation: the code is non-zero and the message is the validator's
        // own.
        JsonNode body = client(newAppId()).get(SUBSCRIPTION, "type", "", "sourceId", "s1");
        assertNotEquals(0, body.get("code").asInt());
        assertEquals("模版不能为空", body.get("message").asText());
    }

    @Test
    void aWechatBrowserGetWithWoIsRedirectedToTheAuthorizeAddress() {
        Client member = client(newAppId());
        String wxAppId = wxApp(member.appId, WxAppServiceTypeEnum.SERVICE.value());
        // wo=1, together with a User-Agent containing MicroMessenger, makes the filter redirect;
        // the callback keeps the whole query.
        String query = "type=t1&sourceId=s1&wo=1";
        HttpResponse<byte[]> response = member.send(HttpRequest.newBuilder(member.uri(SUBSCRIPTION + "?" + query))
                .header("User-Agent", "Mozilla/5.0 (iPhone) MicroMessenger/8.0.40").GET());
        assertEquals(302, response.statusCode());
        // The expected callback is domain + path + query, URL-encoded with UTF-8, exactly as it
        // must appear in redirect_uri.
        String callback = URLEncoder.encode(domain + SUBSCRIPTION + "?" + query, StandardCharsets.UTF_8);
        assertEquals("https://open.weixin.qq.com/connect/oauth2/authorize?appid=" + wxAppId + "&redirect_uri=" + callback
                + "&response_type=code&scope=snsapi_base&state=state#wechat_redirect",
                response.headers().firstValue("Location").orElse(null));

        // a callback whose code gets no token (no official account here) asks WeChat for a new code, without the old one
        Client other = client(newAppId());
        String location = other.send(HttpRequest.newBuilder(other.uri(SUBSCRIPTION + "?" + query + "&code=c0&state=state"))
                .header("User-Agent", "MicroMessenger/8.0.40").GET()).headers().firstValue("Location").orElseThrow();
        // The new redirect_uri equals the first callback, so the failed code and state parameters
        // are dropped from it.
        assertTrue(location.contains("&redirect_uri=" + callback + "&response_type="), location);
    }

    @Test
    void theOauthCallbackPutsTheOpenIdInTheSession() {
        Client member = client(newAppId());
        String wxAppId = wxApp(member.appId, WxAppServiceTypeEnum.SERVICE.value());
        String session = UUID.randomUUID().toString().replace("-", "");
        // Before the callback, this session has no openId, and the endpoint answers 12006.
        assertEquals(12006, subscription(member, session).get("code").asInt());

        HttpResponse<byte[]> response = member.send(HttpRequest.newBuilder(
                member.uri("/api/v1/wechat/oauth/receive?code=c1")).header("WPGSESSID", session).GET());
        assertEquals(302, response.statusCode());
        // The openId expected for this WeChat app and code "c1" is stored under "openId" plus the
        // session id.
        assertEquals(WechatKeys.openId(wxAppId, "c1"), redis.opsForValue().get("openId" + session));
        // With the openId now stored, the same session call succeeds with code 0.
        assertEquals(0, subscription(member, session).get("code").asInt());
    }

    /**
     * Calls the subscription endpoint with the session header and parses the body. The IOException
     * is rethrown unchecked so that callers need no throws clause.
     */
    private JsonNode subscription(Client member, String session) {
        HttpResponse<byte[]> response = member.send(HttpRequest.newBuilder(
                member.uri(SUBSCRIPTION + "?type=t1&sourceId=s1")).header("WPGSESSID", session).GET());
        try {
            return JSON.readTree(response.body());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
