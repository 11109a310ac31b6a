/*
 * Checks member lifecycle behaviour that runs partly out of band: the welcome template message
 * after registration, member tags, freezing, and the daily member-count summary. The message
 * sender's effect is seen only in captured console output, so the tests poll that output with
 * await and then count matches. The statistics test backdates one member's creation and last login
 * to yesterday noon, then runs the summary scheduler directly. Every test uses a fresh app id,
 * which keeps its rows apart from the other tests.
 */
package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.base.domain.App;
import com.cyvedex.base.service.AppService;
import com.cyvedex.member.domain.MemberLogin;
import com.cyvedex.member.domain.MemberQuantitySummary;
import com.cyvedex.member.scheduler.MemberQuantitySummaryScheduler;
import com.cyvedex.member.service.impl.MemberLoginService;
import com.cyvedex.member.service.impl.MemberQuantitySummaryService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.domain.WxMsgTemplate;
import com.cyvedex.wx.service.WxMsgTemplateService;
import com.fasterxml.jackson.databind.JsonNode;
import com.simple.mybatis.JpaCriteria;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/** Jobs 51 (welcome message), 40 (member tags), 33 (freezing) and 47 (daily member statistics). */
@ExtendWith(OutputCaptureExtension.class)
class MemberLifecycleTest extends ApiTestSupport {
    /**
     * Common path prefix of the admin member-tag endpoints.
     */
    private static final String TAG = "/api/admin/v1/memberTag/";

    @Autowired
    private WxMsgTemplateService wxMsgTemplateService;
    @Autowired
    private AppService appService;
    @Autowired
    private MemberService memberService;
    @Autowired
    private MemberLoginService memberLoginService;
    @Autowired
    private MemberQuantitySummaryService summaryService;
    @Autowired
    private MemberQuantitySummaryScheduler summaryScheduler;

    @Test
    void aMemberRegisteringWithAMobileGetsTheWelcomeTemplateMessageOnce(CapturedOutput output) throws Exception {
        Client member = client(newAppId());
        // The level with level 0 is what the welcome message reports as the new member's level,
        // shown by level=普通会员 in the expected text.
        wxApp(member.appId, 3);
        ok(member.postJson("/api/admin/v1/memberLevel/saveOrUpdate", Map.of("name", "普通会员", "type", "level", "level", 0)));
        WxMsgTemplate template = new WxMsgTemplate();
        template.setId(SequenceUtil.createUuid());
        template.setAppId(member.appId);
        template.setType("MEMBER_REGISTER_SUCCESS");
        template.setName("Welcome");
        // Service type 3 matches the value passed to wxApp above.
        template.setServiceType(3);
        template.setTemplateId("TPL-" + member.appId);
        template.setIsDeleted(false);
        template.setCreateTime(new Date());
        wxMsgTemplateService.insert(template);

        String mobile = mobile();
        String code = SequenceUtil.createUuid();
        String openId = smsMember(member, code, mobile, "Alice").get("openId").asText();
        // The expected text stops at registerTime= because the time that follows differs on each
        // run.
        String sent = "template message to " + openId + " template TPL-" + member.appId + " url pages/mine/index data {mobile="
                + mobile + ", memberName=Alice, level=普通会员, registerTime=";
        // The message is sent asynchronously, so the test waits for it rather than checking once.
        await("the welcome message", () -> output.getOut().contains(sent));

        // the account is bound now: logging in again sends nothing
        assertEquals(mobile, ok(member.post("/api/v1/member/login", "code", code, "isNeedMobile", false)).get("phone").asText());
        // The pause gives a second, unwanted send time to reach the output before the count is
        // taken.
        Thread.sleep(1000);
        // The count of matches is the number of split pieces minus one; the -1 limit keeps
        // trailing empty pieces, so a match at the very end still counts. For example, "A x A"
        // split on "A" gives 3 pieces, meaning 2 matches.
        assertEquals(1, output.getOut().split("template message to " + openId, -1).length - 1);
    }

    @Test
    void adminTagsAMemberOnceATag() {
        Client admin = client(newAppId());
        wxApp(admin.appId, 3);
        String memberId = miniProgramMember(client(admin.appId)).get("memberId").asText();
        ok(admin.post(TAG + "insert", "tagId", "vip", "memberId", memberId));
        // A second insert of the same tag returns this message instead of adding a duplicate.
        assertEquals("客户已有该标签", admin.post(TAG + "insert", "tagId", "vip", "memberId", memberId).get("message").asText());
        // The batch repeats "vip"; the result is compared as a set, so only which tags are present
        // is checked.
        ok(admin.postJson(TAG + "insertBatch", Map.of("memberId", memberId, "tagIds", List.of("vip", "gold", "new"))));
        JsonNode tags = ok(admin.get(TAG + "listByMemberId", "memberId", memberId));
        assertEquals(Set.of("vip", "gold", "new"), tagIds(tags));

        for (JsonNode tag : tags) {
            if (tag.get("tagId").asText().equals("new")) {
                // Delete takes the tag row's own id, not the tag id.
                ok(admin.post(TAG + "delete", "id", tag.get("id").asText()));
            }
        }
        assertEquals(Set.of("vip", "gold"), tagIds(ok(admin.get(TAG + "listByMemberId", "memberId", memberId))));
    }

    @Test
    void adminFreezesAndUnfreezesAMember() {
        Client admin = client(newAppId());
        wxApp(admin.appId, 3);
        String memberId = miniProgramMember(client(admin.appId)).get("memberId").asText();
        // The response reports the number of updated rows under "row".
        assertEquals(1, ok(admin.post("/api/admin/v1/member/frozen", "id", memberId, "isFrozen", true)).get("row").asInt());
        assertTrue(memberService.selectById(memberId).getIsFrozen());
        ok(admin.post("/api/admin/v1/member/frozen", "id", memberId, "isFrozen", false));
        assertEquals(false, memberService.selectById(memberId).getIsFrozen());
        // An unknown member id gives a message rather than a zero row count.
        assertEquals("会员不存在", admin.post("/api/admin/v1/member/frozen", "id", "nobody", "isFrozen", true)
                .get("message").asText());
    }

    @Test
    void theDailyStatisticsCountYesterdaysMembersOfEachRunningApp() throws Exception {
        String appId = newAppId();
        wxApp(appId, 3);
        // Status 1 gives the scheduler a running app record for this app id.
        App app = new App();
        app.setId(appId);
        app.setAppId(appId);
        app.setName("Shop");
        app.setStatus(1);
        app.setIsDeleted(false);
        app.setCreateTime(new Date());
        appService.insert(app);
        String yesterdays = miniProgramMember(client(appId)).get("memberId").asText();
        miniProgramMember(client(appId)); // joins today: not in yesterday's figures

        // Formatting and reparsing with a date-only pattern cuts the current time down to local
        // midnight today.
        Date today = new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // Midnight minus 12 × 3,600,000 ms (43,200,000 ms) is noon of the previous day, well
        // inside yesterday whatever the time of the run.
        Date yesterdayNoon = new Date(today.getTime() - 12 * 3600_000L);
        com.cyvedex.member.domain.Member member = new com.cyvedex.member.domain.Member();
        member.setId(yesterdays);
        member.setCreateTime(yesterdayNoon);
        // updateSelective changes only the fields set here, so the member keeps its other columns
        // and only its creation moves to yesterday.
        memberService.updateSelective(member);
        MemberLogin login = memberLoginService.select(JpaCriteria.builder().eq("memberId", yesterdays));
        login.setLastLoginTime(yesterdayNoon);
        memberLoginService.updateSelective(login);

        // The summary is written asynchronously, so the test waits until this app has a row.
        summaryScheduler.doTodayMemberquantitySummary();
        await("the summary of the app", () -> summaryService.selectCount(JpaCriteria.builder().eq("appId", appId)) > 0);
        MemberQuantitySummary summary = summaryService.select(JpaCriteria.builder().eq("appId", appId));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterdayNoon), summary.getDate());
        // Total, new and active are all 1, because the second member was created and logged in
        // today and is left out of yesterday's figures.
        assertEquals(1, summary.getTotalQuantity());
        assertEquals(1, summary.getNewQuantity());
        assertEquals(1, summary.getActiveQuantity());
    }

    /**
     * Collects the tag ids into a set, ignoring order and repeats.
     */
    private static Set<String> tagIds(JsonNode tags) {
        Set<String> ids = new HashSet<>();
        tags.forEach(tag -> ids.add(tag.get("tagId").asText()));
        return ids;
    }
}
