/*
 * Covers the daily sign-in endpoints and the per-app common point setting that decides what a
 * sign-in pays. Members of one app sign in through their HTTP clients. A member's rank is their
 * place in that day's order of sign-ins, and a second sign-in on the same day is refused. One test
 * writes yesterday's record through the mapper to check that the streak carries on. Another
 * changes the setting through the admin endpoints before a member signs in.
 */
package com.cyvedex.member.points;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.member.domain.DailySignIn;
import com.cyvedex.member.persistence.DailySignInMapper;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.DateUtil;
import com.cyvedex.member.ApiTestSupport;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Jobs 8 (daily sign-in) and 32 (common point setting). */
class DailySignInTest extends ApiTestSupport {
    @Autowired
    private DailySignInMapper signInMapper;

    @Test
    void membersSignInOnceADayInTurnAndEarnTheSetPoints() {
        String appId = newMemberApp();
        Member ann = phoneLogin(appId, "Ann");
        Member bob = phoneLogin(appId, "Bob");

        JsonNode setting = ok(ann.client.get("/api/v1/daily-sign-in/setting"));
        // A new app with no saved setting reports the defaults: 1 point per sign-in and 5 for
        // finishing the profile.
        assertEquals(1, setting.get("dailySignInPoint").asInt());
        assertEquals(5, setting.get("finishProfilePoint").asInt());
        JsonNode before = ok(ann.client.get("/api/v1/daily-sign-in/status"));
        assertFalse(before.get("signIn").asBoolean());
        assertEquals(0, before.get("quantity").asInt());

        JsonNode first = ok(ann.client.post("/api/v1/daily-sign-in/insert"));
        assertEquals(1, first.get("point").asInt());
        // Ann signs in first and gets rank 1. Bob signs in after her on the same day and gets rank
        // 2.
        assertEquals(1, first.get("rank").asInt());
        assertEquals(2, ok(bob.client.post("/api/v1/daily-sign-in/insert")).get("rank").asInt());
        assertEquals("今天已打卡，请明天再来", error(ann.client.post("/api/v1/daily-sign-in/insert")));

        JsonNode status = ok(ann.client.get("/api/v1/daily-sign-in/status"));
        assertTrue(status.get("signIn").asBoolean());
        assertEquals(1, status.get("rank").asInt());
        // quantity counts today's sign-ins, which are Ann's and Bob's. consecutiveDays is 1
        // because Ann has no record from yesterday.
        assertEquals(2, status.get("quantity").asInt());
        assertEquals(1, status.get("consecutiveDays").asInt());
        JsonNode flow = ok(ann.client.get("/api/v1/points/pageFlow")).get("list").get(0);
        assertEquals("daily-sign-in", flow.get("businessType").asText());
        // The sign-in point appears as the newest flow, with business type daily-sign-in, and as a
        // balance of 1.
        assertEquals(1, ok(ann.client.get("/api/v1/points/get")).get("amount").asInt());
    }

    @Test
    void aSignInAfterYesterdaysExtendsTheStreak() {
        String appId = newMemberApp();
        Member ann = phoneLogin(appId, "Ann");
        DailySignIn yesterday = new DailySignIn();
        BaseDomainUtil.initBaseDomain(yesterday, appId);
        yesterday.setMemberId(ann.id);
        yesterday.setDate(DateUtil.getYesterday());
        yesterday.setPoint(1);
        yesterday.setRank(1);
        // The seeded streak stands at 4 as of yesterday. Status reads back 4 before today's
        // sign-in, and today's sign-in raises it to 5.
        yesterday.setConsecutiveDays(4);
        // The record goes through the mapper so that a past date can be stored.
        signInMapper.insert(yesterday);

        assertEquals(4, ok(ann.client.get("/api/v1/daily-sign-in/status")).get("consecutiveDays").asInt());
        ok(ann.client.post("/api/v1/daily-sign-in/insert"));
        assertEquals(5, ok(ann.client.get("/api/v1/daily-sign-in/status")).get("consecutiveDays").asInt());
    }

    @Test
    void aNewMemberWhoseAppAdmitsNobodyYetMustCompleteTheProfileFirst() {
        Client anonymous = client(newMemberApp());
        // Without a login, both the status and the sign-in endpoints return code 12001.
        assertEquals(12001, anonymous.get("/api/v1/daily-sign-in/status").get("code").asInt());
        assertEquals(12001, anonymous.post("/api/v1/daily-sign-in/insert").get("code").asInt());

        // In an app built with newMemberApp(false), even the anonymous client gets 12002 rather
        // than 12001. A freshly logged-in member gets 12002 too, while status still answers with
        // signIn false.
        String closed = newMemberApp(false);
        assertEquals(12002, client(closed).post("/api/v1/daily-sign-in/insert").get("code").asInt());
        Member newcomer = phoneLogin(closed, "New");
        assertEquals(12002, newcomer.client.post("/api/v1/daily-sign-in/insert").get("code").asInt());
        assertFalse(ok(newcomer.client.get("/api/v1/daily-sign-in/status")).get("signIn").asBoolean());
    }

    @Test
    void theAdminSetsTheDailyPointsThatASignInThenGives() {
        String appId = newMemberApp();
        Client admin = client(appId);
        JsonNode created = ok(admin.get("/api/admin/v1/common-point-setting/get"));
        // The setting is created on its first read. Its id is the app id itself, and it starts at
        // the default of 1.
        assertEquals(appId, created.get("id").asText());
        assertEquals(1, created.get("dailySignInPoint").asInt());

        assertEquals("修改成功", ok(admin.post("/api/admin/v1/common-point-setting/update",
                "dailySignInPoint", 4, "finishProfilePoint", 9)).asText());
        // A non-integer value is rejected with a message naming its field, and so is a missing
        // finishProfilePoint on the next call. Neither rejected call disturbs the stored 4 and 9.
        assertEquals("每日打卡积分必须是整数", error(admin.post("/api/admin/v1/common-point-setting/update",
                "dailySignInPoint", "abc", "finishProfilePoint", 9)));
        assertEquals("完善资料积分必须是整数", error(admin.post("/api/admin/v1/common-point-setting/update",
                "dailySignInPoint", 3)));
        JsonNode updated = ok(admin.get("/api/admin/v1/common-point-setting/get"));
        assertEquals(4, updated.get("dailySignInPoint").asInt());
        assertEquals(9, updated.get("finishProfilePoint").asInt());

        Member ann = phoneLogin(appId, "Ann");
        // A sign-in made after the update pays the new 4 points.
        assertEquals(4, ok(ann.client.post("/api/v1/daily-sign-in/insert")).get("point").asInt());
        assertEquals(4, ok(ann.client.get("/api/v1/points/get")).get("amount").asInt());
        // An app that was never configured still gets the default 1, so the setting is kept per
        // app.
        assertEquals(1, ok(client(newAppId()).get("/api/v1/daily-sign-in/setting")).get("dailySignInPoint").asInt());
    }
}
