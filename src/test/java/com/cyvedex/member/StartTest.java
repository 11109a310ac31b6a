/*
 * Checks that a freshly started app answers the admin manager-quota endpoint with 10, stores that
 * value as the string "10" in Redis under a key ending in the app id, and still answers 10 when
 * called again.
 */
package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class StartTest extends ApiTestSupport {
    @Test
    void theStartedProgramAnswersTheManagerQuotaAndCachesItInRedis() {
        Client admin = client(newAppId());
        JsonNode first = admin.get("/api/admin/v1/app-manager/max-quantity");
        assertEquals(0, first.get("code").asInt());
        assertEquals(10, first.get("data").asInt());
        assertEquals("10", redis.opsForValue().get("max-app-manager-quantity-" + admin.appId));
        assertEquals(10, admin.get("/api/admin/v1/app-manager/max-quantity").get("data").asInt());
    }
}
