/*
 * Fee tests over HTTP, in which an admin client and, where needed, a member from smsLogin share
 * one fresh app id. Levels and fees are created with the support helpers, and each test reads back
 * what the admin or the member then sees. The tests cover three areas. The first is saving,
 * validating and soft-deleting fees. The second is the page texts and pay-option switches, each
 * stored per key and per app. The third is what a member is offered, and the end time each fee
 * would give, before and after the admin sets a membership.
 */
package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Jobs 36 (admin fees), 37 (fee page texts and pay options), 14 (members browse fees and their membership). */
class MemberLevelFeeTest extends MembershipTestSupport {

    @Test
    void anAdminSavesReadsAndDeletesFeesUnderTheRulesOfTheirLevel() {
        Client admin = client(newAppId());
        String gold = level(admin, "Gold", "level");
        String star = level(admin, "Star", "actor");
        // One fee per level: a second fee on Gold is refused, and so is moving the Star fee onto
        // Gold.
        String goldFee = fee(admin, gold, "Gold fee", "day", 30, 100, true, 2);
        String starFee = fee(admin, star, "Star fee", "calendarYear", 1, 50, false, 1);

        JsonNode got = ok(admin.get("/api/admin/v1/memberLevelFee/get", "id", goldFee));
        assertEquals(gold, got.get("memberLevelId").asText());
        assertEquals(100, got.get("amount").asInt());
        // Saving with an id updates the fee in place; the length changes from 30 to 60.
        ok(admin.postJson("/api/admin/v1/memberLevelFee/saveOrUpdate", Map.of("id", goldFee, "memberLevelId", gold,
                "name", "Gold fee", "type", "day", "length", 60, "amount", 120)));
        assertEquals(60, ok(admin.get("/api/admin/v1/memberLevelFee/get", "id", goldFee)).get("length").asInt());

        assertError("关联等级/头衔不存在", admin.postJson("/api/admin/v1/memberLevelFee/saveOrUpdate", Map.of(
                "memberLevelId", "nope", "name", "F", "type", "day", "length", 1, "amount", 5)));
        assertError("当前等级/头衔已关联会费", admin.postJson("/api/admin/v1/memberLevelFee/saveOrUpdate", Map.of(
                "memberLevelId", gold, "name", "F", "type", "day", "length", 1, "amount", 5)));
        assertError("当前等级/头衔已关联会费", admin.postJson("/api/admin/v1/memberLevelFee/saveOrUpdate", Map.of(
                "id", starFee, "memberLevelId", gold, "name", "F", "type", "day", "length", 1, "amount", 5)));
        // The length is left out of this request, so it is refused.
        assertError("时长不能为空", admin.postJson("/api/admin/v1/memberLevelFee/saveOrUpdate", Map.of(
                "memberLevelId", star, "name", "F", "type", "day", "amount", 5)));

        // Deleting an unknown id fails. Deleting the Star fee returns 1, and the fee stays
        // readable with isDeleted set.
        assertError("删除失败", admin.post("/api/admin/v1/memberLevelFee/delete", "id", "nope"));
        assertEquals(1, ok(admin.post("/api/admin/v1/memberLevelFee/delete", "id", starFee)).asInt());
        assertTrue(ok(admin.get("/api/admin/v1/memberLevelFee/get", "id", starFee)).get("isDeleted").asBoolean());
        // The level is free again for a new fee.
        fee(admin, star, "Star fee 2", "day", 10, 10, true, 0);
    }

    @Test
    void anAdminSetsTheFeePageTextsAndPayOptionsThatMembersRead() {
        Client admin = client(newAppId());
        Client visitor = client(admin.appId);
        // Before any setting, a visitor gets null for the offline info.
        assertTrue(ok(visitor.get("/api/v1/memberLevelFee/getOfflineInfo")).isNull());
        ok(admin.post("/api/admin/v1/memberLevelFee/setOfflineInfo", "contentStr", "Bank A"));
        // Each set replaces the earlier text. Admin reads get the plain string, while the visitor
        // gets an object with a content field.
        assertEquals("Bank A", ok(admin.get("/api/admin/v1/memberLevelFee/getOfflineInfo")).asText());
        ok(admin.post("/api/admin/v1/memberLevelFee/setOfflineInfo", "contentStr", "Bank B"));
        assertEquals("Bank B", ok(admin.get("/api/admin/v1/memberLevelFee/getOfflineInfo")).asText());
        assertEquals("Bank B", ok(visitor.get("/api/v1/memberLevelFee/getOfflineInfo")).get("content").asText());

        ok(admin.post("/api/admin/v1/memberLevelFee/setInfo", "contentStr", "Intro 1"));
        assertEquals("Intro 1", ok(admin.get("/api/admin/v1/memberLevelFee/getInfo")).asText());
        ok(admin.post("/api/admin/v1/memberLevelFee/setInfo", "contentStr", "Intro 2"));
        assertEquals("Intro 2", ok(visitor.get("/api/v1/memberLevelFee/getInfo")).asText());

        ok(admin.post("/api/admin/v1/memberLevelFee/saveOrUpdateTips", "value", "Please join"));
        ok(admin.post("/api/admin/v1/memberLevelFee/saveOrUpdateTips", "value", "Join now"));
        assertEquals("Join now", ok(visitor.get("/api/v1/memberLevelFee/getTips")).asText());
        assertEquals("Join now", ok(admin.get("/api/admin/v1/memberLevelFee/getTips")).asText());
        // 41 characters is one over the 40-character limit.
        assertError("不能大于40字", admin.post("/api/admin/v1/memberLevelFee/saveOrUpdateTips", "value", "x".repeat(41)));

        ok(admin.postJson("/api/admin/v1/memberLevelFee/saveOrUpdateWeChatPay",
                Map.of("key", "memberLevelFeeWeChat", "value", "on")));
        // A save without an id creates the row, whose id is then used to switch it to off.
        String weChatId = ok(admin.get("/api/admin/v1/memberLevelFee/getOpenWeChatPay")).get("id").asText();
        ok(admin.postJson("/api/admin/v1/memberLevelFee/saveOrUpdateWeChatPay",
                Map.of("id", weChatId, "key", "memberLevelFeeWeChat", "value", "off")));
        assertEquals("off", ok(admin.get("/api/admin/v1/memberLevelFee/getOpenWeChatPay")).get("value").asText());
        // An unknown key is refused.
        assertError("数据不合法", admin.postJson("/api/admin/v1/memberLevelFee/saveOrUpdateWeChatPay",
                Map.of("key", "foo", "value", "on")));
        // An id of another key's row is refused.
        assertError("数据不合法", admin.postJson("/api/admin/v1/memberLevelFee/saveOrUpdateOpenPublicPay",
                Map.of("id", weChatId, "key", "memberLevelFeePublic", "value", "on")));
        ok(admin.postJson("/api/admin/v1/memberLevelFee/saveOrUpdateOpenPublicPay",
                Map.of("key", "memberLevelFeePublic", "value", "on")));
        assertEquals("on", ok(admin.get("/api/admin/v1/memberLevelFee/getOpenPublicPay")).get("value").asText());
        // The switches are stored per app: a fresh app reads null.
        assertTrue(ok(client(newAppId()).get("/api/admin/v1/memberLevelFee/getOpenPublicPay")).isNull());
    }

    @Test
    void aMemberBrowsesTheFeesAndTheEndTimeEachWouldGive() {
        Member m = smsLogin(newAppId(), null);
        Client admin = client(m.client.appId);
        String gold = level(admin, "Gold", "level");
        String star = level(admin, "Star", "actor");
        // The member's list puts the fee created with 2 as its last argument before the one
        // created with 1.
        String goldFee = fee(admin, gold, "Gold fee", "day", 30, 100, true, 1);
        String starFee = fee(admin, star, "Star fee", "calendarYear", 1, 50, false, 2);

        JsonNode fees = ok(m.client.get("/api/v1/memberLevelFee/page"));
        assertEquals(2, fees.size());
        assertEquals(starFee, fees.get(0).get("id").asText());
        assertEquals("Star", fees.get(0).get("memberLevel").get("name").asText());
        assertEquals(goldFee, fees.get(1).get("id").asText());
        // With no membership yet, renewal is allowed and getMember is null.
        assertTrue(ok(m.client.get("/api/v1/memberLevelFee/getIsAllowUnexpiredRenewal")).asBoolean());
        assertTrue(ok(m.client.get("/api/v1/memberLevelJoin/getMember")).isNull());

        OffsetDateTime now = OffsetDateTime.now();
        OffsetDateTime dayEnd = time(ok(m.client.get("/api/v1/memberLevelFee/getEndTime", "memberLevelFeeId", goldFee)));
        // A day fee of 30 ends about 30 days from now, within 60 seconds.
        assertTrue(Duration.between(now.plusDays(30), dayEnd).abs().getSeconds() < 60, dayEnd.toString());
        OffsetDateTime yearEnd = time(ok(m.client.get("/api/v1/memberLevelFee/getEndTime", "memberLevelFeeId", starFee)));
        // A calendarYear fee of 1 ends on 31 December of the current year.
        assertEquals(now.getYear(), yearEnd.getYear());
        assertEquals(12, yearEnd.getMonthValue());
        assertEquals(31, yearEnd.getDayOfMonth());
        // A fee type the end-time rules don't know gives no end time for a first membership.
        String weekFee = fee(admin, level(admin, "Week", "level"), "Week fee", "week", 1, 1, true, 0);
        assertError("计算会员到期时间出错", m.client.get("/api/v1/memberLevelFee/getEndTime", "memberLevelFeeId", weekFee));

        // A membership on Star, whose fee disallows renewal before expiry: no fee is offered any more.
        ok(admin.post("/api/admin/v1/memberLevelJoin/set", "endTime", "2098/06/01 00:00:00", "memberLevelId", star,
                "memberId", m.id));
        assertEquals(0, ok(m.client.get("/api/v1/memberLevelFee/page")).size());
        assertEquals(false, ok(m.client.get("/api/v1/memberLevelFee/getIsAllowUnexpiredRenewal")).asBoolean());
        assertEquals("Star", ok(m.client.get("/api/v1/memberLevelJoin/getMember")).get("memberLevel").get("name").asText());
        // A day fee counts from the current, future end time.
        OffsetDateTime renewed = time(ok(m.client.get("/api/v1/memberLevelFee/getEndTime", "memberLevelFeeId", goldFee)));
        assertEquals(2098, renewed.getYear());
        assertEquals(7, renewed.getMonthValue());

        // Listing fees needs a logged-in member.
        assertError("请先登录会员", client(m.client.appId).get("/api/v1/memberLevelFee/page"));
    }
}
