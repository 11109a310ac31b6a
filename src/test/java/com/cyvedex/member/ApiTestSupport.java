package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.fail;

import com.cyvedex.base.enums.ConfigEnum;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.wechat.api.impl.WechatKeys;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Starts the whole program on a random port against the real MariaDB, Redis and RabbitMQ, and calls it over HTTP
 * as a new user would: a cookie jar and the appId header. Below the client: the WeChat apps and the members
 * (logged in through the program's own login endpoints) that the tests need.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestSupport {
    protected static final ObjectMapper JSON = new ObjectMapper();

    static {
        // A fresh upload folder that does not exist yet when the program starts, as on a new machine.
        System.setProperty("file.upload.dir", "target/upload-" + UUID.randomUUID());
    }

    @LocalServerPort
    protected int port;
    @Autowired
    protected WxAppService wxAppService;
    @Autowired
    protected ConfigService configService;
    @Autowired
    protected StringRedisTemplate redis;

    /** A fresh app id, so that each test sees only its own rows. */
    protected static String newAppId() {
        return "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
    }

    protected Client client(String appId) {
        return new Client(appId);
    }

    protected class Client {
        public final String appId;
        private final HttpClient http;

        Client(String appId) {
            this.appId = appId;
            this.http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        }

        /** GET with query parameters given as name, value, name, value ... */
        public JsonNode get(String path, Object... params) {
            return json(send(HttpRequest.newBuilder(uri(path + "?" + form(params))).GET()));
        }

        /** POST with a form body given as name, value, name, value ... */
        public JsonNode post(String path, Object... params) {
            return json(send(HttpRequest.newBuilder(uri(path))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(form(params)))));
        }

        /** POST with a JSON body. */
        public JsonNode postJson(String path, Object body) {
            try {
                return json(send(HttpRequest.newBuilder(uri(path))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(JSON.writeValueAsString(body)))));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public HttpResponse<byte[]> send(HttpRequest.Builder request) {
            try {
                return http.send(request.header("appId", appId).build(), HttpResponse.BodyHandlers.ofByteArray());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public URI uri(String path) {
            return URI.create("http://127.0.0.1:" + port + path);
        }

        private JsonNode json(HttpResponse<byte[]> response) {
            try {
                return JSON.readTree(response.body());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(new String(response.body(), StandardCharsets.UTF_8), e);
            }
        }
    }

    protected static String form(Object... params) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] == null) continue;
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(String.valueOf(params[i]), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(params[i + 1]), StandardCharsets.UTF_8));
        }
        return form.toString();
    }

    /** The data of a success response (code 0). */
    protected static JsonNode ok(JsonNode response) {
        assertEquals(0, response.get("code").asInt(), response.toString());
        return response.get("data");
    }

    /** The message of a plain error response (code 1). */
    protected static String error(JsonNode response) {
        assertEquals(1, response.get("code").asInt(), response.toString());
        return response.get("message").asText();
    }

    /** An error response (any code but 0) with the message. */
    protected static void assertError(String message, JsonNode response) {
        assertNotEquals(0, response.get("code").asInt(), response.toString());
        assertEquals(message, response.get("message").asText(), response.toString());
    }

    /** Waits (at most 15 s) for work done apart from the request (a listener, a task) to show. */
    protected static void await(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!condition.getAsBoolean()) {
            fail("Not seen within 15 s: " + what);
        }
    }

    // ---- WeChat apps and app settings, through the platform module's replacement services

    /** A WxApp row of the app (service type 3 mini program, 1 service account); returns its WeChat appid. */
    protected String wxApp(String appId, int serviceType) {
        return wxApp(appId, serviceType, null);
    }

    /** The same, bound to the open platform when openPlatformId is given. */
    protected String wxApp(String appId, int serviceType, String openPlatformId) {
        WxApp app = new WxApp();
        app.setAppId(appId);
        app.setWxAppId("wx" + newAppId().substring(1, 17));
        app.setWxAppSecret("secret");
        app.setWxOpenPlatformId(openPlatformId);
        app.setServiceType(serviceType);
        app.setPurpose("default");
        wxAppService.insert(app);
        return app.getWxAppId();
    }

    /** The app's config for open registration without audit: new members are admitted at once. */
    protected void openRegistrationWithoutAudit(String appId) {
        configService.insert(configService.create(appId, 1, ConfigEnum.open_register.name(), "open register", "1", null, 1, null, (short) 0, true));
        configService.insert(configService.create(appId, 1, ConfigEnum.is_need_audit.name(), "need audit", "0", null, 1, null, (short) 0, true));
    }

    /** A fresh app with a mini program and open registration without audit. */
    protected String newMemberApp() {
        return newMemberApp(true);
    }

    /** Without admission settings, new members stay NEW until they complete their profile. */
    protected String newMemberApp(boolean admitted) {
        String appId = newAppId();
        wxApp(appId, WxAppServiceTypeEnum.MINI_PROGRAM.value());
        if (admitted) {
            openRegistrationWithoutAudit(appId);
        }
        return appId;
    }

    // ---- members, logged in through the program's own login endpoints

    /** A member logged in; its client keeps the session. */
    protected static final class Member {
        public final Client client;
        public final String id;
        public final String mobile;

        Member(Client client, JsonNode login, String mobile) {
            this.client = client;
            this.id = login.get("memberId").asText();
            this.mobile = mobile;
        }
    }

    protected static String mobile() {
        return "139" + (10000000 + ThreadLocalRandom.current().nextInt(89999999));
    }

    /** A new mini-program member without a mobile number (login with a wx.login code); returns the login data. */
    protected JsonNode miniProgramMember(Client member) {
        return ok(member.post("/api/v1/member/login", "code", UUID.randomUUID().toString(), "isNeedMobile", false));
    }

    /**
     * A new member of the app with a new mobile, logged in by a WeChat code and the mobile (as the mini program
     * hands it over, encrypted), without an SMS code.
     */
    protected Member phoneLogin(String appId, String appellation) {
        Client client = client(appId);
        String mobile = mobile();
        String wxAppId = wxAppService.selectByAppId(appId, WxAppServiceTypeEnum.MINI_PROGRAM.value()).getWxAppId();
        try {
            return new Member(client, loginWithPhone(client, wxAppId, "code-" + mobile, mobile, appellation), mobile);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new member of the app registered with the SMS code sent to a new mobile. */
    protected Member smsLogin(String appId, String appellation) {
        Client client = client(appId);
        String mobile = mobile();
        return new Member(client, smsMember(client, UUID.randomUUID().toString(), mobile, appellation), mobile);
    }

    /** The same on the given client; returns the login data. */
    protected JsonNode smsMember(Client member, String appellation) {
        return smsMember(member, UUID.randomUUID().toString(), mobile(), appellation);
    }

    /**
     * A new mini-program member registered with the SMS code sent to the mobile (the app's mini program is made if
     * missing); returns the login data.
     */
    protected JsonNode smsMember(Client member, String code, String mobile, String appellation) {
        if (wxAppService.selectByAppId(member.appId, WxAppServiceTypeEnum.MINI_PROGRAM.value()) == null) {
            wxApp(member.appId, WxAppServiceTypeEnum.MINI_PROGRAM.value());
        }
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

    /** What a mini program sends: {iv, encryptedData} of the JSON under the session key of (wxAppId, code). */
    protected static String[] encrypt(String wxAppId, String code, String json) throws Exception {
        byte[] iv = new byte[16];
        ThreadLocalRandom.current().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(Base64.getDecoder().decode(WechatKeys.sessionKey(wxAppId, code)), "AES"),
                new IvParameterSpec(iv));
        return new String[] {Base64.getEncoder().encodeToString(iv),
                Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)))};
    }

    /** Logs a new member in with a WeChat code and an encrypted phone; returns the login data. */
    protected static JsonNode loginWithPhone(Client c, String wxAppId, String code, String mobile, String appellation) throws Exception {
        String[] enc = encrypt(wxAppId, code, "{\"phoneNumber\":\"" + mobile + "\"}");
        return ok(c.post("/api/v1/member/login", "code", code, "iv", enc[0], "encryptedData", enc[1], "appellation", appellation));
    }

    /** The WeChat OAuth callback (official account) with the query; returns the HTTP status. */
    protected static int oauth(Client c, String query) {
        return c.send(HttpRequest.newBuilder(c.uri("/api/v1/wechat/oauth/receive?" + query)).GET()).statusCode();
    }

    /** A new member made by the official account's OAuth callback (woacm=1): it has a WECHAT account. */
    protected static void officialAccountMember(Client member) {
        oauth(member, "woacm=1&code=" + UUID.randomUUID());
    }
}
