/*
 * Covers member experience levels, the admin level catalogue and the member rules text. Experience
 * data is written straight through the level services, bypassing the API, so that levels,
 * experience history and ranking start from known numbers. Admin level names carry the app id so
 * that paging by name finds only this test's rows in a shared database. The rules test builds the
 * MEMBER_RULE config pointing at a content row, then reads and writes it through two endpoint
 * families that must stay in sync. configService and the client helpers come from
 * MembershipTestSupport.
 */
package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.domain.Level;
import com.cyvedex.base.domain.LevelExperience;
import com.cyvedex.base.domain.LevelType;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.base.service.LevelExperienceService;
import com.cyvedex.base.service.LevelService;
import com.cyvedex.base.service.LevelTypeService;
import com.cyvedex.util.BaseDomainUtil;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Jobs 13 (experience levels), 35 (admin member levels), 16 and 34 (member rules text). */
class MemberLevelTest extends MembershipTestSupport {
    @Autowired
    private LevelTypeService levelTypeService;
    @Autowired
    private LevelService levelService;
    @Autowired
    private LevelExperienceService levelExperienceService;
    @Autowired
    private ContentService contentService;

    /**
     * Inserts a type-1 level row for any member id, even one with no member record, such as
     * "other1", so the ranking has competitors.
     */
    private void experienceLevel(String appId, String memberId, int level, int experience) {
        Level row = new Level();
        BaseDomainUtil.initBaseDomain(row, appId);
        row.setMemberId(memberId);
        row.setType(1);
        row.setLevel(level);
        row.setExperience(experience);
        levelService.insert(row);
    }

    /**
     * ago is in milliseconds; createTime is backdated by it so that the newest-first order of the
     * detail list can be checked.
     */
    private void experience(String appId, String memberId, int experience, long ago) {
        LevelExperience row = new LevelExperience();
        BaseDomainUtil.initBaseDomain(row, appId);
        row.setMemberId(memberId);
        row.setType(1);
        row.setExperience(experience);
        row.setCreateTime(new Date(System.currentTimeMillis() - ago));
        levelExperienceService.insert(row);
    }

    @Test
    void aMemberSeesItsLevelItsExperienceNewestFirstAndTheRanking() {
        Member m = smsLogin(newAppId(), null);
        String app = m.client.appId;
        LevelType type = new LevelType();
        BaseDomainUtil.initBaseDomain(type, app);
        type.setType(1);
        type.setName("experience");
        levelTypeService.insert(type);
        // Levels are m 3/300, other1 5/500 and other2 1/10; with a ranking size of 2, other2 is
        // expected to drop out.
        experienceLevel(app, m.id, 3, 300);
        experienceLevel(app, "other1", 5, 500);
        experienceLevel(app, "other2", 1, 10);
        // m's 100 is one minute older than its 200, so the detail list must read 200 and then 100.
        experience(app, m.id, 100, 60_000);
        experience(app, m.id, 200, 0);
        experience(app, "other1", 500, 0);

        JsonNode level = ok(m.client.get("/api/v1/member/level", "type", 1));
        assertEquals(3, level.get("level").asInt());
        assertEquals(300, level.get("experience").asInt());

        JsonNode detail = ok(m.client.get("/api/v1/member/level/detail", "type", 1));
        // The total is 2 because only m's own experience rows count; other1's 500 entry is
        // excluded.
        assertEquals(2, detail.get("total").asInt());
        assertEquals(200, detail.get("list").get(0).get("experience").asInt());
        assertEquals(100, detail.get("list").get(1).get("experience").asInt());

        // other1 (level 5, 500) ranks 1 and m (level 3, 300) ranks 2; other2 is cut off by size 2.
        JsonNode rank = ok(m.client.get("/api/v1/member/level/rank", "type", 1, "size", 2));
        assertEquals(2, rank.size());
        assertEquals("other1", rank.get(0).get("memberId").asText());
        assertEquals(1, rank.get(0).get("rank").asInt());
        assertEquals(m.id, rank.get(1).get("memberId").asText());
        assertEquals(2, rank.get(1).get("rank").asInt());

        // No session: the level is optional and comes back empty.
        assertTrue(ok(client(app).get("/api/v1/member/level", "type", 1)).isNull());
        // Type 0 fails validation, while type 2 below passes it and fails only because no
        // LevelType 2 exists for this app.
        assertError("等级类型必须为正整数", m.client.get("/api/v1/member/level", "type", 0));
        assertError("该等级类型不存在", m.client.get("/api/v1/member/level/detail", "type", 2));
        assertError("该等级类型不存在", m.client.get("/api/v1/member/level/rank", "type", 2, "size", 5));
        assertError("等级排行榜大小必须为正整数", m.client.get("/api/v1/member/level/rank", "type", 1, "size", 0));
    }

    @Test
    void anAdminSavesPagesAndDeletesLevelsMovingTheirMembersToAnotherLevel() {
        Member m = smsLogin(newAppId(), null);
        Client admin = client(m.client.appId);
        // The app id in each name lets the page query below filter by name down to this app's
        // levels.
        String gold = level(admin, "Gold " + admin.appId, "level");
        String star = level(admin, "Star " + admin.appId, "actor");

        // Filtering by type "actor" must return Star alone, even though Gold matches the same name
        // filter.
        JsonNode page = ok(admin.get("/api/admin/v1/memberLevel/page", "type", "actor", "name", admin.appId));
        assertEquals(1, page.get("total").asInt());
        assertEquals(star, page.get("list").get(0).get("id").asText());

        // Passing an existing id updates that level instead of creating one.
        ok(admin.postJson("/api/admin/v1/memberLevel/saveOrUpdate", Map.of("id", gold, "name", "Gold2", "type", "level")));
        assertEquals("Gold2", ok(admin.get("/api/admin/v1/memberLevel/get", "id", gold)).get("name").asText());

        assertError("未知类型", admin.postJson("/api/admin/v1/memberLevel/saveOrUpdate", Map.of("name", "X", "type", "vip")));
        assertError("类型不能为空", admin.postJson("/api/admin/v1/memberLevel/saveOrUpdate", Map.of("name", "X")));

        ok(admin.post("/api/admin/v1/memberLevelJoin/set", "endTime", "2099/01/01 00:00:00", "memberLevelId", gold,
                "memberId", m.id));
        // With transferMember true, an empty newId is rejected before anything is deleted.
        assertError("转移身份不能为空", admin.post("/api/admin/v1/memberLevel/delete", "id", gold, "transferMember", true,
                "newId", ""));
        assertEquals(1, ok(admin.post("/api/admin/v1/memberLevel/delete", "id", gold, "transferMember", true,
                "newId", star)).asInt());
        // The level is still readable after the delete, with isDeleted set, so the delete marks it
        // rather than removing the row.
        assertTrue(ok(admin.get("/api/admin/v1/memberLevel/get", "id", gold)).get("isDeleted").asBoolean());
        // m's membership, set on Gold above, now points at Star, the level named in newId.
        assertEquals(star, ok(m.client.get("/api/v1/memberLevelJoin/getMember")).get("memberLevel").get("id").asText());
    }

    @Test
    void theMemberRulesTextIsReadByMembersAndEditedByTheAdmin() {
        Client admin = client(newAppId());
        // No MEMBER_RULE config yet: an empty text, and nothing to update.
        assertTrue(ok(admin.get("/api/v1/memberRule/get")).get("content").isNull());
        assertError("操作失败", admin.post("/api/admin/v1/memberRule/update", "content", "x"));

        // The content row must be inserted first, since the config stores its id as the rule's
        // value.
        Content content = contentService.create("Rule one", admin.appId);
        contentService.insert(content);
        Config config = configService.create(admin.appId, 0, "MEMBER_RULE", "rule", content.getId(), null, 1, "", (short) 0,
                true);
        configService.insert(config);

        Client visitor = client(admin.appId);
        // Reading through memberRule and through memberConfig returns the same stored text.
        assertEquals("Rule one", ok(visitor.get("/api/v1/memberRule/get")).get("content").asText());
        assertEquals("Rule one", ok(visitor.get("/api/v1/memberConfig/getRule")).get("content").asText());

        // The update reports 1 changed row once the config exists, where the same call failed
        // above.
        assertEquals(1, ok(admin.post("/api/admin/v1/memberRule/update", "content", "Rule two")).asInt());
        assertEquals("Rule two", ok(admin.get("/api/admin/v1/memberConfig/getRule")).get("content").asText());
        // A write through memberConfig is visible through memberRule, and through the visitor's
        // member-side read as well.
        ok(admin.post("/api/admin/v1/memberConfig/updateRule", "content", "Rule three"));
        assertEquals("Rule three", ok(admin.get("/api/admin/v1/memberRule/get")).get("content").asText());
        assertEquals("Rule three", ok(visitor.get("/api/v1/memberConfig/getRule")).get("content").asText());
        // Another app has no rule.
        assertTrue(ok(client(newAppId()).get("/api/v1/memberRule/get")).get("content").isNull());
    }
}
