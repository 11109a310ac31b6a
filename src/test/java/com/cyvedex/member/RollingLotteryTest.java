/*
 * Tests rolling lotteries over HTTP. Admins create, update, stop, recover and delete lotteries
 * with object or coupon awards and get a mini-program code for them; members roll; admins page the
 * results; and the scheduler ends lotteries past their end time. lottery and award build request
 * bodies as ordered maps of mostly string values, lotteryId finds a lottery through the admin page
 * search, and couponRule makes and publishes the rule that coupon awards point at. Some checks go
 * past the API to the services and Redis, both to read coupons and results and to set states the
 * API doesn't offer, such as a past end time or a roll in progress.
 */
package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.member.domain.Coupon;
import com.cyvedex.member.domain.RollingLottery;
import com.cyvedex.member.domain.RollingLotteryResult;
import com.cyvedex.member.scheduler.RollingLotteryScheduler;
import com.cyvedex.member.service.impl.CouponService;
import com.cyvedex.member.service.impl.RollingLotteryResultService;
import com.cyvedex.member.service.impl.RollingLotteryService;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.fasterxml.jackson.databind.JsonNode;
import com.simple.mybatis.JpaCriteria;

import java.net.http.HttpRequest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Rolling lotteries: admin lotteries and their mini-program code, members rolling, admin results, the end-of-lottery job. */
class RollingLotteryTest extends ApiTestSupport {
    /**
     * Reads the coupons that coupon wins issued to a member.
     */
    @Autowired
    private CouponService couponService;
    @Autowired
    private RollingLotteryService lotteryService;
    /**
     * Reads the stored roll results, with their win flag, member id, code and check status.
     */
    @Autowired
    private RollingLotteryResultService resultService;
    /**
     * expireCoupon is called directly to run the end-of-lottery pass on demand.
     */
    @Autowired
    private RollingLotteryScheduler scheduler;

    // ---- job 29: admin lotteries with object and coupon awards

    @Test
    void adminManagesALotteryWithObjectAndCouponAwards() {
        // The coupon rule gives the coupon award an awardId that points at a real rule.
        Client admin = client(newAppId());
        String ruleId = couponRule(admin, "Ten off");
        // select-coupon-rule matches the coupon title on part of it: Ten finds the rule titled Ten
        // off.
        JsonNode rules = ok(admin.get("/api/admin/v1/rolling-lottery/select-coupon-rule", "couponTitle", "Ten"));
        assertEquals(ruleId, rules.get("list").get(0).get("id").asText());

        // Award arguments are title, quantity, rate, win flag, type and awardId; the mug and the
        // coupon win, while Thanks is the non-winning award.
        ok(admin.postJson("/api/admin/v1/rolling-lottery/insert", lottery("Spring draw", "day", "3",
                award("Mug", "5", "20", true, "object", null), award("Coupon", "10", "30", true, "coupon", ruleId),
                award("Thanks", "0", "50", false, "object", null))));
        // The page search by title also matches on part of it, so Spring finds Spring draw.
        String id = lotteryId(admin, "Spring");
        JsonNode got = ok(admin.get("/api/admin/v1/rolling-lottery/get", "id", id));
        assertEquals("ongoing", got.get("status").asText());
        assertEquals("day", got.get("limitType").asText());
        assertEquals(3, got.get("limitTimes").asInt());
        JsonNode awards = got.get("awards");
        // Awards come back in the order they were sent.
        assertEquals("Mug|Coupon|Thanks", titles(awards));
        // The coupon award keeps the rule id as its awardId.
        assertEquals(ruleId, awards.get(1).get("awardId").asText());

        // update: rename the mug, drop the coupon, add a pen; the dropped award stays listed as deleted
        Map<String, Object> mug = award("Big mug", "5", "20", true, "object", null);
        // Sending the existing award id makes the update change that award instead of adding a new
        // one.
        mug.put("id", awards.get(0).get("id").asText());
        // The limit becomes one roll in total; Thanks is sent without an id, so it counts as a new
        // award.
        Map<String, Object> body = lottery("Spring draw 2", "total", "1", mug, award("Pen", "9", "10", true, "object", null),
                award("Thanks", "0", "70", false, "object", null));
        body.put("id", id);
        ok(admin.postJson("/api/admin/v1/rolling-lottery/update", body));
        got = ok(admin.get("/api/admin/v1/rolling-lottery/get", "id", id));
        assertEquals("Spring draw 2", got.get("title").asText());
        assertEquals("Big mug|Pen|Thanks", titles(got.get("awards")));
        // get-award also lists deleted awards. There are 3 current ones (Big mug, Pen and the new
        // Thanks) and 2 deleted ones (the coupon and the old Thanks), 5 in all, with a deleted one
        // last.
        JsonNode all = ok(admin.get("/api/admin/v1/rolling-lottery/get-award", "id", id));
        assertEquals(5, all.size());
        assertTrue(all.get(4).get("isDeleted").asBoolean());

        // stop replies with a message and sets the status to stop; recovery sets it back to
        // ongoing.
        assertEquals("停止成功", ok(admin.post("/api/admin/v1/rolling-lottery/stop", "id", id)).asText());
        assertEquals("stop", ok(admin.get("/api/admin/v1/rolling-lottery/get", "id", id)).get("status").asText());
        ok(admin.post("/api/admin/v1/rolling-lottery/recovery", "id", id));
        assertEquals("ongoing", ok(admin.get("/api/admin/v1/rolling-lottery/get", "id", id)).get("status").asText());
        // After the delete the app's page total is 0.
        ok(admin.post("/api/admin/v1/rolling-lottery/delete", "id", id));
        assertEquals(0, ok(admin.get("/api/admin/v1/rolling-lottery/page")).get("total").asInt());

        // week is refused as a limit type; only day and total appear in the accepted bodies here.
        assertEquals("抽奖次数类型非法", error(admin.postJson("/api/admin/v1/rolling-lottery/insert",
                lottery("Weekly", "week", "1", award("Mug", "1", "1", true, "object", null)))));
    }

    /**
     * Each body breaks one rule and gets its own message, and no lottery is saved.
     */
    @Test
    void lotteryInputIsCheckedBeforeAnythingIsSaved() {
        Client admin = client(newAppId());
        String insert = "/api/admin/v1/rolling-lottery/insert";
        // A lottery without awards is refused.
        assertEquals("奖品不能为空", error(admin.postJson(insert, lottery("a", "day", "1"))));
        // money is not an award type.
        assertEquals("奖品类型非法", error(admin.postJson(insert, lottery("a", "day", "1", award("Cash", "1", "1", true, "money", null)))));
        // A coupon award whose awardId names no coupon rule is refused.
        assertEquals("该优惠券规则不存在", error(admin.postJson(insert, lottery("a", "day", "1", award("C", "1", "1", true, "coupon", "nope")))));
        // A null win flag is refused.
        assertEquals("是否中奖不能为空", error(admin.postJson(insert, lottery("a", "day", "1", award("Mug", "1", "1", null, "object", null)))));
        // A negative quantity is refused.
        assertEquals("奖品数量非法", error(admin.postJson(insert, lottery("a", "day", "1", award("Mug", "-1", "1", true, "object", null)))));
        // Nine awards, one more than the eight allowed.
        Map<String, Object>[] nine = new Map[9];
        for (int i = 0; i < 9; i++) nine[i] = award("A" + i, "1", "1", true, "object", null);
        assertEquals("奖品数量不能超过8个", error(admin.postJson(insert, lottery("a", "day", "1", nine))));
        Map<String, Object> dated = lottery("a", "day", "1", award("Mug", "1", "1", true, "object", null));
        // The start time must be in yyyy-MM-dd HH:mm form, like the one lottery() writes; a
        // slashed date with no time fails.
        dated.put("startTime", "2024/01/01");
        assertEquals("开始时间格式不正确，应为yyyy-MM-dd HH:mm", error(admin.postJson(insert, dated)));
        // None of the refused inserts left a lottery behind.
        assertEquals(0, ok(admin.get("/api/admin/v1/rolling-lottery/page")).get("total").asInt());

        Map<String, Object> unknown = lottery("a", "day", "1", award("Mug", "1", "1", true, "object", null));
        // Updating an id that doesn't exist fails with the same message as getting it.
        unknown.put("id", "nope");
        assertEquals("该抽奖不存在", error(admin.postJson("/api/admin/v1/rolling-lottery/update", unknown)));
        assertEquals("该抽奖不存在", error(admin.get("/api/admin/v1/rolling-lottery/get", "id", "nope")));
    }

    /**
     * Every admin call from a second app either fails or leaves the first app's lottery unchanged.
     */
    @Test
    void anotherAppsAdminNeitherSeesNorChangesALottery() {
        Client admin = client(newAppId()), other = client(newAppId());
        ok(admin.postJson("/api/admin/v1/rolling-lottery/insert", lottery("Mine", "day", "1", award("Mug", "1", "1", true, "object", null))));
        String id = lotteryId(admin, "Mine");
        Map<String, Object> body = lottery("Theirs", "total", "9", award("Pen", "1", "1", true, "object", null));
        body.put("id", id);
        // Another app's admin sees the lottery as missing on update and on get.
        assertEquals("该抽奖不存在", error(other.postJson("/api/admin/v1/rolling-lottery/update", body)));
        assertEquals("该抽奖不存在", error(other.get("/api/admin/v1/rolling-lottery/get", "id", id)));
        // get-award answers with an empty list rather than an error.
        assertEquals(0, ok(other.get("/api/admin/v1/rolling-lottery/get-award", "id", id)).size());
        // stop and delete from the other app return ok, yet the owner's read below shows the
        // title, awards and status unchanged.
        ok(other.post("/api/admin/v1/rolling-lottery/stop", "id", id));
        ok(other.post("/api/admin/v1/rolling-lottery/delete", "id", id));
        JsonNode got = ok(admin.get("/api/admin/v1/rolling-lottery/get", "id", id));
        assertEquals("Mine|Mug|ongoing", got.get("title").asText() + "|" + titles(got.get("awards")) + "|" + got.get("status").asText());
        ok(admin.post("/api/admin/v1/rolling-lottery/stop", "id", id));
        // The other app's recovery likewise leaves the owner's stopped lottery stopped.
        ok(other.post("/api/admin/v1/rolling-lottery/recovery", "id", id));
        assertEquals("stop", status(admin, id));
        // The other app's delete did not remove the lottery either.
        assertEquals(1, ok(admin.get("/api/admin/v1/rolling-lottery/page")).get("total").asInt());
    }

    // ---- job 30: the lottery's mini-program code and its scan

    @Test
    void lotteryCodeIsMadeOnceAndScannedByMembers() throws Exception {
        // A code is made once per lottery id and resolved back to that id when a member scans its
        // scene.
        Client admin = client(newAppId());
        // Any new unique string serves as the lottery id; no lottery is created for it, and the
        // code endpoint still works.
        String lotteryId = newAppId();
        // Before a mini-program app is registered for the app, no code can be made.
        assertEquals("小程序未配置，无法生成优惠券小程序码",
                error(admin.get("/api/admin/v1/rolling-lottery-qrcode/get", "lotteryId", lotteryId, "type", "weapp")));
        wxApp(admin.appId, WxAppServiceTypeEnum.MINI_PROGRAM.value());
        JsonNode code = ok(admin.get("/api/admin/v1/rolling-lottery-qrcode/get", "lotteryId", lotteryId, "page", "pages/draw", "type", "weapp"));
        assertEquals(lotteryId, code.get("lotteryId").asText());
        assertEquals("pages/draw", code.get("page").asText());
        // The scene is what a scan resolves back to the lottery id.
        String scene = code.get("scene").asText();
        // Asking again for the same lottery gives the same scene, so the code is kept and not made
        // anew; another lottery id gets a different scene.
        assertEquals(scene, ok(admin.get("/api/admin/v1/rolling-lottery-qrcode/get", "lotteryId", lotteryId, "type", "weapp")).get("scene").asText());
        assertNotEquals(scene, ok(admin.get("/api/admin/v1/rolling-lottery-qrcode/get", "lotteryId", "L2", "type", "weapp")).get("scene").asText());
        // host ends in /files and url is the image path under it, which the server serves with
        // status 200.
        assertTrue(code.get("host").asText().endsWith("/files"), code.toString());
        assertEquals(200, admin.send(HttpRequest.newBuilder(admin.uri("/files" + code.get("url").asText())).GET()).statusCode());

        Client member = client(admin.appId);
        // A member scanning the scene gets the lottery id back, and an unknown scene fails.
        assertEquals(lotteryId, ok(member.get("/api/v1/rolling-lottery-qrcode/scan", "scene", scene)).get("lotteryId").asText());
        assertEquals("该二维码不存在", error(member.get("/api/v1/rolling-lottery-qrcode/scan", "scene", "nope")));
        // An empty scene and an empty lotteryId each fail their own check.
        assertEquals("场景值非法", error(member.get("/api/v1/rolling-lottery-qrcode/scan", "scene", "")));
        assertEquals("抽奖非法", error(admin.get("/api/admin/v1/rolling-lottery-qrcode/get", "lotteryId", "")));
    }

    // ---- job 18: members play

    @Test
    void aCouponWinIssuesTheCouponUntilTheTotalLimit() {
        // Rolls win coupons until the total limit is reached.
        Client admin = client(newAppId());
        String ruleId = couponRule(admin, "Five off");
        // The coupon has rate 100 and Thanks rate 0, so both allowed rolls win the coupon.
        ok(admin.postJson("/api/admin/v1/rolling-lottery/insert", lottery("Coupon draw", "total", "2",
                award("Coupon", "10", "100", true, "coupon", ruleId), award("Thanks", "0", "0", false, "object", null))));
        String id = lotteryId(admin, "Coupon");
        Client member = client(admin.appId);
        // smsMember makes the client a member and returns its memberId.
        String memberId = smsMember(member, "M").get("memberId").asText();

        for (int i = 0; i < 2; i++) {
            // A win carries the award type and the rule id as awardId.
            JsonNode roll = member.post("/api/v1/rolling-lottery/roll", "id", id);
            assertEquals("恭喜你中奖了", roll.get("message").asText());
            assertEquals("coupon", ok(roll).get("awardType").asText());
            assertEquals(ruleId, ok(roll).get("awardId").asText());
        }
        // A third roll goes past the total limit of 2.
        assertEquals("抽奖次数已用完", error(member.post("/api/v1/rolling-lottery/roll", "id", id)));
        List<Coupon> coupons = couponService.selectList(JpaCriteria.builder().eq("memberId", memberId).eq("ruleId", ruleId));
        assertEquals(2, coupons.size());
        // Coupons issued by a lottery win are marked activity-gift.
        assertEquals("activity-gift", coupons.get(0).getReceiveWay());
        JsonNode got = ok(member.get("/api/v1/rolling-lottery/get", "id", id));
        // The member view counts the rolls made; the admin view counts usedTimes and the award's
        // usedQuantity, 2 each.
        assertEquals(2, got.get("rollTimes").asInt());
        assertEquals("Coupon|Thanks", titles(got.get("awards")));
        JsonNode adminGot = ok(admin.get("/api/admin/v1/rolling-lottery/get", "id", id));
        assertEquals(2, adminGot.get("usedTimes").asInt());
        assertEquals(2, adminGot.get("awards").get(0).get("usedQuantity").asInt());
    }

    /**
     * With a daily limit of 1, a second roll on the same day is refused.
     */
    @Test
    void theDailyLimitHolds() {
        Client admin = client(newAppId());
        // The only award is a non-winning one at rate 100, so the roll below gets the no-win
        // message.
        ok(admin.postJson("/api/admin/v1/rolling-lottery/insert", lottery("Daily", "day", "1",
                award("Thanks", "0", "100", false, "object", null))));
        String id = lotteryId(admin, "Daily");
        Client member = client(admin.appId);
        smsMember(member, "M");
        assertEquals("谢谢参与", member.post("/api/v1/rolling-lottery/roll", "id", id).get("message").asText());
        assertEquals("抽奖次数已用完", error(member.post("/api/v1/rolling-lottery/roll", "id", id)));
        // The member view counts the one roll made.
        assertEquals(1, ok(member.get("/api/v1/rolling-lottery/get", "id", id)).get("rollTimes").asInt());
    }

    /**
     * Walks through the refusals in turn: no member, unknown id, not started, no award left,
     * stopped, deleted and a roll still in progress.
     */
    @Test
    void rollsAreRefusedWhenTheLotteryCannotBePlayed() {
        Client admin = client(newAppId());
        Client member = client(admin.appId);
        // Before the client is a member, a roll answers 12001.
        assertEquals(12001, member.post("/api/v1/rolling-lottery/roll", "id", "x").get("code").asInt());
        String memberId = smsMember(member, "M").get("memberId").asText();
        String roll = "/api/v1/rolling-lottery/roll";
        assertEquals("该抽奖不存在", error(member.post(roll, "id", "nope")));

        // A start in 2099 means the lottery has not begun.
        Map<String, Object> later = lottery("Later", "total", "9", award("Mug", "1", "100", true, "object", null));
        later.put("startTime", "2099-01-01 00:00");
        ok(admin.postJson("/api/admin/v1/rolling-lottery/insert", later));
        assertEquals("活动已结束或未开始", error(member.post(roll, "id", lotteryId(admin, "Later"))));

        // The only award has rate 0, and the roll answers code 110 with its own message instead of
        // a normal error.
        ok(admin.postJson("/api/admin/v1/rolling-lottery/insert", lottery("Empty", "total", "9", award("Mug", "1", "0", true, "object", null))));
        JsonNode empty = member.post(roll, "id", lotteryId(admin, "Empty"));
        assertEquals(110, empty.get("code").asInt());
        assertEquals("活动太火爆，奖品已被抢完啦", empty.get("message").asText());

        // the one mug is won (with a 12-digit check code); then no non-win award can take its rate
        ok(admin.postJson("/api/admin/v1/rolling-lottery/insert", lottery("Mug", "total", "9", award("Mug", "1", "100", true, "object", null))));
        String mug = lotteryId(admin, "Mug");
        // With quantity 1 and rate 100 the first roll wins the mug.
        assertEquals("Mug", ok(member.post(roll, "id", mug)).get("title").asText());
        // The result row gets a 12-digit check code and the check status no.
        RollingLotteryResult result = resultService.selectList(JpaCriteria.builder().eq("rollingLotteryId", mug)).get(0);
        assertTrue(result.getCode().matches("\\d{12}"), result.getCode());
        assertEquals("no", result.getCheckStatus());
        // With the one mug gone and no non-winning award configured, the next roll fails; only the
        // start of the message is checked.
        assertTrue(error(member.post(roll, "id", mug)).startsWith("该抽奖未配置未中奖的奖项"));

        // A stopped lottery refuses rolls with the same message as one not yet started, and a
        // deleted one with the same message as an unknown id.
        ok(admin.post("/api/admin/v1/rolling-lottery/stop", "id", mug));
        assertEquals("活动已结束或未开始", error(member.post(roll, "id", mug)));
        ok(admin.post("/api/admin/v1/rolling-lottery/delete", "id", mug));
        assertEquals("该抽奖不存在", error(member.post(roll, "id", mug)));

        // a roll still running for this member (another click) refuses the next one
        String rolling = "member-" + memberId + "-is-rolling-" + lotteryId(admin, "Later");
        redis.opsForValue().set(rolling, "1");
        assertEquals("你点的真快啊，老铁", error(member.post(roll, "id", lotteryId(admin, "Later"))));
        // The refused roll leaves the marker in place.
        assertEquals("1", redis.opsForValue().get(rolling));
    }

    /**
     * Concurrent rolls must keep both each member's limit and the award's stock.
     */
    @Test
    void parallelRollsKeepToEachMembersLimitAndTheAwardsStock() throws Exception {
        Client admin = client(newAppId());
        // Each member may roll once in total; there is one mug at rate 999 and Thanks at rate 1.
        ok(admin.postJson("/api/admin/v1/rolling-lottery/insert", lottery("Rush", "total", "1",
                award("Mug", "1", "999", true, "object", null), award("Thanks", "0", "1", false, "object", null))));
        String id = lotteryId(admin, "Rush");
        List<Callable<JsonNode>> clicks = new ArrayList<>();
        // Four members with two concurrent rolls each make eight tasks.
        for (int i = 0; i < 4; i++) {
            Client member = client(admin.appId);
            smsMember(member, "M" + i);
            // each member clicks twice at once
            clicks.add(() -> member.post("/api/v1/rolling-lottery/roll", "id", id));
            clicks.add(() -> member.post("/api/v1/rolling-lottery/roll", "id", id));
        }
        // One thread per task lets all eight requests run at once; invokeAll waits for them all,
        // and get rethrows any failure inside a task.
        ExecutorService pool = Executors.newFixedThreadPool(clicks.size());
        for (Future<JsonNode> click : pool.invokeAll(clicks)) {
            click.get();
        }
        pool.shutdown();
        List<RollingLotteryResult> results = resultService.selectList(JpaCriteria.builder().eq("rollingLotteryId", id));
        // No member has more than one result: the result count equals the count of distinct member
        // ids.
        assertEquals(results.size(), results.stream().map(RollingLotteryResult::getMemberId).distinct().count());
        // Only one mug exists, so exactly one result is a win.
        assertEquals(1, results.stream().filter(RollingLotteryResult::getWin).count());
    }

    // ---- job 31: admin results

    @Test
    void adminResultsListTheWinnersWithTheirMemberData() {
        // The result page joins each result with the member's appellation and phone and filters on
        // them and on time.
        Client admin = client(newAppId());
        // Five mugs at rate 100 and Thanks at rate 0, with a limit of 9, so all three rolls below
        // win a mug.
        ok(admin.postJson("/api/admin/v1/rolling-lottery/insert", lottery("Mugs", "total", "9",
                award("Mug", "5", "100", true, "object", null), award("Thanks", "0", "0", false, "object", null))));
        String id = lotteryId(admin, "Mugs");
        Client ann = client(admin.appId), bob = client(admin.appId);
        String annPhone = smsMember(ann, "Ann").get("phone").asText();
        smsMember(bob, "Bob");
        ok(ann.post("/api/v1/rolling-lottery/roll", "id", id));
        ok(ann.post("/api/v1/rolling-lottery/roll", "id", id));
        ok(bob.post("/api/v1/rolling-lottery/roll", "id", id));

        String page = "/api/admin/v1/rolling-lottery-result/page";
        JsonNode all = ok(admin.get(page, "id", id));
        // Three results: two for Ann and one for Bob.
        assertEquals(3, all.get("total").asInt());
        assertEquals("Mug", all.get("list").get(0).get("awardTitle").asText());
        // Filtering on the phone number from index 5 onward finds Ann's two results, so the filter
        // matches part of the number.
        JsonNode anns = ok(admin.get(page, "id", id, "mobilePhoneNumber", annPhone.substring(5)));
        assertEquals(2, anns.get("total").asInt());
        assertEquals("Ann", anns.get("list").get(0).get("appellation").asText());
        assertEquals(annPhone, anns.get("list").get(0).get("mobilePhoneNumber").asText());
        // The appellation filter also matches on part of the name: Bo finds Bob.
        assertEquals(1, ok(admin.get(page, "id", id, "appellation", "Bo")).get("total").asInt());
        // Two minutes ahead, in the filter's format, is later than every roll: as a start time it
        // finds none, and as an end time it finds all three.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 120_000));
        assertEquals(0, ok(admin.get(page, "id", id, "startTime", now)).get("total").asInt());
        assertEquals(3, ok(admin.get(page, "id", id, "endTime", now)).get("total").asInt());
        // A time in another format is refused.
        assertEquals("时间格式不正确，应为yyyy-MM-dd HH:mm", error(admin.get(page, "id", id, "startTime", "2024/01/01")));
    }

    // ---- job 43: the scheduler ends lotteries past their end time

    @Test
    void theSchedulerEndsLotteriesPastTheirEnd() {
        // The job ends lotteries whose end time has passed, whether ongoing or stopped, and leaves
        // the others alone.
        Client admin = client(newAppId());
        for (String title : new String[]{"Past", "Stopped", "Future"}) {
            Map<String, Object> body = lottery(title, "total", "1", award("Mug", "1", "1", true, "object", null));
            // All three are inserted with an end in 2099, and two are then moved into the past
            // through the service.
            body.put("endTime", "2099-01-01 00:00");
            ok(admin.postJson("/api/admin/v1/rolling-lottery/insert", body));
        }
        String past = lotteryId(admin, "Past"), stopped = lotteryId(admin, "Stopped"), future = lotteryId(admin, "Future");
        ok(admin.post("/api/admin/v1/rolling-lottery/stop", "id", stopped));
        // The end time is set to a minute ago without going through the admin API.
        for (String id : new String[]{past, stopped}) {
            RollingLottery ended = new RollingLottery();
            ended.setId(id);
            ended.setEndTime(new Date(System.currentTimeMillis() - 60_000));
            lotteryService.updateSelective(ended);
        }
        // After the pass both past lotteries read end, the stopped one included, while the future
        // one stays ongoing.
        scheduler.expireCoupon();
        assertEquals("end", status(admin, past));
        assertEquals("end", status(admin, stopped));
        assertEquals("ongoing", status(admin, future));
        // An ended lottery can be neither stopped nor recovered.
        assertEquals("已结束，不可停止", error(admin.post("/api/admin/v1/rolling-lottery/stop", "id", past)));
        assertEquals("已结束，不可恢复", error(admin.post("/api/admin/v1/rolling-lottery/recovery", "id", past)));
    }

    // ---- helpers

    private String status(Client admin, String id) {
        return ok(admin.get("/api/admin/v1/rolling-lottery/get", "id", id)).get("status").asText();
    }

    /** A published MALL coupon rule made through the admin coupon-rule endpoints; returns its id. */
    private String couponRule(Client admin, String title) {
        // The rule runs from 2024 to 2099 with room for several issues per member, and it is
        // published below before the test uses it.
        ok(admin.post("/api/admin/v1/coupon_rule/add", "ruleStartTime", "2024-01-01 00:00:00", "ruleEndTime", "2099-01-01 00:00:00",
                "ruleType", 1, "ruleName", title, "ruleDescription", "d", "totalQuantity", 100, "quantityPerDay", 50,
                "memberReceiveQuantity", 10, "memberReceiveQuantityPerDay", 5, "content", "c", "couponAmount", 10,
                "couponOrderAmount", 0, "couponDescription", "d", "couponIcon", "/i.png", "couponTitle", title,
                "couponScope", 104, "referenceIdList", "p1", "couponType", 1, "couponValidDaysType", 2, "couponValidDays", 7));
        // The new rule's id is found by its coupon title, so titles must differ within an app.
        String id = ok(admin.get("/api/admin/v1/coupon_rule/list", "couponTitle", title)).get("list").get(0).get("id").asText();
        ok(admin.post("/api/admin/v1/coupon_rule/publish", "id", id));
        return id;
    }

    /**
     * Takes the first hit of a search that matches part of the title, so the title passed must
     * match only one lottery of the app.
     */
    private String lotteryId(Client admin, String title) {
        return ok(admin.get("/api/admin/v1/rolling-lottery/page", "title", title)).get("list").get(0).get("id").asText();
    }

    /**
     * Builds an insert body that starts at 2024-01-01 00:00 and has no end time; limitTimes goes
     * as a string and the awards in the order given.
     */
    @SafeVarargs
    private static Map<String, Object> lottery(String title, String limitType, String limitTimes, Map<String, Object>... awards) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("title", title);
        body.put("content", "<p>" + title + "</p>");
        body.put("startTime", "2024-01-01 00:00");
        body.put("limitType", limitType);
        body.put("limitTimes", limitTimes);
        body.put("awards", List.of(awards));
        return body;
    }

    /**
     * Every field except win is sent as given, with the icon built from the title, so Mug gives
     * /Mug.png; win may be null to hit the required check, and awardId is null for object awards.
     */
    private static Map<String, Object> award(String title, String quantity, String rate, Boolean win, String type, String awardId) {
        Map<String, Object> award = new LinkedHashMap<>();
        award.put("title", title);
        award.put("icon", "/" + title + ".png");
        award.put("quantity", quantity);
        award.put("rate", rate);
        award.put("win", win);
        award.put("awardType", type);
        award.put("awardId", awardId);
        return award;
    }

    /**
     * Joins the award titles with a bar, so Mug, Coupon, Thanks become Mug|Coupon|Thanks, and one
     * assertion checks both content and order.
     */
    private static String titles(JsonNode awards) {
        List<String> titles = new ArrayList<>();
        awards.forEach(a -> titles.add(a.get("title").asText()));
        return String.join("|", titles);
    }
}
