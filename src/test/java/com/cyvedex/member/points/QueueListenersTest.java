/*
 * Publishes messages straight onto the points-produce and wallet exchanges through RabbitTemplate,
 * then watches the listeners' effects through the HTTP endpoints. Each message body is a JSON
 * array of flows, serialized with fastjson. The points listener credits every flow in the array.
 * The wallet listener deducts a consumption from the member's oldest income flows first. Both
 * listeners act after the send returns, so each test polls with await before asserting.
 */
package com.cyvedex.member.points;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cyvedex.member.domain.WalletFlow;
import com.cyvedex.member.domain.points.PointsFlow;
import com.cyvedex.member.enums.PointsTypeEnum;
import com.cyvedex.member.enums.WalletStatusEnum;
import com.cyvedex.member.enums.WalletTypeEnum;
import com.cyvedex.member.service.impl.WalletFlowService;
import com.cyvedex.member.service.impl.points.PointsFlowService;
import com.cyvedex.member.ApiTestSupport;
import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.MessageBuilder;
import org.springframework.amqp.core.MessageDeliveryMode;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Jobs 52 and 53: the wallet and points-produce listeners take a message published onto their exchanges by an
 * outside sender (this test), in the publisher's format: a persistent JSON array of flows.
 */
class QueueListenersTest extends ApiTestSupport {
    @Autowired
    private RabbitTemplate rabbitTemplate;
    @Autowired
    private WalletFlowService walletFlowService;
    @Autowired
    private PointsFlowService pointsFlowService;

    @Test
    void thePointsProduceListenerCreditsEveryFlowOfAMessage() throws InterruptedException {
        String appId = newMemberApp();
        Member ann = phoneLogin(appId, "Ann");
        Member bob = phoneLogin(appId, "Bob");
        ok(ann.client.post("/api/v1/points/produce", "amount", 5, "detail", "gift"));
        // One message carries three flows: two for Ann and one for Bob.
        publish("exchange.points_produce", "key.points_produce", pointsIncome(ann, 40), pointsIncome(bob, 25), pointsIncome(ann, 1));

        await("Bob's points", () -> ok(bob.client.get("/api/v1/points/get")).get("amount").asInt() == 25);
        // Ann's 5 from the endpoint plus 40 and 1 from the message make 46.
        await("Ann's points", () -> ok(ann.client.get("/api/v1/points/get")).get("amount").asInt() == 46);
        JsonNode flows = ok(ann.client.get("/api/v1/points/pageFlow")).get("list");
        // Ann has three flows: the endpoint gift and her two message flows. The newest is the
        // 1-point one, which carries the detail set in pointsIncome and the running balance of 46.
        assertEquals(3, flows.size());
        assertEquals("shop order", flows.get(0).get("detail").asText());
        assertEquals(46, flows.get(0).get("pointsAmount").asInt());
    }

    @Test
    void theWalletListenerDeductsAConsumptionFromTheOldestIncomeFirst() throws InterruptedException {
        Member ann = phoneLogin(newMemberApp(), "Ann");
        String appId = ann.client.appId;
        // The incomes are written through the service directly, with no message involved.
        walletFlowService.produce(walletFlow(ann, 100, WalletTypeEnum.INCOME, "first"));
        walletFlowService.produce(walletFlow(ann, 50, WalletTypeEnum.INCOME, "second"));
        // The outside sender records its consumption, then publishes it.
        WalletFlow consume = walletFlow(ann, -120, WalletTypeEnum.CONSUME, "pay");
        consume.setStatus(WalletStatusEnum.TRANSFER_ACCOUNT.value());
        consume.setScene(-1);
        // The consumption is stored first and only then published.
        walletFlowService.insert(consume);
        publish("exchange.wallet", "key.wallet", consume);

        await("the consumption marked deducted", () -> flows(ann).get(0).get("isDeducted").asBoolean());
        JsonNode flows = flows(ann);
        // Oldest income first: 100 comes from the first income, leaving 0, and the remaining 20
        // comes from the second, leaving 30.
        assertEquals(30, flows.get(1).get("balanceAmount").asInt());
        assertEquals(0, flows.get(2).get("balanceAmount").asInt());
        assertEquals(appId, flows.get(2).get("appId").asText());
    }

    private static JsonNode flows(Member member) {
        return ok(member.client.get("/api/v1/wallet/pageFlow")).get("list");
    }

    private PointsFlow pointsIncome(Member member, int amount) {
        return pointsFlowService.build(member.id, amount, "shop order", PointsTypeEnum.INCOME.value(), "order-1", "shop",
                member.client.appId);
    }

    private WalletFlow walletFlow(Member member, int amount, WalletTypeEnum type, String detail) {
        // Builds a wallet flow of the given type for the member's app.
        return walletFlowService.build(member.id, amount, detail, type.value(), null, "test", member.client.appId, null);
    }

    private void publish(String exchange, String routingKey, Object... flows) {
        MessageProperties properties = new MessageProperties();
        // Each message gets a new random id with the dashes removed.
        properties.setMessageId(UUID.randomUUID().toString().replace("-", ""));
        properties.setContentType(MessageProperties.CONTENT_TYPE_JSON);
        properties.setContentEncoding(StandardCharsets.UTF_8.name());
        properties.setDeliveryMode(MessageDeliveryMode.PERSISTENT);
        // The flows always travel as one JSON array in UTF-8, even when only one flow is sent.
        rabbitTemplate.send(exchange, routingKey, MessageBuilder
                .withBody(com.alibaba.fastjson.JSON.toJSONString(Arrays.asList(flows)).getBytes(StandardCharsets.UTF_8))
                .andProperties(properties).build());
    }
}
