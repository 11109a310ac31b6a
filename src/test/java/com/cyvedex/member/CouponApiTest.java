/*
 * Drives coupon rules and coupons end to end. Admin endpoints add, update, publish, abort, list
 * and describe rules, and member endpoints page and fetch rules with their receive state. Service
 * calls, raw SQL through JdbcTemplate and direct scheduler calls set up or bend data, and the HTTP
 * calls then check the outcome. Every rule starts from one valid baseline form (ruleForm), which a
 * test overrides pair by pair. Rules are found again by app id plus rule name, so names must be
 * unique within a test. Each coupon title carries the app id, so title filters keep a test's rules
 * apart from every other test's.
 */
package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.member.domain.Coupon;
import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.member.domain.CouponRuleSendToMember;
import com.cyvedex.member.model.response.CouponReceiveListResponse;
import com.cyvedex.member.scheduler.CouponRuleScheduler;
import com.cyvedex.member.scheduler.CouponScheduler;
import com.cyvedex.member.service.impl.CouponRuleSendToMemberService;
import com.cyvedex.member.service.impl.CouponRuleService;
import com.cyvedex.member.service.impl.CouponService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.fasterxml.jackson.databind.JsonNode;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Coupon rules and coupons (jobs 17, 24, 26-28, 44, 45, 50), over HTTP through the started program. */
class CouponApiTest extends ApiTestSupport {
    /**
     * PAST and FUTURE are wide validity bounds, so a rule using the defaults is already running
     * once published.
     */
    private static final String PAST = "2020-01-01 00:00:00", FUTURE = "2099-01-01 00:00:00";

    @Autowired private CouponRuleService ruleService;
    @Autowired private CouponService couponService;
    @Autowired private CouponRuleSendToMemberService sendService;
    @Autowired private CouponScheduler couponScheduler;
    @Autowired private CouponRuleScheduler couponRuleScheduler;
    @Autowired private JdbcTemplate jdbc;

    // ---- job 26: admin manages coupon rules ----

    @Test
    void adminAddsEditsPublishesAndAbortsRulesOfEveryTypeAndScope() {
        Client admin = client(newAppId());
        // A null reference list for the all-products scope; the item below reports the app id as
        // the only reference.
        ok(addRule(admin, "all", "couponScope", 101, "referenceIdList", null));
        // couponType 2 with amount 85, which lies inside the 1-99 range. The rejection test shows
        // 100 fails for this type.
        ok(addRule(admin, "product", "couponScope", 104, "referenceIdList", "p1,p2", "couponType", 2, "couponAmount", 85));
        ok(addRule(admin, "activity", "ruleType", 2, "couponScope", 304, "referenceIdList", "a1",
                "couponValidDaysType", 1, "couponValidTime", PAST, "couponExpireTime", FUTURE));
        ok(addRule(admin, "activityCategory", "ruleType", 2, "couponScope", 303, "referenceIdList", "c1"));
        ok(addRule(admin, "course", "ruleType", 3, "couponScope", 404, "referenceIdList", "k1,k2,k3"));
        // A store-scoped rule, which the admin list filtered by status below does not return.
        ok(addRule(admin, "freight", "ruleType", 4, "couponScope", 201, "referenceIdList", "s1", "storeId", "s1"));

        JsonNode all = item(admin, ruleId(admin, "all"));
        assertEquals(List.of(admin.appId), texts(all.get("referenceIdList")));
        assertEquals("text of all", all.get("content").asText());
        assertEquals("waiting", all.get("status").asText());
        // Compared as sets, because the test does not fix the order of the three reference rows.
        assertEquals(java.util.Set.of("k1", "k2", "k3"), new java.util.HashSet<>(texts(item(admin, ruleId(admin, "course")).get("referenceIdList"))));
        assertEquals(85, item(admin, ruleId(admin, "product")).get("couponAmount").asInt());

        // an unpublished rule is edited in full, its scope rows rebuilt; a published one is read-only
        String course = ruleId(admin, "course");
        // Editing an unpublished rule replaces both its name and its reference rows: k1,k2,k3
        // become just t9.
        ok(updateRule(admin, course, "course2", "ruleType", 3, "couponScope", 403, "referenceIdList", "t9"));
        JsonNode edited = item(admin, course);
        assertEquals("course2", edited.get("ruleName").asText());
        assertEquals(List.of("t9"), texts(edited.get("referenceIdList")));
        // Updating with a null reference list again yields only the app id, so the default
        // reference is applied on update as well as on add.
        ok(updateRule(admin, ruleId(admin, "all"), "all", "couponScope", 101, "referenceIdList", null));
        assertEquals(List.of(admin.appId), texts(item(admin, ruleId(admin, "all")).get("referenceIdList")));

        ok(admin.post("/api/admin/v1/coupon_rule/publish", "id", course));
        assertEquals("ongoing", item(admin, course).get("status").asText());
        // Once published, a rule refuses updates; an unknown id gives a different message.
        assertError("该规则已发布，无法修改", updateRule(admin, course, "x", "ruleType", 3, "couponScope", 403, "referenceIdList", "t9"));
        assertError("该规则不存在", updateRule(admin, "nope", "x", "couponScope", 101));
        ok(admin.post("/api/admin/v1/coupon_rule/abort", "id", course));
        assertEquals("aborted", item(admin, course).get("status").asText());

        // the list: status and title filters, store rules left out
        JsonNode aborted = ok(admin.get("/api/admin/v1/coupon_rule/list", "status", "aborted", "couponTitle", admin.appId));
        assertEquals(List.of("course2"), names(aborted));
        JsonNode waiting = ok(admin.get("/api/admin/v1/coupon_rule/list", "status", "waiting", "couponTitle", admin.appId));
        // The store-scoped rule is missing, and the other four come back in reverse order of their
        // adding.
        assertEquals(List.of("activityCategory", "activity", "product", "all"), names(waiting));

        // Rule type 2 yields the two activity scopes, type 3 the two course scopes, type 1 an
        // empty list, and an unknown type 9 an error.
        assertEquals(List.of("ACTIVITY_CATEGORY", "ACTIVITY"), texts(ok(admin.get("/api/admin/v1/coupon_rule/type", "couponRuleType", 2))));
        assertEquals(List.of("COURSE", "COURSE_CATEGORY"), texts(ok(admin.get("/api/admin/v1/coupon_rule/type", "couponRuleType", 3))));
        assertEquals(List.of(), texts(ok(admin.get("/api/admin/v1/coupon_rule/type", "couponRuleType", 1))));
        assertError("错误的优惠券规则类型", admin.get("/api/admin/v1/coupon_rule/type", "couponRuleType", 9));
        assertError("该规则不存在", admin.get("/api/admin/v1/coupon_rule/item", "id", "nope"));

        // Try: an end before the start
        assertError("规则结束时间不能早于规则开始时间", addRule(admin, "late", "ruleStartTime", FUTURE, "ruleEndTime", PAST));
    }

    @Test
    void addRejectsEachBadRuleOrCouponSetting() {
        Client admin = client(newAppId());
        // Each call changes one field from the valid baseline, so every failure points at that
        // field. The final count proves none of the rejected forms left a row behind.
        assertError("错误的规则类型", addRule(admin, "x", "ruleType", 5));
        assertError("每日限领次数和每人限领次数不能同时为0", addRule(admin, "x", "quantityPerDay", 0, "memberReceiveQuantityPerDay", 0));
        assertError("错误的可领取范围", addRule(admin, "x", "visibility", "friends"));
        assertError("错误的可转发状态", addRule(admin, "x", "enableGive", "maybe"));
        assertError("错误的优惠券折扣，请填写1-99的数字", addRule(admin, "x", "couponType", 2, "couponAmount", 100));
        // A null override replaces the baseline amount of 500 rather than being skipped.
        assertError("优惠券抵扣金额必须为正整数", addRule(admin, "x", "couponAmount", null));
        assertError("优惠券有效时间设置错误", addRule(admin, "x", "couponValidDaysType", 1,
                "couponValidTime", FUTURE, "couponExpireTime", PAST));
        assertError("错误的优惠券适用范围", addRule(admin, "x", "couponScope", 105));
        // Scope 304 needs explicit reference ids. Unlike the all-products scope, a null list is
        // not filled in.
        assertError("关联对象id不能为空", addRule(admin, "x", "couponScope", 304, "referenceIdList", null));
        assertEquals(0, ruleService.selectList(JpaCriteria.builder().eq("appId", admin.appId)).size());
    }

    // ---- job 17: members browse coupon rules ----

    @Test
    void membersSeeOnlyListedPublicRunningRulesWithTheirReceiveState() {
        Client admin = client(newAppId());
        String act = "act-" + admin.appId, cat = "cat-" + admin.appId;
        // totalQuantity 2, so the two receives below use the rule up.
        addRule(admin, "listed", "totalQuantity", 2);
        // The next three rules must not reach members: one hidden from lists, one with a
        // non-public visibility, and one that is never published.
        addRule(admin, "hidden", "showInList", false);
        addRule(admin, "vip", "visibility", "vip-only");
        addRule(admin, "draft");
        addRule(admin, "store", "couponScope", 201, "referenceIdList", "s1", "storeId", "s1", "ruleStartTime", "2021-01-01 00:00:00");
        addRule(admin, "byActivity", "ruleType", 2, "couponScope", 304, "referenceIdList", act);
        addRule(admin, "byCategory", "ruleType", 2, "couponScope", 303, "referenceIdList", cat, "ruleEndTime", "2098-01-01 00:00:00");
        addRule(admin, "otherActivity", "ruleType", 2, "couponScope", 304, "referenceIdList", "x" + act, "ruleEndTime", "2099-06-01 00:00:00");
        // "draft" is left out of this loop and so stays unpublished.
        for (String name : List.of("listed", "hidden", "vip", "store", "byActivity", "byCategory", "otherActivity")) {
            ok(admin.post("/api/admin/v1/coupon_rule/publish", "id", ruleId(admin, name)));
        }
        Client member = client(admin.appId);
        // Only "listed" is shown for type 1. The store-scoped rule appears only when its storeId
        // is passed.
        assertEquals(List.of("listed"), names(ok(member.get("/api/v1/coupon_rule/page", "ruleType", 1))));
        assertEquals(List.of("store"), names(ok(member.get("/api/v1/coupon_rule/page", "ruleType", 1, "storeId", "s1"))));
        // This order matches rising rule end times: 2098-01-01 for byCategory, FUTURE (2099-01-01)
        // for byActivity, then 2099-06-01.
        assertEquals(List.of("byCategory", "byActivity", "otherActivity"), names(ok(member.get("/api/v1/coupon_rule/page", "ruleType", 2))));
        assertEquals(List.of("listed", "store"), names(ok(member.get("/api/v1.1/coupon-rule/mall-page"))));
        List<String> available = new ArrayList<>();
        // The activity lookup returns rules scoped to this activity id or its category. The rule
        // scoped to a different activity id is not returned.
        ok(member.get("/api/v1/coupon_rule/available/activity", "activityId", act, "activityCategoryId", cat))
                .forEach(r -> available.add(r.get("ruleName").asText()));
        assertEquals(List.of("byCategory", "byActivity"), available);

        String listed = ruleId(admin, "listed");
        JsonNode fresh = ok(member.get("/api/v1/coupon_rule/get", "id", listed));
        assertTrue(fresh.get("available").asBoolean());
        assertEquals("text of listed", fresh.get("content").asText());
        CouponRule rule = ruleService.selectById(listed);
        // Two receives by different members go through the service, not HTTP. They reach
        // totalQuantity 2, so the rule turns unavailable, both counters read 2, and the mall
        // status is run-out.
        couponService.simpleReceiveCoupon(rule, "m1");
        couponService.simpleReceiveCoupon(rule, "m2");
        JsonNode runOut = ok(member.get("/api/v1/coupon_rule/get", "id", listed));
        assertFalse(runOut.get("available").asBoolean());
        assertEquals("已领完", runOut.get("unavailableMessage").asText());
        assertEquals(2, runOut.get("todayReceivedQuantity").asInt());
        assertEquals(2, runOut.get("receivedMemberQuantity").asInt());
        assertEquals("run-out", ok(member.get("/api/v1.1/coupon-rule/mall-get", "id", listed)).get("statusValue").asText());
        assertEquals("ongoing", ok(member.get("/api/v1.1/coupon-rule/mall-get", "id", ruleId(admin, "store"))).get("statusValue").asText());
        // The lottery lookup returns the coupon title as ruleForm built it: name, a space, then
        // the app id.
        assertEquals("listed " + admin.appId, ok(member.get("/api/v1/coupon-rule/get-for-lottery", "id", listed)).get("couponTitle").asText());

        assertError("该规则不存在或已被删除", member.get("/api/v1/coupon_rule/get", "id", "nope"));
        assertError("该优惠券规则不存在或已被删除", member.get("/api/v1.1/coupon-rule/mall-get", "id", "nope"));
        assertError("优惠券规则不存在", member.get("/api/v1/coupon-rule/get-for-lottery", "id", "nope"));
        assertError("活动分类id不能为空", member.get("/api/v1/coupon_rule/available/activity", "activityId", act));
        // Try: an unknown rule type
        assertError("类型错误", member.get("/api/v1/coupon_rule/page", "ruleType", 9));
    }

    // ---- job 27: coupon-rule mini-program code ----

    @Test
    void adminGetsOneStoredMiniProgramCodePerRule() throws Exception {
        Client admin = client(newAppId());
        addRule(admin, "qr");
        String id = ruleId(admin, "qr");
        // Before any mini program is configured for the app the code cannot be made. After wxApp
        // registers one, the same request succeeds.
        assertError("小程序未配置，无法生成优惠券小程序码", admin.get("/api/admin/v1/coupon-rule-qrcode/get", "couponRuleId", id, "type", "weapp"));
        wxApp(admin.appId, WxAppServiceTypeEnum.MINI_PROGRAM.value());
        JsonNode code = ok(admin.get("/api/admin/v1/coupon-rule-qrcode/get", "couponRuleId", id, "type", "weapp", "page", "pages/coupon"));
        assertEquals(id, code.get("couponRuleId").asText());
        assertEquals("pages/coupon", code.get("page").asText());
        // A second request without a page returns the same scene, so the code is stored once per
        // rule and reused.
        assertEquals(code.get("scene").asText(),
                ok(admin.get("/api/admin/v1/coupon-rule-qrcode/get", "couponRuleId", id, "type", "weapp")).get("scene").asText());
        // The host in the response is rewritten to the local test port, so the image request
        // reaches this running program.
        HttpResponse<byte[]> image = admin.send(HttpRequest.newBuilder(
                java.net.URI.create(code.get("host").asText().replaceFirst("//[^/]+", "//127.0.0.1:" + port) + code.get("url").asText())));
        assertEquals(200, image.statusCode());
        assertEquals((byte) 0x89, image.body()[0]); // PNG
        // Try: no rule id
        assertError("优惠券规则非法", admin.get("/api/admin/v1/coupon-rule-qrcode/get", "couponRuleId", ""));
    }

    // ---- job 28: coupon gift records ----

    @Test
    void adminPagesTheAppsGiftRecordsNewestFirstByRuleAndTitle() {
        Client admin = client(newAppId());
        // Gift rows are inserted by SQL. The fourth belongs to another app and must not be
        // counted, so the total is 3 and rows come newest give_time first.
        String sql = "INSERT INTO member_coupon_give (id, app_id, coupon_id, rule_id, give_time, nickname, title) VALUES (?,?,?,?,?,?,?)";
        jdbc.update(sql, admin.appId + "1", admin.appId, "c1", "r1", "2026-01-01 10:00:00", "Ann", "Tea coupon");
        jdbc.update(sql, admin.appId + "2", admin.appId, "c2", "r2", "2026-02-01 10:00:00", "Bob", "Cake coupon");
        jdbc.update(sql, admin.appId + "3", admin.appId, "c3", "r1", "2026-03-01 10:00:00", "Cy", "Tea voucher");
        jdbc.update(sql, admin.appId + "4", "other" + admin.appId, "c4", "r1", "2026-04-01 10:00:00", "Di", "Tea coupon");
        JsonNode all = ok(admin.get("/api/admin/v1/coupon-give/page"));
        assertEquals(3, all.get("total").asInt());
        assertEquals(List.of("Cy", "Bob", "Ann"), field(all, "nickname"));
        // With rule r1 and title "coupon", only Ann matches. Cy's title "Tea voucher" lacks the
        // word, Bob's row is for r2, and Di's row is in another app.
        assertEquals(List.of("Ann"), field(ok(admin.get("/api/admin/v1/coupon-give/page", "ruleId", "r1", "title", "coupon")), "nickname"));
        // Try: a 65-character title
        assertError("优惠券名称非法", admin.get("/api/admin/v1/coupon-give/page", "title", "t".repeat(65)));
    }

    // ---- job 24: data repair ----

    @Test
    void dataRepairRecountsQuantitiesAndRecomputesStatuses() {
        Client admin = client(newAppId());
        addRule(admin, "full", "totalQuantity", 2);
        addRule(admin, "over");
        String full = ruleId(admin, "full"), over = ruleId(admin, "over");
        ok(admin.post("/api/admin/v1/coupon_rule/publish", "id", full));
        ok(admin.post("/api/admin/v1/coupon_rule/publish", "id", over));
        CouponRule rule = ruleService.selectById(full);
        couponService.simpleReceiveCoupon(rule, "m1");
        couponService.simpleReceiveCoupon(rule, "m2");
        // Setup for the repair: m1's coupon gets status 2, the rule's counters are corrupted, and
        // the second rule's end time is moved into the past.
        jdbc.update("UPDATE member_coupon SET status = 2 WHERE rule_id = ? AND member_id = 'm1'", full);
        jdbc.update("UPDATE member_coupon_rule SET status = 'ongoing', received_quantity = 0, used_quantity = 9 WHERE id = ?", full);
        jdbc.update("UPDATE member_coupon_rule SET rule_end_time = '2021-01-01' WHERE id = ?", over);
        Client anyone = client(newAppId());
        // The repair endpoints are called by a client of an unrelated app, yet they still correct
        // this app's rules.
        assertEquals("ok", ok(anyone.get("/api/v1/member/data-repair/update-coupon-rule-quantity")).asText());
        JsonNode counted = item(admin, full);
        // Recounted from the coupon rows: 2 received, 1 used, and deductAmount 500, which is one
        // used coupon times the baseline couponAmount of 500.
        assertEquals(2, counted.get("receivedQuantity").asInt());
        assertEquals(1, counted.get("usedQuantity").asInt());
        assertEquals(500, counted.get("deductAmount").asInt());
        // The quantity repair leaves the status alone, still ongoing with 2 of 2 received. Only
        // the status repair turns it to run-out and ends the rule whose end time has passed.
        assertEquals("ongoing", counted.get("status").asText());
        assertEquals("ok", ok(anyone.get("/api/v1/member/data-repair/update-coupon-rule-status")).asText());
        assertEquals("run-out", item(admin, full).get("status").asText());
        assertEquals("end", item(admin, over).get("status").asText());
    }

    // ---- jobs 44, 45: schedulers ----

    @Test
    void couponSchedulerExpiresValidCouponsPastTheirExpiry() {
        Client admin = client(newAppId());
        // The first rule uses fixed validity ending in 2021; the second keeps the baseline of 7
        // days. After the scheduler runs, the first member coupon has status 3 and the second
        // keeps status 1.
        addRule(admin, "old", "couponValidDaysType", 1, "couponValidTime", PAST, "couponExpireTime", "2021-01-01 00:00:00");
        addRule(admin, "new");
        String old = ruleId(admin, "old"), fresh = ruleId(admin, "new");
        couponService.simpleReceiveCoupon(ruleService.selectById(old), "m1");
        couponService.simpleReceiveCoupon(ruleService.selectById(fresh), "m1");
        couponScheduler.expireCoupon();
        assertEquals(List.of(3), statuses(old));
        assertEquals(List.of(1), statuses(fresh));
    }

    @Test
    void couponRuleSchedulerEndsRulesPastTheirEndTime() {
        Client admin = client(newAppId());
        for (String name : List.of("running", "stopped", "draft", "future")) {
            addRule(admin, name);
        }
        ok(admin.post("/api/admin/v1/coupon_rule/publish", "id", ruleId(admin, "running")));
        ok(admin.post("/api/admin/v1/coupon_rule/publish", "id", ruleId(admin, "future")));
        ok(admin.post("/api/admin/v1/coupon_rule/abort", "id", ruleId(admin, "stopped")));
        // Every rule except "future" gets a past end time, including the aborted and the
        // unpublished one. The scheduler ends all three whatever their earlier status, while
        // "future" stays ongoing.
        jdbc.update("UPDATE member_coupon_rule SET rule_end_time = '2021-01-01' WHERE app_id = ? AND rule_name <> 'future'", admin.appId);
        couponRuleScheduler.expireCoupon();
        for (String name : List.of("running", "stopped", "draft")) {
            assertEquals("end", item(admin, ruleId(admin, name)).get("status").asText(), name);
        }
        assertEquals("ongoing", item(admin, ruleId(admin, "future")).get("status").asText());
    }

    // ---- job 50: pending coupons issued on login ----

    @Test
    void loginIssuesTheCouponsWaitingForThePhoneAndTheUnionId() throws Exception {
        Client admin = client(newAppId());
        String wx = wxApp(admin.appId, WxAppServiceTypeEnum.MINI_PROGRAM.value());
        addRule(admin, "byPhone");
        addRule(admin, "byUnion");
        String byPhone = ruleId(admin, "byPhone"), byUnion = ruleId(admin, "byUnion");
        ok(admin.post("/api/admin/v1/coupon_rule/publish", "id", byPhone));
        ok(admin.post("/api/admin/v1/coupon_rule/publish", "id", byUnion));
        String phone = mobile();
        String unionId = "u" + admin.appId;
        // Three pending rows: the phone that will log in (quantity 5), a different phone that must
        // stay waiting, and a row keyed by union id (quantity 3).
        String phoneRow = pending(admin.appId, byPhone, phone, null, 5);
        String otherRow = pending(admin.appId, byPhone, "13800000000", null, 1);
        String unionRow = pending(admin.appId, byUnion, null, unionId, 3);

        Client first = client(admin.appId);
        String firstId = loginWithPhone(first, wx, "a" + admin.appId, phone, "Ann").get("memberId").asText();
        // Pending coupons are issued after login rather than inside it, so the test polls with
        // await until the row is marked received.
        await("the phone's coupon", () -> "received".equals(sendService.selectById(phoneRow).getReceiveStatus()));
        // the phone branch issues the rule's per-member quantity (1), not the row's
        assertEquals(1, item(admin, byPhone).get("receivedQuantity").asInt());
        JsonNode seen = ok(first.get("/api/v1/coupon_rule/get", "id", byPhone));
        assertEquals("您已领取完毕", seen.get("unavailableMessage").asText());
        assertEquals(firstId, seen.get("receivedMembers").get(0).get("id").asText());
        assertEquals("received", ok(first.get("/api/v1.1/coupon-rule/mall-get", "id", byPhone)).get("statusValue").asText());
        assertEquals("waiting", sendService.selectById(otherRow).getReceiveStatus());

        Client second = client(admin.appId);
        // The union id is set on this client before it logs in; the login then issues the row
        // keyed by that union id.
        ok(second.post("/api/v1/member/setUnionId", "unionId", unionId));
        String secondId = ok(second.post("/api/v1/member/login", "code", "b" + admin.appId, "appellation", "Bob"))
                .get("memberId").asText();
        await("the unionId's coupons", () -> "received".equals(sendService.selectById(unionRow).getReceiveStatus()));
        // the unionId branch issues the row's quantity
        assertEquals(3, item(admin, byUnion).get("receivedQuantity").asInt());
        // All 3 coupons from the union-id row went to the second member.
        assertEquals(3, couponService.countReceivedQuantityByMember(byUnion, secondId));
        assertEquals("您已领取完毕", ok(second.get("/api/v1/coupon_rule/get", "id", byUnion)).get("unavailableMessage").asText());
    }

    // ---- custom query: receive list of a rule, paged ----

    @Test
    void receiveListOfARuleIsPagedAndFilteredByStatus() {
        Client admin = client(newAppId());
        wxApp(admin.appId, WxAppServiceTypeEnum.MINI_PROGRAM.value());
        addRule(admin, "list");
        CouponRule rule = ruleService.selectById(ruleId(admin, "list"));
        String memberId = phoneLogin(admin.appId, "Cy").id;
        // Three coupons of one rule for the same member who logged in by phone, so every row
        // carries that member's appellation.
        for (int i = 0; i < 3; i++) {
            couponService.simpleReceiveCoupon(rule, memberId);
        }
        // The first stored coupon is marked with status 2; filtering the receive list by status 2
        // then returns exactly that one.
        String used = couponService.selectList(JpaCriteria.builder().eq("ruleId", rule.getId())).get(0).getId();
        jdbc.update("UPDATE member_coupon SET status = 2 WHERE id = ?", used);
        Page page = new Page();
        // A page size of 2 over 3 rows: the first call returns 2 rows, and the query writes the
        // total of 3 into the Page object.
        page.setPageSize(2);
        List<CouponReceiveListResponse> first = couponService.selectListByRule(rule.getId(), null, page);
        assertEquals(2, first.size());
        assertEquals(3, page.getTotal());
        assertEquals("Cy", first.get(0).getMemberAppellation());
        List<CouponReceiveListResponse> usedOnly = couponService.selectListByRule(rule.getId(), 2, new Page());
        assertEquals(1, usedOnly.size());
        assertEquals(used, usedOnly.get(0).getId());
    }

    // ---- an order's coupon for an activity ----

    @Test
    void aUsedCouponIsNoLongerAvailableForAnActivity() {
        Client admin = client(newAppId());
        addRule(admin, "act", "ruleType", 2, "couponScope", 304, "referenceIdList", "a1");
        String ruleId = ruleId(admin, "act");
        couponService.simpleReceiveCoupon(ruleService.selectById(ruleId), "m1");
        String id = couponService.selectList(JpaCriteria.builder().eq("ruleId", ruleId)).get(0).getId();
        // With the same arguments, the lookup returns the coupon before useCoupon and null after
        // it.
        assertEquals(id, couponService.selectAvailableCouponForActivity(id, "m1", 1000, "a1", null).getId());
        couponService.useCoupon(id);
        assertNull(couponService.selectAvailableCouponForActivity(id, "m1", 1000, "a1", null));
    }

    // ---- helpers ----

    private JsonNode addRule(Client admin, String name, Object... overrides) {
        // addRule returns the raw response without checking it, so callers can wrap it in ok() or
        // assertError().
        return admin.post("/api/admin/v1/coupon_rule/add", ruleForm(admin, name, overrides));
    }

    private JsonNode updateRule(Client admin, String id, String name, Object... overrides) {
        Object[] form = ruleForm(admin, name, overrides);
        // The id pair is appended after the full form, so updates send every baseline field as
        // well.
        Object[] withId = java.util.Arrays.copyOf(form, form.length + 2);
        withId[form.length] = "id";
        withId[form.length + 1] = id;
        return admin.post("/api/admin/v1/coupon_rule/update", withId);
    }

    /** A valid fixed-amount MALL rule for all products, titled with the app id so the unfiltered admin list can find it. */
    private static Object[] ruleForm(Client admin, String name, Object... overrides) {
        // A LinkedHashMap keeps the baseline order, and an override of an existing key replaces
        // its value in place, so each field is sent once. Override keys not in the baseline are
        // appended at the end.
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("ruleStartTime", PAST);
        p.put("ruleEndTime", FUTURE);
        p.put("ruleType", 1);
        p.put("ruleName", name);
        p.put("totalQuantity", 100);
        p.put("quantityPerDay", 10);
        p.put("memberReceiveQuantity", 1);
        p.put("memberReceiveQuantityPerDay", 0);
        p.put("content", "text of " + name);
        p.put("couponAmount", 500);
        p.put("couponOrderAmount", 1000);
        p.put("couponTitle", name + " " + admin.appId);
        p.put("couponScope", 104);
        p.put("referenceIdList", "p1");
        p.put("couponType", 1);
        p.put("couponValidDaysType", 2);
        p.put("couponValidDays", 7);
        // Overrides are read as name/value pairs; an odd trailing element is ignored because of
        // the i + 1 bound.
        for (int i = 0; i + 1 < overrides.length; i += 2) {
            p.put((String) overrides[i], overrides[i + 1]);
        }
        List<Object> form = new ArrayList<>();
        // Flattened into alternating name and value entries, the form that the post and get calls
        // here take.
        p.forEach((k, v) -> { form.add(k); form.add(v); });
        return form.toArray();
    }

    private String ruleId(Client admin, String name) {
        // ruleId looks a rule up by app id and rule name, which relies on names being unique
        // within the app.
        return ruleService.select(JpaCriteria.builder().eq("appId", admin.appId).eq("ruleName", name)).getId();
    }

    private JsonNode item(Client admin, String id) {
        return ok(admin.get("/api/admin/v1/coupon_rule/item", "id", id));
    }

    private List<Integer> statuses(String ruleId) {
        // statuses returns the status of each coupon of the rule in the order selectList yields
        // them.
        List<Integer> list = new ArrayList<>();
        for (Coupon c : couponService.selectList(JpaCriteria.builder().eq("ruleId", ruleId))) {
            list.add(c.getStatus());
        }
        return list;
    }

    private String pending(String appId, String ruleId, String phone, String unionId, int quantity) {
        // pending inserts a waiting directional-send row keyed by phone or union id, with base
        // fields set for the app. The returned id lets tests poll its receive status.
        CouponRuleSendToMember row = new CouponRuleSendToMember();
        BaseDomainUtil.initBaseDomain(row, appId);
        row.setRuleId(ruleId);
        row.setPhone(phone);
        row.setUnionId(unionId);
        row.setQuantity(quantity);
        row.setReceiveStatus("waiting");
        row.setReceiveWay("directional-send");
        sendService.insert(row);
        return row.getId();
    }

    private static List<String> texts(JsonNode array) {
        List<String> list = new ArrayList<>();
        array.forEach(n -> list.add(n.asText()));
        return list;
    }

    private static List<String> field(JsonNode page, String name) {
        // field collects the named field of each row of the page's list array in page order, and
        // names reads ruleName through it.
        List<String> list = new ArrayList<>();
        page.get("list").forEach(n -> list.add(n.get(name).asText()));
        return list;
    }

    private static List<String> names(JsonNode page) {
        return field(page, "ruleName");
    }
}
