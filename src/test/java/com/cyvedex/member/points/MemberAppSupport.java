package com.cyvedex.member.points;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import com.cyvedex.base.enums.ConfigEnum;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.member.ApiTestSupport;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * An app whose mini program is set up and whose members are admitted on registration, and members logged in
 * to it through the program's own login (a WeChat code plus a phone number).
 */
abstract class MemberAppSupport extends ApiTestSupport {
    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private ConfigService configService;

    /** A fresh app with a mini program (platform wx module) and open registration without audit (base config). */
    protected String newMemberApp() {
        return newMemberApp(true);
    }

    /** Without admission settings, new members stay NEW until they complete their profile. */
    protected String newMemberApp(boolean admitted) {
        String appId = newAppId();
        WxApp app = new WxApp();
        BaseDomainUtil.initBaseDomain(app, appId);
        app.setWxAppId("wx" + appId);
        app.setWxAppSecret("secret");
        app.setName("mini program");
        app.setServiceType(WxAppServiceTypeEnum.MINI_PROGRAM.value());
        app.setPurpose("default");
        wxAppService.insert(app);
        if (!admitted) {
            return appId;
        }
        configService.insert(configService.create(appId, 1, ConfigEnum.open_register.name(), "open register", "1", null, 1, null, (short) 0, true));
        configService.insert(configService.create(appId, 1, ConfigEnum.is_need_audit.name(), "need audit", "0", null, 1, null, (short) 0, true));
        return appId;
    }

    /** A new member of the app, logged in through /api/v1/member/login; the client keeps its session. */
    protected Member login(String appId, String appellation) {
        Client client = client(appId);
        String mobile = "139" + (10000000 + ThreadLocalRandom.current().nextInt(90000000));
        JsonNode login = client.post("/api/v1/member/login", "code", "code-" + mobile, "mobile", mobile,
                "appellation", appellation);
        assertEquals(0, login.get("code").asInt(), login.toString());
        return new Member(client, login.get("data").get("memberId").asText());
    }

    protected static JsonNode ok(JsonNode response) {
        assertEquals(0, response.get("code").asInt(), response.toString());
        return response.get("data");
    }

    protected static void assertError(String message, JsonNode response) {
        assertEquals(1, response.get("code").asInt(), response.toString());
        assertEquals(message, response.get("message").asText());
    }

    /** Waits (at most 15 s) for a listener's work to show. */
    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(200)) {
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("Not seen within 15 s: " + what);
    }

    protected static final class Member {
        final Client client;
        final String id;

        Member(Client client, String id) {
            this.client = client;
            this.id = id;
        }
    }
}
