/*
 * Drives the article-read endpoint end to end. Each test creates an app, stores an ability record
 * and articles directly through the services, and logs a member in by phone. It then posts reads
 * and checks both the answers and the member's points account. A read pays the article's readPoint
 * only on that member's first read, and only while the app's score-content-read ability is open.
 */
package com.cyvedex.member.points;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.base.domain.AppAbility;
import com.cyvedex.base.domain.SingleContent;
import com.cyvedex.base.service.AppAbilityService;
import com.cyvedex.base.service.SingleContentService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.member.ApiTestSupport;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Job 21: points for reading an article, when the app has the reading ability on. */
class ContentReadPointsTest extends ApiTestSupport {
    @Autowired
    private AppAbilityService appAbilityService;
    @Autowired
    private SingleContentService singleContentService;

    @Test
    void aMemberEarnsEachArticlesReadPointsOnce() {
        String appId = newMemberApp();
        ability(appId, true);
        String short1 = article(appId, 3);
        String long1 = article(appId, 7);
        Member ann = phoneLogin(appId, "Ann");

        JsonNode first = ok(ann.client.post("/api/v1/single-content/read", "id", short1));
        // The first read of the 3-point article pays 3 and reports alreadyRead false. Reading the
        // same article again reports true and pays nothing more.
        assertEquals(3, first.get("readPoint").asInt());
        assertFalse(first.get("alreadyRead").asBoolean());
        assertTrue(ok(ann.client.post("/api/v1/single-content/read", "id", short1)).get("alreadyRead").asBoolean());
        assertEquals(7, ok(ann.client.post("/api/v1/single-content/read", "id", long1)).get("readPoint").asInt());

        // The balance is 3 from the short article plus 7 from the long one. The repeated read
        // added nothing, so the total is 10.
        assertEquals(10, ok(ann.client.get("/api/v1/points/get")).get("amount").asInt());
        assertEquals("read-content", ok(ann.client.get("/api/v1/points/pageFlow")).get("list").get(0).get("businessType").asText());
        // An id that matches no article comes back as an error message, not a payload.
        assertEquals("该文章不存在", error(ann.client.post("/api/v1/single-content/read", "id", "no-such-article")));
    }

    @Test
    void noPointsWithoutTheAbilityOrALogin() {
        String appId = newMemberApp();
        ability(appId, false);
        String id = article(appId, 5);
        Member ann = phoneLogin(appId, "Ann");
        // With the ability closed, both reads report alreadyRead false, so no read is recorded,
        // and the balance below stays 0.
        assertFalse(ok(ann.client.post("/api/v1/single-content/read", "id", id)).get("alreadyRead").asBoolean());
        assertFalse(ok(ann.client.post("/api/v1/single-content/read", "id", id)).get("alreadyRead").asBoolean());
        assertEquals(0, ok(ann.client.get("/api/v1/points/get")).get("amount").asInt());

        JsonNode anonymous = client(appId).post("/api/v1/single-content/read", "id", id);
        assertEquals("not login", anonymous.get("message").asText());
        // A client with no member login gets the message "not login" and no payload.
        assertTrue(ok(anonymous).isNull());
    }

    private void ability(String appId, boolean open) {
        AppAbility ability = new AppAbility();
        // The record's base fields are filled from appId before it is inserted.
        BaseDomainUtil.initBaseDomain(ability, appId);
        ability.setCode("score-content-read");
        ability.setIsOpen(open);
        appAbilityService.insert(ability);
    }

    private String article(String appId, int readPoint) {
        SingleContent content = new SingleContent();
        BaseDomainUtil.initBaseDomain(content, appId);
        content.setTitle("article " + readPoint);
        content.setContent("text");
        content.setReadPoint(readPoint);
        singleContentService.insert(content);
        // The id is read after the insert, which is where it gets set.
        return content.getId();
    }
}
