package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cyvedex.member.domain.MemberLevelFee;
import com.cyvedex.member.service.impl.MemberLevelFeeService;
import com.cyvedex.member.service.impl.MemberLevelService;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;
import com.fasterxml.jackson.databind.JsonNode;
import com.simple.mybatis.JpaCriteria;

import java.net.http.HttpRequest;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

/** Helpers of the level and paid-membership tests: a logged-in member, levels and fees made through the admin API. */
abstract class MembershipTestSupport extends ApiTestSupport {
    @Autowired
    protected StringRedisTemplate redis;
    @Autowired
    protected WxAppService wxAppService;
    @Autowired
    protected MemberLevelService memberLevelService;
    @Autowired
    protected MemberLevelFeeService memberLevelFeeService;

    /** A member logged in through the SMS code and the mini-program login; the client keeps its session. */
    protected class Member {
        final Client client;
        final String id;
        final String mobile;

        Member(Client client, String id, String mobile) {
            this.client = client;
            this.id = id;
            this.mobile = mobile;
        }
    }

    protected Member member(String appId) {
        if (wxAppService.selectByAppId(appId, WxAppServiceTypeEnum.MINI_PROGRAM.value()) == null) {
            WxApp wxApp = new WxApp();
            wxApp.setAppId(appId);
            wxApp.setWxAppId("wx" + appId);
            wxApp.setWxAppSecret("secret");
            wxApp.setServiceType(WxAppServiceTypeEnum.MINI_PROGRAM.value());
            wxAppService.insert(wxApp);
        }
        Client c = client(appId);
        ThreadLocalRandom r = ThreadLocalRandom.current();
        String mobile = "139" + (10000000 + r.nextInt(89999999));
        String ip = "10." + r.nextInt(255) + "." + r.nextInt(255) + "." + r.nextInt(255);
        c.send(HttpRequest.newBuilder(c.uri("/api/v1/member/getSmsCode"))
                .header("Content-Type", "application/x-www-form-urlencoded").header("X-Forwarded-For", ip)
                .POST(HttpRequest.BodyPublishers.ofString(form("mobile", mobile))));
        String sms = redis.opsForValue().get("member_bind_" + mobile);
        JsonNode login = ok(c.post("/api/v1/member/login", "code", "code" + mobile, "mobile", mobile, "smsCode", sms));
        return new Member(c, login.get("memberId").asText(), mobile);
    }

    /** Saves a level through the admin API and gives its id. */
    protected String level(Client admin, String name, String type) {
        ok(admin.postJson("/api/admin/v1/memberLevel/saveOrUpdate", Map.of("name", name, "type", type, "level", 1)));
        return memberLevelService.select(JpaCriteria.builder().eq("appId", admin.appId).eq("name", name)).getId();
    }

    /** Saves a fee through the admin API and gives its id. */
    protected String fee(Client admin, String levelId, String name, String type, int length, int amount, boolean renewal,
            int seqNum) {
        ok(admin.postJson("/api/admin/v1/memberLevelFee/saveOrUpdate", Map.of("memberLevelId", levelId, "name", name,
                "type", type, "length", length, "amount", amount, "isAllowUnexpiredRenewal", renewal, "seqNum", seqNum)));
        return feeByName(admin.appId, name).getId();
    }

    protected MemberLevelFee feeByName(String appId, String name) {
        return memberLevelFeeService.select(JpaCriteria.builder().eq("appId", appId).eq("name", name));
    }

    protected static JsonNode ok(JsonNode response) {
        assertEquals(0, response.get("code").asInt(), response.toString());
        return response.get("data");
    }

    protected static void error(String message, JsonNode response) {
        assertEquals(message, response.get("message").asText(), response.toString());
        assertEquals(false, response.get("code").asInt() == 0, response.toString());
    }

    protected static OffsetDateTime time(JsonNode node) {
        return OffsetDateTime.parse(node.asText()).atZoneSameInstant(ZoneId.systemDefault()).toOffsetDateTime();
    }
}
