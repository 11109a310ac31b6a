/*
 * Fee-order tests over HTTP, built on the helpers of MembershipTestSupport. smsLogin gives a
 * logged-in member with its own client, a plain client on the same app id acts as admin, and level
 * plus fee create a level and its fee before any order. Orders are placed with order and then
 * found on the admin page by phone through adminOrder. Membership is read from getMember and its
 * end checked with endsInDays. Payment notices skip HTTP: paid inserts a successful Pay record and
 * calls the notify handler directly inside a mock request that carries the app id.
 */
package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.member.component.MemberLevelFeePayNotifyHandler;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.enums.PayStatusEnum;
import com.cyvedex.wxpay.service.PayService;
import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** Jobs 15 (a member orders and cancels a fee order), 38 (admin fee orders), 49 (the paid notice of the pay module). */
class MemberLevelFeeOrderTest extends MembershipTestSupport {
    @Autowired
    private PayService payService;
    @Autowired
    private MemberLevelFeePayNotifyHandler payNotifyHandler;

    /**
     * Posts a pay request with the member's phone and contact fields and returns the new orderId.
     * The contact fields are saved on the member's data; the company is read back later.
     */
    private String order(Member m, String feeId, String payWay) {
        return ok(m.client.postJson("/api/v1/memberLevelFeeOrder/pay", Map.of("memberLevelFeeId", feeId, "payWay", payWay,
                "phone", m.mobile, "name", "Zhang", "company", "Acme", "position", "Boss"))).get("orderId").asText();
    }

    /**
     * Lists the admin page filtered by the member's phone and scans it for the id, failing with
     * AssertionError if the order is not on that page.
     */
    private JsonNode adminOrder(Client admin, String mobile, String id) {
        for (JsonNode o : ok(admin.get("/api/admin/v1/memberLevelFeeOrder/page", "phone", mobile)).get("list")) {
            if (o.get("id").asText().equals(id)) return o;
        }
        throw new AssertionError("no order " + id);
    }

    /**
     * Accepts an end time within 120 seconds either side of now plus the given days, which absorbs
     * the time between ordering and checking.
     */
    private static void endsInDays(int days, JsonNode join) {
        OffsetDateTime end = time(join.get("endTime"));
        assertTrue(Duration.between(OffsetDateTime.now().plusDays(days), end).abs().getSeconds() < 120, end.toString());
    }

    @Test
    void aMemberOrdersAFeeAndCancelsAPendingTransfer() {
        Member m = smsLogin(newAppId(), null);
        Client admin = client(m.client.appId);
        // A 30-day "day" fee of 100 on the Gold level.
        String goldFee = fee(admin, level(admin, "Gold", "level"), "Gold fee", "day", 30, 100, true, 0);

        String weChat = order(m, goldFee, "weChat");
        JsonNode o = adminOrder(admin, m.mobile, weChat);
        // A WeChat order starts as notPay, takes the fee's amount (100) and the level's name as
        // its title, and is not a renewal.
        assertEquals("notPay", o.get("status").asText());
        assertEquals(100, o.get("amount").asInt());
        assertEquals("Gold", o.get("title").asText());
        assertEquals(false, o.get("isRenew").asBoolean());
        assertEquals("Acme", ok(m.client.get("/api/v1/member_data/get")).get("company").asText());
        // An unpaid WeChat order leaves getMemberStatus true.
        assertTrue(ok(m.client.get("/api/v1/memberLevelFeeOrder/getMemberStatus")).get("status").asBoolean());

        // A "public" (transfer) order starts as pendingPayment. It turns getMemberStatus to false
        // and carries that order's id with type memberLevel.
        String transfer = order(m, goldFee, "public");
        assertEquals("pendingPayment", adminOrder(admin, m.mobile, transfer).get("status").asText());
        JsonNode status = ok(m.client.get("/api/v1/memberLevelFeeOrder/getMemberStatus"));
        assertEquals(false, status.get("status").asBoolean());
        assertEquals(transfer, status.get("orderId").asText());
        assertEquals("memberLevel", status.get("type").asText());
        String cancel = "/api/v1/memberLevelFeeOrder/cancelPay";
        // Cancelling is refused without a login, for a different member (the order is not found
        // for them) and for an unknown id.
        assertError("请先登录会员", client(m.client.appId).post(cancel, "orderId", transfer));
        assertError("找不到订单", smsLogin(m.client.appId, null).client.post(cancel, "orderId", transfer));
        assertError("找不到订单", m.client.post(cancel, "orderId", "nope"));
        // The owner's cancel returns 1, marks the order cancel and makes getMemberStatus true
        // again.
        assertEquals(1, ok(m.client.post("/api/v1/memberLevelFeeOrder/cancelPay", "orderId", transfer)).asInt());
        assertEquals("cancel", adminOrder(admin, m.mobile, transfer).get("status").asText());
        assertTrue(ok(m.client.get("/api/v1/memberLevelFeeOrder/getMemberStatus")).get("status").asBoolean());
    }

    @Test
    void aFeeOrderIsCheckedBeforeItIsMade() {
        Member m = smsLogin(newAppId(), null);
        Client admin = client(m.client.appId);
        String goldFee = fee(admin, level(admin, "Gold", "level"), "Gold fee", "day", 30, 100, true, 0);
        String path = "/api/v1/memberLevelFeeOrder/pay";
        // Each request lacks or breaks one field: no phone, no payWay, the unknown payWay "cash",
        // an unknown fee, and no login.
        assertError("手机号码不能为空", m.client.postJson(path, Map.of("type", "mall", "memberLevelFeeId", goldFee, "payWay", "weChat")));
        assertError("支付方式不能为空", m.client.postJson(path, Map.of("memberLevelFeeId", goldFee, "phone", m.mobile)));
        assertError("订单状态异常", m.client.postJson(path, Map.of("memberLevelFeeId", goldFee, "payWay", "cash", "phone", m.mobile)));
        assertError("当前用户不允许购买此会费", m.client.postJson(path, Map.of("memberLevelFeeId", "nope", "payWay", "weChat",
                "phone", m.mobile)));
        assertError("请先登录会员", client(m.client.appId).postJson(path, Map.of("memberLevelFeeId", goldFee, "payWay", "weChat",
                "phone", m.mobile)));
        // None of the refused requests left an order behind: the total for this phone is 0.
        assertEquals(0, ok(admin.get("/api/admin/v1/memberLevelFeeOrder/page", "phone", m.mobile)).get("total").asInt());
    }

    @Test
    void anAdminSettlesATransferChargesOfflineAndCancelsOrders() {
        Member m = smsLogin(newAppId(), null);
        Client admin = client(m.client.appId);
        String goldFee = fee(admin, level(admin, "Gold", "level"), "Gold fee", "day", 30, 100, true, 0);
        // An offline charge is refused while the member holds no membership yet.
        assertError("找不到当前用户对应的身份", admin.post("/api/admin/v1/memberLevelFeeOrder/chargeOffline", "memberId", m.id,
                "payChannel", "cash"));

        String weChat = order(m, goldFee, "weChat");
        String transfer = order(m, goldFee, "public");
        // Settling (update) is allowed only for transfer orders, and a second settle of the same
        // order is refused as already paid.
        assertError("只允许为对公付款操作", admin.post("/api/admin/v1/memberLevelFeeOrder/update", "id", weChat));
        ok(admin.post("/api/admin/v1/memberLevelFeeOrder/update", "id", transfer));
        assertError("当前订单已支付", admin.post("/api/admin/v1/memberLevelFeeOrder/update", "id", transfer));
        JsonNode settled = adminOrder(admin, m.mobile, transfer);
        // The settled transfer reads success, channel public and pay way offline, and it starts a
        // Gold membership ending 30 days out.
        assertEquals("success", settled.get("status").asText());
        assertEquals("public", settled.get("payChannel").asText());
        assertEquals("offline", settled.get("payPayWay").asText());
        JsonNode join = ok(m.client.get("/api/v1/memberLevelJoin/getMember"));
        assertEquals("Gold", join.get("memberLevel").get("name").asText());
        endsInDays(30, join);

        // An offline charge renews the current membership by its fee.
        ok(admin.post("/api/admin/v1/memberLevelFeeOrder/chargeOffline", "memberId", m.id, "payChannel", "cash"));
        // The charge shows up as a successful order under the fee's name, for this member and with
        // channel cash. It extends the end from 30 to 60 days.
        JsonNode charged = ok(admin.get("/api/admin/v1/memberLevelFeeOrder/page", "status", "success", "name", "Gold fee"));
        assertEquals(m.id, charged.get("list").get(0).get("memberId").asText());
        assertEquals("cash", charged.get("list").get(0).get("payChannel").asText());
        endsInDays(60, ok(m.client.get("/api/v1/memberLevelJoin/getMember")));

        // The admin may cancel the unpaid WeChat order.
        ok(admin.post("/api/admin/v1/memberLevelFeeOrder/cancel", "id", weChat));
        assertEquals("cancel", adminOrder(admin, m.mobile, weChat).get("status").asText());
    }

    /** The pay module: a WeChat payment of the order that WeChat reports paid, notified inside a request of the app. */
    private void paid(String appId, Member m, String orderId, int amount, String tradeNo) {
        // The record is marked SUCCESS with a notify time before it is inserted, so the handler
        // receives an already-paid payment. The handler runs while a mock request carrying the app
        // id header is bound, and that request is reset afterwards.
        Pay pay = payService.createByCashTrade(amount, orderId, "memberLevel", "Gold", appId, m.id, "weChat", 3);
        pay.setStatus(PayStatusEnum.SUCCESS.value());
        pay.setOutNotifyTime(new Date());
        payService.insert(pay);
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("appId", appId);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            payNotifyHandler.doAfterPayNotification(pay, amount, tradeNo);
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    void aPaidNoticeMarksTheOrderPaidAndStartsExtendsAndMovesTheMembership() {
        Member m = smsLogin(newAppId(), null);
        Client admin = client(m.client.appId);
        String goldFee = fee(admin, level(admin, "Gold", "level"), "Gold fee", "day", 30, 100, true, 0);
        String silverFee = fee(admin, level(admin, "Silver", "level"), "Silver fee", "day", 30, 50, true, 0);

        // Silver is ordered first but paid last, so that it arrives while a Gold membership is
        // already running.
        String silver = order(m, silverFee, "weChat");
        String first = order(m, goldFee, "weChat");
        // The first payment marks the order success with its trade number and paid amount, and
        // starts Gold for 30 days.
        paid(admin.appId, m, first, 100, "wx-1");
        JsonNode o = adminOrder(admin, m.mobile, first);
        assertEquals("success", o.get("status").asText());
        assertEquals("wx-1", o.get("tradeNo").asText());
        assertEquals(100, o.get("payAmount").asInt());
        JsonNode join = ok(m.client.get("/api/v1/memberLevelJoin/getMember"));
        assertEquals("Gold", join.get("memberLevel").get("name").asText());
        endsInDays(30, join);

        String second = order(m, goldFee, "weChat");
        // An order for the fee of the level already held is flagged isRenew. Paying it keeps the
        // same membership id and moves the end to 60 days.
        assertTrue(adminOrder(admin, m.mobile, second).get("isRenew").asBoolean());
        paid(admin.appId, m, second, 100, "wx-2");
        JsonNode renewed = ok(m.client.get("/api/v1/memberLevelJoin/getMember"));
        assertEquals(join.get("id").asText(), renewed.get("id").asText());
        endsInDays(60, renewed);

        // the paid fee of another level moves the membership to that level
        paid(admin.appId, m, silver, 50, "wx-3");
        assertEquals("Silver", ok(m.client.get("/api/v1/memberLevelJoin/getMember")).get("memberLevel").get("name").asText());
    }
}
