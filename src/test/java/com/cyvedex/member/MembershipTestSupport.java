package com.cyvedex.member;

import com.cyvedex.member.domain.MemberLevelFee;
import com.cyvedex.member.service.impl.MemberLevelFeeService;
import com.cyvedex.member.service.impl.MemberLevelService;
import com.fasterxml.jackson.databind.JsonNode;
import com.simple.mybatis.JpaCriteria;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/** Helpers of the level and paid-membership tests: levels and fees made through the admin API. */
abstract class MembershipTestSupport extends ApiTestSupport {
    @Autowired
    protected MemberLevelService memberLevelService;
    @Autowired
    protected MemberLevelFeeService memberLevelFeeService;

    /** Saves a level through the admin API and gives its id. */
    protected String level(Client admin, String name, String type) {
        ok(admin.postJson("/api/admin/v1/memberLevel/saveOrUpdate", Map.of("name", name, "type", type, "level", 1)));
        return memberLevelService.select(JpaCriteria.builder().eq("appId", admin.appId).eq("name", name)).getId();
    }

    /** Saves a fee through the admin API and gives its id. */
    protected String fee(Client admin, String levelId, String name, String type, int length, int amount, boolean renewal,
            int seqNum) {
        ok(admin.postJson("/api/admin/v1/memberLevelFee/saveOrUpdate", Map.of("memberLevelId", levelId, "name", name,
                "type", type, "length", length, "amount", amount, "isAllowUnexpiredRenewal", renewal, "seqNum", seqNum)));
        return feeByName(admin.appId, name).getId();
    }

    protected MemberLevelFee feeByName(String appId, String name) {
        return memberLevelFeeService.select(JpaCriteria.builder().eq("appId", appId).eq("name", name));
    }

    protected static OffsetDateTime time(JsonNode node) {
        return OffsetDateTime.parse(node.asText()).atZoneSameInstant(ZoneId.systemDefault()).toOffsetDateTime();
    }
}
