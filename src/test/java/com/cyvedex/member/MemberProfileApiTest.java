/*
 * Drives the member endpoints over HTTP with the Client objects of ApiTestSupport. Results are
 * checked in the responses, and also straight in the database through JdbcTemplate and in Redis.
 * Each test starts from a new app id, so rows from other tests don't enter the counts. wxApp
 * registers a WeChat app for that id, and WechatKeys works out in advance the openId that a given
 * OAuth code yields for it. The tests cover the H5 OAuth callback with and without woacm, binding
 * an open-platform unionId from encrypted data, editing the profile and the extra member data, and
 * the session helpers.
 */
package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.wechat.api.impl.WechatKeys;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Jobs 4-7 of jobs.md: WeChat H5 OAuth callback, binding the open platform account, the profile, session helpers. */
class MemberProfileApiTest extends ApiTestSupport {
    /**
     * Reads member, member_account, wx_fans and member_login rows directly, so the checks don't
     * rest only on the API's own read endpoints.
     */
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Without woacm the callback only records a fan; with woacm=1 it also makes a member, and
     * repeating it must not add a second account.
     */
    @Test
    void oauthCallbackKeepsTheOpenIdAndWithWoacmMakesTheFanAMember() {
        Client c = client(newAppId());
        // The returned key wx lets WechatKeys compute the openId that code h1 gives on this app
        // before the callback runs.
        String wx = wxApp(c.appId, 1);
        String openId = WechatKeys.openId(wx, "h1");
        // A 302 redirect is the only response; the visible effect is the fan's nickname cached in
        // Redis under openId + _redis_nickname.
        assertEquals(302, oauth(c, "code=h1"));
        // The default nickname is the fixed prefix plus the first 6 characters of the hash of
        // "fans:" + openId, so it is the same each time for one openId.
        assertEquals("微信用户" + WechatKeys.hash("fans:" + openId).substring(0, 6), redis.opsForValue().get(openId + "_redis_nickname"));
        // loginByComment returns the session's fan, whose id is the openId, and no member exists
        // yet, so the member status below is null.
        assertEquals(openId, c.post("/api/v1/member/loginByComment", "appellation", "Hal").get("data").get("id").asText());
        assertTrue(c.get("/api/v1/member/getMemberStatus").get("data").isNull());

        Client m = client(c.appId);
        // woacm=1 makes the fan a member as well, after which getMemberStatus reads 0.
        assertEquals(302, oauth(m, "code=h2&woacm=1"));
        assertEquals(0, m.get("/api/v1/member/getMemberStatus").get("data").asInt());
        List<Map<String, Object>> rows = jdbc.queryForList("select a.member_id, a.type, m.appellation from member_account a"
                + " join member m on m.id = a.member_id where a.username=?", WechatKeys.openId(wx, "h2"));
        // Exactly one member_account row of type 2 exists for the openId, and the member's
        // appellation is the nickname cached in Redis.
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).get("type"));
        assertEquals(redis.opsForValue().get(WechatKeys.openId(wx, "h2") + "_redis_nickname"), rows.get(0).get("appellation"));
        // A fresh client repeats the same woacm callback: it must find the existing account
        // instead of inserting a second row, and still give the new session a member.
        Client again = client(c.appId);
        assertEquals(302, oauth(again, "code=h2&woacm=1"));
        assertEquals(1, jdbc.queryForObject("select count(*) from member_account where username=?", Integer.class,
                WechatKeys.openId(wx, "h2")));
        assertEquals(0, again.get("/api/v1/member/getMemberStatus").get("data").asInt());

        // A callback with no code parameter is refused.
        assertError("code不能为空", c.get("/api/v1/wechat/oauth/receive"));
    }

    /**
     * The payload is encrypted for code b1 and must be decrypted with this app's WeChat settings
     * before the unionId is stored.
     */
    @Test
    void bindOpenWechatAccountAddsTheDecryptedUnionIdToTheMember() throws Exception {
        Client c = client(newAppId());
        String wx = wxApp(c.appId, 3);
        // Logs in with code b0 and a phone number; this member is the one the unionId must be
        // bound to.
        String memberId = loginWithPhone(c, wx, "b0", mobile(), "Bea").get("memberId").asText();
        // The payload names the member's own openId and a unionId made unique per app by appending
        // the app id.
        String json = "{\"openId\":\"" + WechatKeys.openId(wx, "b0") + "\",\"unionId\":\"uBea" + c.appId + "\"}";
        // enc[0] is sent as iv and enc[1] as encryptedData.
        String[] enc = encrypt(wx, "b1", json);
        JsonNode d = c.post("/api/v1/member-account/bind-open-wechat-account", "code", "b1", "iv", enc[0],
                "encryptedData", enc[1]).get("data");
        assertEquals("uBea" + c.appId, d.get("unionId").asText());
        // The unionId is stored as a member_account of type 3 that points at the logged-in member.
        assertEquals(memberId, jdbc.queryForObject("select member_id from member_account where username=? and type=3",
                String.class, "uBea" + c.appId));

        // An empty iv fails with its own error even though the ciphertext is valid.
        assertError("iv不合法", c.post("/api/v1/member-account/bind-open-wechat-account", "code", "b1", "iv", "",
                "encryptedData", enc[1]));
        // A client on a new app that has no WeChat app registered fails the bind, even with the
        // same valid data.
        assertError("绑定微信开放账号失败：小程序未配置", client(newAppId()).post("/api/v1/member-account/bind-open-wechat-account",
                "code", "b1", "iv", enc[0], "encryptedData", enc[1]));
    }

    @Test
    void aMemberEditsTheProfileAndExtraDataAndAFanOnlyTheFanRecord() throws Exception {
        Client c = client(newAppId());
        String wx = wxApp(c.appId, 3);
        String memberId = loginWithPhone(c, wx, "p1", mobile(), "Pat").get("memberId").asText();
        // updateMember maps headImage to the head_image column and returns 1 for a member.
        assertEquals(1, c.post("/api/v1/member/updateMember", "appellation", "Patty", "name", "Patricia", "headImage", "p.png")
                .get("data").asInt());
        assertEquals(Map.of("appellation", "Patty", "name", "Patricia", "head_image", "p.png"),
                jdbc.queryForMap("select appellation, name, head_image from member where id=?", memberId));
        // An empty appellation is refused.
        assertError("昵称不能为空", c.post("/api/v1/member/updateMember", "appellation", ""));

        // No extra member data exists until the first update.
        assertTrue(c.get("/api/v1/member_data/get").get("data").isNull());
        assertEquals("修改成功", c.postJson("/api/v1/member_data/update", Map.of("company", "Acme", "position", "CEO"))
                .get("data").asText());
        // A second update carrying only position merges into the stored record, so company stays
        // Acme, as read back below.
        c.postJson("/api/v1/member_data/update", Map.of("position", "CTO"));
        JsonNode data = c.get("/api/v1/member_data/get").get("data");
        // The record is keyed by the member id and also carries the app id.
        assertEquals(List.of(memberId, c.appId, "Acme", "CTO"), List.of(data.get("id").asText(), data.get("appId").asText(),
                data.get("company").asText(), data.get("position").asText()));

        Client fan = client(c.appId);
        // A new client of the same app has neither a member nor an openId in its session, and
        // updateMember answers 12006.
        assertEquals(12006, fan.post("/api/v1/member/updateMember", "appellation", "Fay").get("code").asInt());
        fan.post("/api/v1/member/setOpenId", "openId", "oFay" + c.appId);
        // Once an openId is in the session the client counts as a fan: updateMember returns 0 but
        // keeps headImage, which loginByComment shows below.
        assertEquals(0, fan.post("/api/v1/member/updateMember", "appellation", "Fay", "headImage", "f.png").get("data").asInt());
        // An appellation passed to loginByComment renames the fan, and the new name is written to
        // the wx_fans row.
        JsonNode fans = fan.post("/api/v1/member/loginByComment", "appellation", "Faye").get("data");
        assertEquals(List.of("oFay" + c.appId, "Faye", "f.png"), List.of(fans.get("id").asText(),
                fans.get("appellation").asText(), fans.get("headImage").asText()));
        assertEquals("Faye", jdbc.queryForObject("select appellation from wx_fans where id=?", String.class, "oFay" + c.appId));
        // No edit made by the fan created a member.
        assertTrue(fan.get("/api/v1/member/getMemberStatus").get("data").isNull());
    }

    /**
     * Each helper's effect is seen through another endpoint or through the database and Redis, not
     * only through its own reply.
     */
    @Test
    void sessionHelpersWriteTheSessionAndTheTestLoginAndClearTheFanCache() {
        Client c = client(newAppId());
        wxApp(c.appId, 1, "open9");
        // woacm=1 gives the session a member.
        assertEquals(302, oauth(c, "code=s1&woacm=1"));
        // Daily sign-in answers 12001 until setUnionId puts a unionId in the session, and 0
        // afterwards.
        assertEquals(12001, c.get("/api/v1/daily-sign-in/status").get("code").asInt());
        assertEquals("uS1", c.post("/api/v1/member/setUnionId", "unionId", "uS1").get("data").asText());
        assertEquals(0, c.get("/api/v1/daily-sign-in/status").get("code").asInt());

        // setOpenId echoes the openId, and loginByComment then reports that openId as the fan.
        assertEquals("oS2", c.post("/api/v1/member/setOpenId", "openId", "oS2").get("data").asText());
        assertEquals("oS2", c.post("/api/v1/member/loginByComment").get("data").get("id").asText());
        // Setting an empty openId leaves the session without a fan, so loginByComment answers
        // 12006.
        assertEquals("", c.post("/api/v1/member/setOpenId", "openId", "").get("data").asText());
        assertEquals(12006, c.post("/api/v1/member/loginByComment").get("code").asInt());

        // testLogin acts on this fixed member id; that member may have no member_login row yet,
        // which is why the earlier value is read as a list.
        String testMember = "078ea89317cc4d20838b98b5d1c50ff0";
        List<Integer> before = jdbc.queryForList("select login_count from member_login where member_id=?", Integer.class, testMember);
        assertEquals(0, c.get("/api/v1/member/testLogin").get("code").asInt());
        // The expected count is the earlier count plus one, or 1 when there was no row before (0 +
        // 1).
        assertEquals((before.isEmpty() ? 0 : before.get(0)) + 1, jdbc.queryForObject(
                "select login_count from member_login where member_id=?", Integer.class, testMember));

        // Both fan cache keys are seeded for an openId unique to this app, and clearRedisFans must
        // delete both of them.
        String openId = "oClear" + c.appId;
        redis.opsForValue().set(openId + "_redis_nickname", "n");
        redis.opsForValue().set(openId + "_redis_head_image", "h");
        assertEquals(0, c.post("/api/v1/member/clearRedisFans", "openId", openId).get("code").asInt());
        assertFalse(redis.hasKey(openId + "_redis_nickname") || redis.hasKey(openId + "_redis_head_image"));
    }
}
