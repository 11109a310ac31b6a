/*
 * Exercises member login against a simulated WeChat side: session exchange by code, phone login
 * with decryption, open-platform unionId binding, SMS-code login and registration status.
 * WechatKeys produces the same openId and hash values the server side produces, so tests can
 * predict ids from a code. Database state is checked with raw SQL through JdbcTemplate, SMS codes
 * are read from Redis, and asynchronous login hooks are checked by polling the table or the
 * captured output. Each test uses fresh app ids and mobiles so that rows and rate limits from
 * other tests do not interfere.
 */
package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.member.domain.CouponRuleSendToMember;
import com.cyvedex.member.service.impl.CouponRuleSendToMemberService;
import com.cyvedex.member.service.impl.CouponRuleService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.wechat.api.impl.WechatKeys;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.jdbc.core.JdbcTemplate;

/** Jobs 1-3 of jobs.md: mini program session, WeChat code and phone login, SMS code login; and the status check. */
@ExtendWith(OutputCaptureExtension.class)
class MemberLoginApiTest extends ApiTestSupport {
    @Autowired
    CouponRuleService couponRuleService;
    @Autowired
    CouponRuleSendToMemberService sendToMemberService;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    MemberService memberService;

    @Test
    void authorizeExchangesTheCodeAndCreatesABareAccountThenShowsTheMember(CapturedOutput output) throws Exception {
        Client c = client(newAppId());
        String wx = wxApp(c.appId, 3);
        // A known secret is stored so that the log can later be searched to confirm it was never
        // printed.
        jdbc.update("update wx_app set wx_app_secret=? where wx_app_id=?", "secret-" + c.appId, wx);
        JsonNode s = c.post("/api/v1/member/authorize", "code", "a1").get("data");
        assertEquals(WechatKeys.openId(wx, "a1"), s.get("openId").asText());
        assertTrue(s.get("memberId").isNull());
        assertFalse(s.get("isOpen").asBoolean());
        assertFalse(s.get("sessionId").asText().isBlank());
        // Before any phone login the code exchange leaves exactly one type-5 account keyed by
        // openId with no member attached.
        assertEquals(1, jdbc.queryForObject("select count(*) from member_account where app_id=? and username=? and type=5"
                + " and member_id is null", Integer.class, c.appId, WechatKeys.openId(wx, "a1")));

        String phone = mobile();
        String memberId = loginWithPhone(c, wx, "a1", phone, "Ann").get("memberId").asText();
        // The same code now resolves to the member created by the phone login, so the bare account
        // was linked rather than replaced.
        s = c.post("/api/v1/member/getSessionByProgram", "code", "a1").get("data");
        assertEquals(memberId, s.get("memberId").asText());
        assertEquals(phone, s.get("phone").asText());
        assertEquals(0, s.get("memberStatus").asInt());
        assertFalse(output.getAll().contains("secret-" + c.appId));

        assertError("WxApp不能为空，请检查配置", client(newAppId()).post("/api/v1/member/authorize", "code", "a1"));
        // Requesting service type 2 from an app configured only with a type-3 WeChat app returns
        // error code 12006.
        assertEquals(12006, client(c.appId).post("/api/v1/member/authorize", "serviceType", 2).get("code").asInt());
    }

    @Test
    void loginDecryptsThePhoneRegistersTheMemberAndRunsTheLoginHooks(CapturedOutput output) throws Exception {
        Client c = client(newAppId());
        String wx = wxApp(c.appId, 3);
        String phone = mobile();
        // A published rule plus a "waiting" send-to-phone row lets the test watch the login hook
        // issue a coupon to the new member.
        CouponRule rule = new CouponRule();
        BaseDomainUtil.initBaseDomain(rule, c.appId);
        rule.setCouponTitle("welcome");
        rule.setCouponAmount(5);
        rule.setCouponValidDaysType(2);
        rule.setCouponValidDays(7);
        rule.setMemberReceiveQuantity(1);
        rule.setIsAborted(false);
        rule.setIsPublished(true);
        rule.setTotalQuantity(0);
        rule.setReceivedQuantity(0);
        couponRuleService.insert(rule);
        CouponRuleSendToMember waiting = new CouponRuleSendToMember();
        BaseDomainUtil.initBaseDomain(waiting, c.appId);
        waiting.setRuleId(rule.getId());
        waiting.setPhone(phone);
        waiting.setReceiveStatus("waiting");
        sendToMemberService.insert(waiting);

        JsonNode d = loginWithPhone(c, wx, "l1", phone, "Bob");
        String memberId = d.get("memberId").asText();
        assertEquals(WechatKeys.openId(wx, "l1"), d.get("openId").asText());
        assertEquals(phone, d.get("phone").asText());
        assertEquals(phone, d.get("decryptedPhone").asText());
        assertEquals(c.appId, d.get("appId").asText());
        assertEquals(0, c.get("/api/v1/member/getMemberStatus").get("data").asInt());
        // The decrypted phone is stored on the member and as a type-1 account whose username is
        // the phone.
        assertEquals(phone, jdbc.queryForObject("select mobile_phone_number from member where id=?", String.class, memberId));
        assertEquals(1, jdbc.queryForObject("select count(*) from member_account where member_id=? and username=? and type=1",
                Integer.class, memberId, phone));
        // Exactly two distinct password values exist among the member's accounts.
        assertEquals(2, jdbc.queryForObject("select count(distinct password) from member_account where member_id=?",
                Integer.class, memberId));

        // the login hooks: the waiting coupon of the phone is issued, the welcome template is handed to the sender
        for (int i = 0; i < 50 && "waiting".equals(jdbc.queryForObject(
                "select receive_status from member_coupon_rule_send_to_member where id=?", String.class, waiting.getId())); i++) {
            Thread.sleep(100);
        }
        // The loop above polls up to 50 times at 100 ms, about 5 seconds, for the send row to
        // leave "waiting" before one coupon is expected.
        assertEquals(1, jdbc.queryForObject("select count(*) from member_coupon where member_id=? and rule_id=?",
                Integer.class, memberId, rule.getId()));
        for (int i = 0; i < 50 && !output.getAll().contains("MEMBER_REGISTER_SUCCESS for app " + c.appId); i++) {
            Thread.sleep(100);
        }
        assertTrue(output.getAll().contains("MEMBER_REGISTER_SUCCESS for app " + c.appId));

        // the same WeChat user again, through the old alias: the same member, a second login counted
        assertEquals(memberId, client(c.appId).post("/api/v1/member/loginByProgram", "code", "l1", "isNeedMobile", false)
                .get("data").get("memberId").asText());
        // The alias path counts as a second login on the same member_login row.
        assertEquals(2, jdbc.queryForObject("select login_count from member_login where member_id=?", Integer.class, memberId));

        // encrypt returns the iv first and the encrypted payload second, as the parameter names
        // below show.
        String[] enc = encrypt(wx, "l2", "{\"phoneNumber\":\"" + phone + "\"}");
        assertEquals(phone, c.post("/api/v1/member/decryptMobile", "code", "l2", "ivData", enc[0], "encryptedData", enc[1])
                .get("data").get("mobile").asText());
        assertError("ivData不能为空", c.post("/api/v1/member/decryptMobile", "code", "l2", "encryptedData", enc[1]));
        assertError("code不能为空", c.post("/api/v1/member/login", "code", ""));
        // Code l3 has no phone data prepared, so decryption fails, whereas an app with no WeChat
        // app fails earlier with code 12001.
        assertError("微信小程序解析手机号失败", c.post("/api/v1/member/login", "code", "l3"));
        assertEquals(12001, client(newAppId()).post("/api/v1/member/login", "code", "l3").get("code").asInt());

        // an official account user (openId from the OAuth callback) where the app has no mini program
        Client h5 = client(newAppId());
        wxApp(h5.appId, 1);
        // The OAuth callback answers with a 302 redirect after recording the openId for this
        // client's session.
        assertEquals(302, oauth(h5, "code=l4"));
        // With isNeedMobile false a member is created from the official-account openId alone.
        assertFalse(ok(h5.post("/api/v1/member/login", "serviceType", 2, "isNeedMobile", false)).get("memberId").isNull());
    }

    @Test
    void loginOverAnOpenPlatformBindsTheUnionIdAccountToTheMember() throws Exception {
        Client c = client(newAppId());
        String wx = wxApp(c.appId, 3, "open1");
        String openId = WechatKeys.openId(wx, "u1");
        // The expected unionId is "u" followed by the first 27 characters of the hash of "open1:"
        // plus the openId, 28 characters in all.
        String unionId = "u" + WechatKeys.hash("open1:" + openId).substring(0, 27);
        assertTrue(c.post("/api/v1/member/authorize", "code", "u1").get("data").get("isOpen").asBoolean());

        JsonNode d = loginWithPhone(c, wx, "u1", mobile(), "Una");
        String memberId = d.get("memberId").asText();
        assertEquals(openId, d.get("openId").asText());
        assertEquals(unionId, d.get("unionId").asText());
        assertEquals(c.appId, d.get("appId").asText());
        // Ordered by type descending, the member has exactly two accounts, the openId (type 5) and
        // the unionId (type 3), and no phone account.
        assertEquals(List.of(openId + ":5", unionId + ":3"), jdbc.queryForList("select concat(username, ':', type) from"
                + " member_account where member_id=? order by type desc", String.class, memberId));
        assertEquals(1, jdbc.queryForObject("select login_count from member_login where member_id=?", Integer.class, memberId));

        JsonNode s = c.post("/api/v1/member/authorize", "code", "u1").get("data");
        assertEquals(memberId, s.get("memberId").asText());
        assertEquals(unionId, s.get("unionId").asText());
        // A second phone login with a different new mobile still returns the same member, so the
        // match comes from the WeChat identity and not the phone.
        assertEquals(memberId, loginWithPhone(c, wx, "u1", mobile(), "Una").get("memberId").asText());
    }

    @Test
    void smsCodeLogsARegisteredMobileIn() throws Exception {
        // Clears the per-IP SMS lock left by earlier runs; without this the first request could be
        // refused as too frequent.
        redis.delete("sms_lock_ip_127.0.0.1");
        Client c = client(newAppId());
        String wx = wxApp(c.appId, 3);
        String phone = mobile();
        String memberId = loginWithPhone(c, wx, "s1", phone, "Sue").get("memberId").asText();

        Client m = client(c.appId);
        assertEquals("发送成功", m.post("/api/v1/member/getSmsCode", "mobile", phone).get("data").asText());
        // The issued code is stored under member_bind_ plus the mobile, which lets the test read
        // it.
        String code = redis.opsForValue().get("member_bind_" + phone);
        assertTrue(code.matches("\\d{6}"), code);
        // A second request for the same mobile straight away is refused by the 60-second limit.
        assertError("发送过于频繁，请60秒后再试", m.post("/api/v1/member/getSmsCode", "mobile", phone));
        assertError("验证码不正确", m.post("/api/v1/member/loginByMobile", "mobile", phone, "code", "x" + code));
        assertError("验证码不能为空", m.post("/api/v1/member/loginByMobile", "mobile", phone));
        // Failed attempts leave the client without a session, so its status is empty.
        assertTrue(m.get("/api/v1/member/getMemberStatus").get("data").isNull());

        assertEquals(0, m.post("/api/v1/member/loginByMobile", "mobile", phone, "code", code, "type", 3).get("code").asInt());
        assertEquals(0, m.get("/api/v1/member/getMemberStatus").get("data").asInt());
        // The code is single-use: after a successful login the same code fails from another
        // client.
        assertError("验证码不正确", client(c.appId).post("/api/v1/member/loginByMobile", "mobile", phone, "code", code, "type", 3));
        JsonNode fans = m.post("/api/v1/member/loginByComment", "appellation", "Sue");
        // Once logged in, the client's fan record resolves to the openId of the WeChat user of
        // code s1.
        assertEquals(WechatKeys.openId(wx, "s1"), fans.get("data").get("id").asText());

        assertError("手机号码格式不正确", m.post("/api/v1/member/getSmsCode", "mobile", "123"));
        String other = mobile();
        m.post("/api/v1/member/getSmsCode", "mobile", other);
        // A valid code for a mobile with no member still fails, so SMS login does not register
        // anyone.
        assertError("登录失败，该手机号未注册", m.post("/api/v1/member/loginByMobile", "mobile", other,
                "code", redis.opsForValue().get("member_bind_" + other)));

        // the SMS code also binds a phone at the WeChat login
        Client w = client(c.appId);
        String third = mobile();
        w.post("/api/v1/member/getSmsCode", "mobile", third);
        // A wrong smsCode blocks the WeChat login outright instead of logging in without a phone.
        assertError("手机号码验证码有误", w.post("/api/v1/member/login", "code", "s2", "mobile", third, "smsCode", "0"));
        JsonNode d = w.post("/api/v1/member/login", "code", "s2", "mobile", third, "smsCode",
                redis.opsForValue().get("member_bind_" + third)).get("data");
        assertEquals(third, d.get("phone").asText());
        // The mobile checked by SMS becomes a new member, separate from the first one.
        assertNotEquals(memberId, d.get("memberId").asText());
        JsonNode typed = ok(client(c.appId).post("/api/v1/member/login", "code", "s3", "mobile", mobile(), "isNeedMobile", false));
        // A mobile sent without an SMS code and with isNeedMobile false is not bound, so no phone
        // comes back.
        assertFalse(typed.has("phone"), typed.toString());
    }

    @Test
    void registeringInWechatWithAMobileKeepsTheCallersAppAndAllOrNothing() {
        String appId = newAppId();
        String phone = mobile();
        // Called directly on the service; the member row must take the app id passed in.
        memberService.registInWechatWithMobile("o1" + appId, null, appId, "Ann", null, null, phone);
        assertEquals(List.of(appId), jdbc.queryForList("select app_id from member where mobile_phone_number=?", String.class, phone));
        // the mobile account exists already: the second member is not kept either
        assertThrows(DuplicateKeyException.class, () -> memberService.registInWechatWithMobile("o2" + appId, null, appId,
                "Bob", null, null, phone));
        // The failed second call leaves no member row behind, so the whole registration was rolled
        // back.
        assertEquals(1, jdbc.queryForObject("select count(*) from member where mobile_phone_number=?", Integer.class, phone));
    }

    @Test
    void theCachedStatusStopsANewMemberAndLetsAPassedOneSignIn() throws Exception {
        Client c = client(newAppId());
        wxApp(c.appId, 3);
        assertEquals(0, c.post("/api/v1/member/login", "code", "n1", "isNeedMobile", false).get("data").get("memberStatus").asInt());
        // A member with status 0 is refused daily sign-in with code 12002.
        assertEquals(12002, c.post("/api/v1/daily-sign-in/insert").get("code").asInt());

        Client p = client(newAppId());
        wxApp(p.appId, 3);
        // With registration open and no audit, a new login comes back with status 2 and sign-in
        // succeeds.
        openRegistrationWithoutAudit(p.appId);
        JsonNode d = p.post("/api/v1/member/login", "code", "n2", "isNeedMobile", false).get("data");
        assertEquals(2, d.get("memberStatus").asInt());
        assertTrue(d.get("openRegister").asBoolean());
        assertFalse(d.get("isNeedAudit").asBoolean());
        assertEquals(0, p.post("/api/v1/daily-sign-in/insert").get("code").asInt());
    }
}
