/*
 * Integration tests drive member score and the wallet through the HTTP API, with per-member
 * clients from ApiTestSupport. Each test starts a fresh member app, so no balance carries over
 * between tests. Wallet flows are written straight through WalletFlowService, and the tests then
 * check what the API reports.
 */
package com.cyvedex.member.points;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cyvedex.member.domain.WalletFlow;
import com.cyvedex.member.enums.WalletTypeEnum;
import com.cyvedex.member.service.impl.WalletFlowService;
import com.cyvedex.member.ApiTestSupport;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Jobs 11 (legacy member score) and 12 (wallet view). */
class ScoreAndWalletTest extends ApiTestSupport {
    /**
     * Builds, stores, withdraws and refunds wallet flows directly, outside the HTTP API.
     */
    @Autowired
    private WalletFlowService walletFlowService;

    @Test
    void aMemberAccumulatesAndSpendsTheHeadquartersScore() {
        String appId = newMemberApp();
        Member ann = phoneLogin(appId, "Ann");
        Member bob = phoneLogin(appId, "Bob");
        assertEquals(0, ok(ann.client.get("/api/v1/memberScore/getScore")).asInt());
        // The first accumulation for a member returns 1.
        assertEquals(1, ok(ann.client.post("/api/v1/memberScore/accumulateScore", "amount", 30, "title", "order", "type", 1)).asInt());
        ok(ann.client.post("/api/v1/memberScore/accumulateScore", "amount", 12, "title", "shop", "type", 1, "storeId", "s1"));
        ok(ann.client.post("/api/v1/memberScore/accumulateScore", "amount", -2, "title", "use", "type", 2));
        // 30 + 12 - 2 = 40, so the store-tagged gain of 12 also counts toward this total, and the
        // type 2 change spends the score.
        assertEquals(40, ok(ann.client.get("/api/v1/memberScore/getScore")).asInt());
        // Scores are per member: Bob in the same app still has 0.
        assertEquals(0, ok(bob.client.get("/api/v1/memberScore/getScore")).asInt());
    }

    @Test
    void scoreChangesAreCheckedBeforeAnythingIsWritten() {
        Member ann = phoneLogin(newMemberApp(), "Ann");
        ok(ann.client.post("/api/v1/memberScore/accumulateScore", "amount", 10, "title", "order", "type", 1));
        String path = "/api/v1/memberScore/accumulateScore";
        // Each rejected request below leaves the balance of 10 untouched, as the last assertion
        // checks.
        assertEquals("积分不能为空且不能为0", error(ann.client.post(path, "amount", 0, "title", "t", "type", 1)));
        assertEquals("标题不能为空", error(ann.client.post(path, "amount", 5, "type", 1)));
        assertEquals("类型不能为空", error(ann.client.post(path, "amount", 5, "title", "t")));
        // A spend of 11 against a balance of 10 is refused with a different message than a member
        // with no score at all.
        assertEquals("没有足够的积分抵消", error(ann.client.post(path, "amount", -11, "title", "t", "type", 2)));
        assertEquals("没有可消费的积分", error(phoneLogin(ann.client.appId, "Bob").client.post(path, "amount", -1, "title", "t", "type", 2)));
        assertEquals(10, ok(ann.client.get("/api/v1/memberScore/getScore")).asInt());
    }

    @Test
    void aMemberSeesTheWalletAmountAndItsFlows() {
        String appId = newMemberApp();
        Member ann = phoneLogin(appId, "Ann");
        assertEquals(0, ok(ann.client.get("/api/v1/wallet/getAmount")).get("amount").asInt());
        // Both flows are stored in one call, so the amount becomes 1000 + 250 = 1250.
        walletFlowService.produce(income(ann, 1000, "top up"), income(ann, 250, "cash back"));

        assertEquals(1250, ok(ann.client.get("/api/v1/wallet/getAmount")).get("amount").asInt());
        JsonNode page = ok(ann.client.get("/api/v1/wallet/pageFlow"));
        assertEquals(2, page.get("total").asInt());
        // The list is newest first, and walletAmount is the balance after that flow: 1250 after
        // "cash back".
        assertEquals("cash back", page.get("list").get(0).get("detail").asText());
        assertEquals(1250, page.get("list").get(0).get("walletAmount").asInt());
        assertEquals(0, ok(phoneLogin(appId, "Bob").client.get("/api/v1/wallet/pageFlow")).get("total").asInt());
        // A request without a logged-in member gets code 12001 instead of an amount.
        assertEquals(12001, client(appId).get("/api/v1/wallet/getAmount").get("code").asInt());
    }

    @Test
    void walletWritesKeepStoresApartAndPayOutOnlyWhatTheyCan() {
        Member ann = phoneLogin(newMemberApp(), "Ann");
        WalletFlow sale = income(ann, 700, "sale");
        WalletFlow shop = income(ann, 300, "shop");
        WalletFlow sale2 = income(ann, 700, "sale");
        // Each sale pays in 700 but actually 600, which the withdrawal check below works from.
        sale.setActualAmount(600);
        shop.setStoreId("s1");
        sale2.setActualAmount(600);
        walletFlowService.produce(sale, shop, sale2);
        // 700 + 700 = 1400, because the store-tagged flow is kept out of the amount without
        // storeId.
        assertEquals(1400, ok(ann.client.get("/api/v1/wallet/getAmount")).get("amount").asInt());
        assertEquals(300, ok(ann.client.get("/api/v1/wallet/getAmount", "storeId", "s1")).get("amount").asInt());

        // 6/7 of each sale is withdrawable: 1199.94 in all, but each flow pays out whole cents only
        assertEquals("钱包提现失败：提现金额不足，可提现金额为“11.98”元", assertThrows(RuntimeException.class,
                () -> walletFlowService.withdraw(1199, ann.id, "0", null, "test", ann.client.appId)).getMessage());
        // an income flow has no deduct records, so nothing of it is refundable
        assertEquals("钱包退款失败：退款金额不足，可退金额为“0.0”元", assertThrows(RuntimeException.class,
                () -> walletFlowService.refund(sale.getId(), 100)).getMessage());
        // Neither failed payout changed the balance.
        assertEquals(1400, ok(ann.client.get("/api/v1/wallet/getAmount")).get("amount").asInt());
    }

    /**
     * Builds an unsaved INCOME flow for the member in the member's app; produce must still be
     * called to store it.
     */
    private WalletFlow income(Member member, int amount, String detail) {
        return walletFlowService.build(member.id, amount, detail, WalletTypeEnum.INCOME.value(), null, "test",
                member.client.appId, null);
    }
}
