/*
 * Tests the total ranking and the period point rankings. Members earn points through the produce
 * endpoint, or at chosen past times through PointsFlowService directly. The ranking endpoints
 * return a list of appellation, point and rank entries, plus the caller's own entry when
 * includeMyRank is set. Ties share a rank. The total ranking counts all income ever earned,
 * whatever was spent. Running periods reflect new income at once, while closed periods (yesterday,
 * last week, last month) keep the ranking first computed.
 */
package com.cyvedex.member.points;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.member.domain.points.PointsFlow;
import com.cyvedex.member.enums.PointsTypeEnum;
import com.cyvedex.member.service.impl.points.PointsFlowService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.member.ApiTestSupport;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Job 10: the point rankings, for every period the code names. */
class PointRankTest extends ApiTestSupport {
    @Autowired
    private PointsFlowService pointsFlowService;

    @Test
    void totalRankingOrdersMembersByAllPointsEverEarned() {
        String appId = newMemberApp();
        Member ann = phoneLogin(appId, "Ann");
        Member bob = phoneLogin(appId, "Bob");
        Member cid = phoneLogin(appId, "Cid");
        produce(ann, 150);
        // Spending 100 lowers Ann's balance to 50 but leaves her total of 150, which is what the
        // ranking uses.
        ok(ann.client.post("/api/v1/points/consume", "amount", 100, "detail", "buy"));
        produce(bob, 70);
        produce(cid, 70);

        JsonNode me = ok(bob.client.get("/api/v1/points-rank/me"));
        assertEquals("Bob", me.get("appellation").asText());
        assertEquals(70, me.get("totalPoint").asInt());
        // Bob and Cid tie at 70 behind Ann's 150, so both hold rank 2.
        assertEquals(2, me.get("rank").asInt());
        assertEquals(50, ok(ann.client.get("/api/v1/points-rank/me")).get("point").asInt());
        JsonNode newcomer = ok(phoneLogin(appId, "Dan").client.get("/api/v1/points-rank/me"));
        assertEquals(0, newcomer.get("totalPoint").asInt());
        // Dan has 0 and comes after three members. With Ann at 1 and the tie filling two places at
        // rank 2, his rank is 4, not 3.
        assertEquals(4, newcomer.get("rank").asInt());

        JsonNode rank = ok(cid.client.get("/api/v1.1/total-point-rank", "quantity", 10, "includeMyRank", true));
        assertList(rank.get("rankList"), "Ann", 150, 1, "Bob", 70, 2, "Cid", 70, 2);
        assertEquals(2, rank.get("myRank").get("rank").asInt());
        assertEquals(70, rank.get("myRank").get("point").asInt());
        // Without quantity the call still succeeds and lists all three. An explicit quantity of 5
        // is refused as outside 10 to 50.
        assertList(ok(cid.client.get("/api/v1.1/total-point-rank")).get("rankList"), "Ann", 150, 1, "Bob", 70, 2, "Cid", 70, 2);
        assertEquals("排行榜名次必须在10~50之间", error(ann.client.get("/api/v1.1/total-point-rank", "quantity", 5)));
    }

    @Test
    void runningPeriodsAreRankedLiveFromIncome() {
        String appId = newMemberApp();
        Member ann = phoneLogin(appId, "Ann");
        Member bob = phoneLogin(appId, "Bob");
        produce(ann, 30);
        produce(bob, 20);
        // Each running period contains the income just produced today.
        for (String period : new String[] {"today", "this-week", "this-month"}) {
            JsonNode rank = increment(bob, period);
            assertList(rank.get("rankList"), "Ann", 30, 1, "Bob", 20, 2);
            assertEquals(20, rank.get("myRank").get("point").asInt(), period);
        }
        // The extra 25 lifts Bob to 45, ahead of Ann's 30, and every running period shows the
        // change at once.
        produce(bob, 25);
        for (String period : new String[] {"today", "this-week", "this-month"}) {
            assertList(increment(bob, period).get("rankList"), "Bob", 45, 1, "Ann", 30, 2);
        }
        // myRank is null when includeMyRank is not asked for.
        assertTrue(ok(bob.client.get("/api/v1.1/increment-point-rank", "period", "today", "quantity", 10)).get("myRank").isNull());

        // eleven members ahead: the list stops at the quantity, Bob's own rank is still given
        for (int i = 0; i < 11; i++) {
            // Eleven extra members earn 100 to 110 points each, all above Bob's 45. They are
            // recorded through the service, so no logins are needed.
            pointsFlowService.produce(pointsFlowService.build("top" + i, 100 + i, "gift", PointsTypeEnum.INCOME.value(), null, null, appId));
        }
        for (String period : new String[] {"today", "this-week", "this-month"}) {
            JsonNode rank = increment(bob, period);
            assertEquals(10, rank.get("rankList").size(), period);
            // Eleven members are ahead of Bob, so he is 12th. The list stops at 10 entries, but
            // myRank still reports 12.
            assertEquals(12, rank.get("myRank").get("rank").asInt(), period);
        }
    }

    @Test
    void closedPeriodsAreRankedFromTheirIncomeAndKeptAsASnapshot() {
        Date today = DateUtil.getToday0oClock();
        // One hour before today's midnight falls in yesterday. Last Monday at midnight starts last
        // week. One hour after the first midnight of last month falls in last month.
        closedPeriod("yesterday", DateUtil.addSecondsToDate(today, -3600));
        closedPeriod("last-week", DateUtil.addDaysToDate(DateUtil.getMonday0oClockInThisWeek(), -7));
        closedPeriod("last-month", DateUtil.addSecondsToDate(DateUtil.getFirst0oClockInLastMonth(), 3600));

        Member bob = phoneLogin(newMemberApp(), "Bob");
        // An unknown period name and a missing quantity are each refused with their own message. A
        // client with no login gets 12001.
        assertEquals("错误的排行榜日期", error(bob.client.get("/api/v1.1/increment-point-rank", "period", "foo", "quantity", 10)));
        assertEquals("排行榜名次必须在10~50之间", error(bob.client.get("/api/v1.1/increment-point-rank", "period", "today")));
        assertEquals(12001, client(bob.client.appId).get("/api/v1.1/increment-point-rank", "period", "today", "quantity", 10)
                .get("code").asInt());
    }

    /** In an app of its own: income at a time inside the period is ranked, today's is not, later income is not seen. */
    private void closedPeriod(String period, Date inside) {
        String appId = newMemberApp();
        Member ann = phoneLogin(appId, "Ann");
        Member bob = phoneLogin(appId, "Bob");
        produceAt(ann, 10, inside);
        produceAt(bob, 5, inside);
        // Bob's 99 is earned today, outside every closed period, so it is left out of the ranking.
        produce(bob, 99);
        JsonNode rank = increment(bob, period);
        assertList(rank.get("rankList"), "Ann", 10, 1, "Bob", 5, 2);
        assertEquals(2, rank.get("myRank").get("rank").asInt(), period);
        // Income added inside the period after the first read is not seen, because the second read
        // returns the same snapshot.
        produceAt(bob, 50, inside);
        assertList(increment(bob, period).get("rankList"), "Ann", 10, 1, "Bob", 5, 2);
    }

    private JsonNode increment(Member member, String period) {
        return ok(member.client.get("/api/v1.1/increment-point-rank", "period", period, "quantity", 10, "includeMyRank", true));
    }

    private static void produce(Member member, int amount) {
        ok(member.client.post("/api/v1/points/produce", "amount", amount, "detail", "gift"));
    }

    /** Income earned at a past time, written through the program's own points service. */
    private void produceAt(Member member, int amount, Date time) {
        String appId = member.client.appId;
        PointsFlow flow = pointsFlowService.build(member.id, amount, "past", PointsTypeEnum.INCOME.value(), null, null, appId);
        // build gives the flow a creation time, which is replaced before produce so that the
        // income counts in the past period.
        flow.setCreateTime(time);
        pointsFlowService.produce(flow);
    }

    /** Expected items as appellation, point, rank triples, in order. */
    private static void assertList(JsonNode list, Object... expected) {
        // expected holds three values per item, so its length divided by 3 is the list size. Each
        // item's index is its 1-based position, which keeps counting even where a tie repeats the
        // rank.
        assertEquals(expected.length / 3, list.size(), list.toString());
        for (int i = 0; i < list.size(); i++) {
            assertEquals(expected[3 * i], list.get(i).get("appellation").asText(), list.toString());
            assertEquals(expected[3 * i + 1], list.get(i).get("point").asInt(), list.toString());
            assertEquals(expected[3 * i + 2], list.get(i).get("rank").asInt(), list.toString());
            assertEquals(i + 1, list.get(i).get("index").asInt());
        }
    }
}
