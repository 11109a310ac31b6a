/*
 * Grants points once per member and content item when the app has the "score-content-read" ability
 * turned on. giveActivitySignPoint reads the ability status and a Redis flag keyed by content and
 * member. If points are due, it builds and produces an income points flow and then sets that flag,
 * so later calls see the content as already rewarded.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.base.service.AppAbilityService;
import com.cyvedex.member.domain.points.PointsFlow;
import com.cyvedex.member.enums.PointsBusinessTypeEnum;
import com.cyvedex.member.enums.PointsTypeEnum;
import com.cyvedex.member.model.response.ReadSingleContentResponse;
import com.cyvedex.member.service.impl.points.PointsFlowService;
import com.cyvedex.redis.SimpleRedisTemplate;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SingleContentPointService {

    @Autowired
    private AppAbilityService appAbilityService;
    @Autowired
    private PointsFlowService pointsFlowService;
    @Autowired
    private SimpleRedisTemplate redisTemplate;

    /**
     * 资料页阅读活动赠送积分
     * @param contentId 阅读的内容
     * @param point 赠送的积分
     * @param memberId 浏览者
     * @param appId appId
     */
    public ReadSingleContentResponse giveActivitySignPoint(String contentId, int point, String memberId, String appId) {
        boolean readContentIsOpen = readContentIsOpen(appId);
        boolean readPointIsGiven = readPointIsGiven(memberId, contentId);
        ReadSingleContentResponse response = new ReadSingleContentResponse();
        response.setReadPoint(point);
        // alreadyRead reports the flag as it stood before this call, so the call that grants
        // points returns false and later calls return true.
        response.setAlreadyRead(readPointIsGiven);
        // Zero or negative points never create a flow or set the flag.
        if (readContentIsOpen && !readPointIsGiven && point > 0) {
            String userId = memberId;
            String businessId = contentId;
            String businessType = PointsBusinessTypeEnum.READ_CONTENT.value();
            String type = PointsTypeEnum.INCOME.value();
            // 创建积分流水
            PointsFlow pointsFlow = pointsFlowService.build(userId, point, "阅读文章", type, businessId, businessType, appId);
            pointsFlowService.produce(pointsFlow);
            // 记已经赠送积分
            setReadPointIsGiven(memberId, contentId);
        }
        return response;
    }

    /**
     * 查询该应用是否开启【阅读文章得积分】能力
     */
    private boolean readContentIsOpen(String appId) {
        String code = "score-content-read";
        Map<String, Boolean> abilityStatusMap = appAbilityService.selectAbilityStatus(appId, code);
        // A missing entry for the ability counts as closed.
        Boolean isOpen = abilityStatusMap.get(code);
        return isOpen == null ? false : isOpen;
    }

    /**
     * 查询缓存中【阅读文章】是否已赠送积分
     */
    private boolean readPointIsGiven(String memberId, String contentId) {
        Boolean readPointIsGiven = redisTemplate.get("content-" + contentId + "-is-read-by-" + memberId, Boolean.class);
        return readPointIsGiven == null ? false : readPointIsGiven;
    }

    /**
     * 记录用户【阅读文章】已经赠送积分
     */
    private void setReadPointIsGiven(String memberId, String contentId) {
        // Written without an expiry argument, unlike the daily roll counter, which is set with a
        // lifetime.
        redisTemplate.set("content-" + contentId + "-is-read-by-" + memberId, true);
    }

}
