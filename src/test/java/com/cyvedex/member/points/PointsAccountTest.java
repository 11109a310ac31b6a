/*
 * Tests the points account. It covers earning, spending and the flow history over HTTP, one
 * PointsFlowService produce call spread over two stores, and the balance and login checks. After a
 * consume, a listener marks the consume flow deducted and takes the amount from the oldest income
 * flows first, recording each flow's remaining balanceAmount. Refunds are limited to what is left
 * of the consumed amount, and they restore those balances.
 */
package com.cyvedex.member.points;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cyvedex.member.ApiTestSupport;
import com.cyvedex.member.domain.points.PointsFlow;
import com.cyvedex.member.enums.PointsTypeEnum;
import com.cyvedex.member.service.impl.points.PointsFlowService;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Jobs 9 (points account) and 48 (the consume message and PointsListener's deduct records, read by refunds). */
class PointsAccountTest extends ApiTestSupport {
    @Autowired
    private PointsFlowService pointsFlowService;

    @Test
    void aMemberEarnsSpendsAndSeesTheBalanceAndHistory() {
        Member ann = phoneLogin(newMemberApp(), "Ann");
        assertEquals(0, ok(ann.client.get("/api/v1/points/get")).get("amount").asInt());
        // pointsAmount in the answer is the balance after this flow.
        assertEquals(100, ok(ann.client.post("/api/v1/points/produce", "amount", 100, "detail", "gift", "businessType", "test"))
                .get("pointsAmount").asInt());
        ok(ann.client.post("/api/v1/points/produce", "amount", 50, "detail", "gift 2"));
        JsonNode consume = ok(ann.client.post("/api/v1/points/consume", "amount", 120, "detail", "buy", "businessId", "o1"));
        assertEquals(-120, consume.get("amount").asInt());
        // 100 plus 50 minus 120 leaves 30, and the consume flow records its amount as negative.
        assertEquals(30, consume.get("pointsAmount").asInt());

        JsonNode points = ok(ann.client.get("/api/v1/points/get"));
        assertEquals(30, points.get("amount").asInt());
        // totalAmount counts income only, 100 plus 50, and does not fall with spending.
        assertEquals(150, points.get("totalAmount").asInt());
        JsonNode page = ok(ann.client.get("/api/v1/points/pageFlow"));
        assertEquals(3, page.get("total").asInt());
        assertEquals("buy", page.get("list").get(0).get("detail").asText());
        // The default order puts the newest flow first, so the first gift comes last of the three.
        assertEquals("gift", page.get("list").get(2).get("detail").asText());
        JsonNode latest = ok(ann.client.get("/api/v1/points/pageFlow", "orderBy", "latestFirst", "pageSize", 2)).get("list");
        assertEquals(2, latest.size());
        assertEquals("buy", latest.get(0).get("detail").asText());

        // one produce call for two stores credits each store's account
        PointsFlow shop = income(ann, 40, "shop");
        shop.setStoreId("s1");
        // Two flows go in one call. The 5-point bonus has no store and lands in the default
        // account, so 30 plus 5 gives 35. The 40 lands in store s1's own account.
        pointsFlowService.produce(income(ann, 5, "bonus"), shop);
        assertEquals(35, ok(ann.client.get("/api/v1/points/get")).get("amount").asInt());
        assertEquals(40, ok(ann.client.get("/api/v1/points/get", "storeId", "s1")).get("amount").asInt());
    }

    @Test
    void spendingIsLimitedToTheBalanceAndEveryCallNeedsAMember() {
        String appId = newMemberApp();
        Member ann = phoneLogin(appId, "Ann");
        Member bob = phoneLogin(appId, "Bob");
        ok(ann.client.post("/api/v1/points/produce", "amount", 250, "detail", "gift"));
        // The error message shows the balance of 250 as 2.5.
        assertEquals("可用积分不足（剩余：2.5 分）", error(ann.client.post("/api/v1/points/consume", "amount", 300, "detail", "buy")));
        // Bob has no points at all, which gives a different message than a short balance does.
        assertEquals("没有可消费的积分", error(bob.client.post("/api/v1/points/consume", "amount", 1, "detail", "buy")));
        assertEquals("描述不能为空", error(ann.client.post("/api/v1/points/produce", "amount", 5, "detail", "")));
        Client anonymous = client(appId);
        assertEquals(12001, anonymous.get("/api/v1/points/get").get("code").asInt());
        assertEquals(12001, anonymous.post("/api/v1/points/produce", "amount", 5, "detail", "x").get("code").asInt());
        // A refund without a login is refused with 12001 even though its flow id does not exist.
        assertEquals(12001, anonymous.post("/api/v1/points/refund", "consumePointsFlowId", "none", "refundAmount", 5)
                .get("code").asInt());
    }

    @Test
    void theListenerDeductsOldestIncomeFirstAndRefundsFollowItsRecords() throws InterruptedException {
        Member ann = phoneLogin(newMemberApp(), "Ann");
        String incomeId = ok(ann.client.post("/api/v1/points/produce", "amount", 100, "detail", "first")).get("id").asText();
        ok(ann.client.post("/api/v1/points/produce", "amount", 50, "detail", "second"));
        String consumeId = ok(ann.client.post("/api/v1/points/consume", "amount", 120, "detail", "buy")).get("id").asText();

        // The deduction happens in the listener, off the request, so the test waits until the
        // newest flow, the consume, is marked deducted.
        await("the consume flow marked deducted", () -> flows(ann).get(0).get("isDeducted").asBoolean());
        JsonNode flows = flows(ann);
        // The 120 is taken from the oldest income first. All 100 of the first income is used,
        // leaving it at 0. The other 20 comes from the second, leaving 30 of its 50.
        assertEquals(30, flows.get(1).get("balanceAmount").asInt());
        assertEquals(0, flows.get(2).get("balanceAmount").asInt());

        // At most the 120 consumed can be refunded. An income flow's id has 0 refundable, and
        // another member cannot find Ann's consume flow at all.
        assertEquals("退还积分不足，可退积分为“120”分", error(ann.client.post("/api/v1/points/refund",
                "consumePointsFlowId", consumeId, "refundAmount", 121)));
        assertEquals("退还积分不足，可退积分为“0”分", error(ann.client.post("/api/v1/points/refund",
                "consumePointsFlowId", incomeId, "refundAmount", 5)));
        assertEquals("不存在的消费积分流水记录", error(phoneLogin(ann.client.appId, "Bob").client.post("/api/v1/points/refund",
                "consumePointsFlowId", consumeId, "refundAmount", 5)));
        assertEquals("退还积分成功", ok(ann.client.post("/api/v1/points/refund",
                "consumePointsFlowId", consumeId, "refundAmount", 100)).asText());
        // After 100 of the 120 is refunded, only 20 remains refundable.
        assertEquals("退还积分不足，可退积分为“20”分", error(ann.client.post("/api/v1/points/refund",
                "consumePointsFlowId", consumeId, "refundAmount", 21)));
        assertEquals(130, ok(ann.client.get("/api/v1/points/get")).get("amount").asInt());
        flows = flows(ann);
        assertEquals("refund", flows.get(0).get("type").asText());
        // The refund flow is now the newest, so the two income flows sit at positions 2 and 3.
        // Their balances together come back to the 130 the account holds: 30 plus the 100
        // refunded.
        assertEquals(130, flows.get(2).get("balanceAmount").asInt() + flows.get(3).get("balanceAmount").asInt());

        assertEquals("退还积分必须大于0", error(ann.client.post("/api/v1/points/refund", "consumePointsFlowId", consumeId, "refundAmount", 0)));
        // A zero refund amount and a missing flow id are each checked with their own message.
        assertEquals("消费积分流水记录ID不能为空", error(ann.client.post("/api/v1/points/refund", "refundAmount", 5)));
        assertEquals("不存在的消费积分流水记录", error(ann.client.post("/api/v1/points/refund", "consumePointsFlowId", "none", "refundAmount", 5)));
    }

    private PointsFlow income(Member member, int amount, String detail) {
        // Builds an income flow for the member's app, leaving the two optional arguments null.
        return pointsFlowService.build(member.id, amount, detail, PointsTypeEnum.INCOME.value(), null, null, member.client.appId);
    }

    private static JsonNode flows(Member member) {
        return ok(member.client.get("/api/v1/points/pageFlow")).get("list");
    }
}
