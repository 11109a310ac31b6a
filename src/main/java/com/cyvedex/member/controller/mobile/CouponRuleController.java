/*
 * Mobile endpoints for coupon rules: one rule with its receive counts, a lottery view, paged
 * lists, and the rules usable in an activity. Receivability is worked out in two ways. getCoupon
 * sets an available flag and a message on the CouponRule from CouponService counts, and later
 * failing checks overwrite earlier ones. The mall endpoints call assembleReceiveStatus, which uses
 * CouponRuleService counts and stops at the first matching status. In both, a limit of zero or
 * less means that limit does not apply.
 */
package com.cyvedex.member.controller.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.enums.CouponRuleTypeEnum;
import com.cyvedex.member.enums.CouponVisibilityEnum;
import com.cyvedex.member.model.response.CouponRuleLotteryResponse;
import com.cyvedex.member.model.response.CouponRuleWebListResponse;
import com.cyvedex.member.service.impl.CouponRuleService;
import com.cyvedex.member.service.impl.CouponService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController(value = "mobileCouponRuleController")
public class CouponRuleController extends SimpleController {

    @Autowired
    private CouponRuleService couponRuleService;

    @Autowired
    private CouponService couponService;

    @Autowired
    private ContentService contentService;

    /**
     * 获取单个优惠券
     */
    @GetMapping("/api/v1/coupon_rule/get")
    public RestResponse getCoupon(String id, HttpServletRequest request) {
        Checker.checkBlank(id, "规则id");
        CouponRule couponRule = couponRuleService.selectById(id);
        if (couponRule == null) {
            return RestResponse.error("该规则不存在或已被删除");
        }
        Content content = contentService.selectById(couponRule.getContentId());
        int todayReceivedQuantity = couponService.countReceivedQuantityByDay(id);
        int receivedQuantity = couponService.countReceivedQuantity(id);
        couponRule.setContent(content.getContent());
        couponRule.setTodayReceivedQuantity(todayReceivedQuantity);
        // 是否可以领取的逻辑
        couponRule.setAvailable(true);
        couponRule.setUnavailableMessage("立即领取");
        String memberId = SessionUtil.getMemberId(request);
        // Example: with quantityPerDay 50 and 50 received today, the rule becomes unavailable.
        // With quantityPerDay 0 the check is skipped whatever today's count is.
        if (todayReceivedQuantity >= couponRule.getQuantityPerDay() && couponRule.getQuantityPerDay() > 0) {
            couponRule.setAvailable(false);
            couponRule.setUnavailableMessage("今日已领完");
        }
        if (receivedQuantity >= couponRule.getTotalQuantity() && couponRule.getTotalQuantity() > 0) {
            couponRule.setAvailable(false);
            couponRule.setUnavailableMessage("已领完");
        }
        if (StringUtil.isNotBlank(memberId)) {
            int memberTodayReceivedQuantity = couponService.countReceivedQuantityByDayAndMember(id, memberId);
            if (memberTodayReceivedQuantity >= couponRule.getMemberReceiveQuantityPerDay() &&
                    couponRule.getMemberReceiveQuantityPerDay() > 0) {
                couponRule.setAvailable(false);
                couponRule.setUnavailableMessage("今日已领取");
            }
            int memberReceivedQuantity = couponService.countReceivedQuantityByMember(id, memberId);
            if (memberReceivedQuantity >= couponRule.getMemberReceiveQuantity() && couponRule.getMemberReceiveQuantity() > 0) {
                couponRule.setAvailable(false);
                couponRule.setUnavailableMessage("您已领取完毕");
            }
        }
        // The full count of receiving members is reported, but only up to 5 of them are fetched
        // for head images.
        int receivedMemberQuantity = couponService.countReceivedMembers(id);
        List<Member> receivedMembers = couponService.selectMemberHeadImage(id, 5);
        couponRule.setReceivedMemberQuantity(receivedMemberQuantity);
        couponRule.setReceivedMembers(receivedMembers);
        return RestResponse.success(couponRule);
    }

    @GetMapping("/api/v1/coupon-rule/get-for-lottery")
    public RestResponse getCouponRuleForLottery(@NotBlankAndLength String id) {
        Checker.checkBlank(id, "规则id");
        CouponRule couponRule = couponRuleService.selectById(id);
        Checker.checkCondition(couponRule == null, "优惠券规则不存在");

        return RestResponse.success(new CouponRuleLotteryResponse(couponRule));
    }

    /**
     * ruleType is checked against the CouponRuleTypeEnum values before querying. Store and
     * availability filtering are left to selectAvailableRule, and the result is set on the
     * request-built page.
     */
    @GetMapping("/api/v1/coupon_rule/page")
    public RestResponse listCoupon(String storeId, Integer ruleType, HttpServletRequest request) {
        Checker.checkParameterInRange(CouponRuleTypeEnum.get(ruleType),
                CouponRuleTypeEnum.values(), "类型错误");
        String appId = this.getAppId();
        Page page = buildPage(request);
        List<CouponRule> list =  couponRuleService.selectAvailableRule(appId, storeId, ruleType, page);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * Unlike listCoupon, this builds the filter itself. It keeps mall-type rules of the current
     * app that are published, not yet ended, not aborted, shown in the list and public, ordered by
     * start time ascending. Each returned row then gets its own status, which costs up to four
     * count queries per row.
     */
    @GetMapping("/api/v1.1/coupon-rule/mall-page")
    public RestResponse listCoupon2(String storeId, HttpServletRequest request) {
        int ruleType = CouponRuleTypeEnum.MALL.value();

        String appId = this.getAppId();

        Page page = buildPage(request);

        // A blank storeId adds no store filter, so rules of every store in the app are listed.
        if (StringUtil.isNotBlank(storeId)) {
            page.eq("storeId", storeId);
        }

        page.eq("ruleType", ruleType);

        page.eq("appId", appId);
        page.eq("isPublished", true);
        page.gt("ruleEndTime", new Date());
        page.eq("isAborted", false);
        page.eq("showInList", true);

        page.eq("visibility", CouponVisibilityEnum.PUBLIC.value());

        page.orderBy("ruleStartTime ASC");

        List<CouponRuleWebListResponse> list =  couponRuleService.selectList(page, CouponRuleWebListResponse.class);

        // memberId may be blank for an anonymous caller, and it is passed unchanged to the
        // per-member counts in assembleReceiveStatus.
        String memberId = SessionUtil.getMemberId(request);

        if (Checker.listNotEmpty(list)) {
            for (CouponRuleWebListResponse r : list) {
                assembleReceiveStatus(r, memberId);
            }
        }

        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 优惠卷详情
     * @param id 优惠卷id
     * @param request req
     * @return 详情
     */
    @GetMapping("/api/v1.1/coupon-rule/mall-get")
    public RestResponse get(@NotBlankAndLength String id, HttpServletRequest request) {
        CouponRule couponRule = couponRuleService.selectById(id);
        Checker.checkCondition(couponRule == null, "该优惠券规则不存在或已被删除");

        CouponRuleWebListResponse r = new CouponRuleWebListResponse();
        BeanUtils.copyProperties(couponRule, r);

        String memberId = SessionUtil.getMemberId(request);
        assembleReceiveStatus(r, memberId);

        return RestResponse.success(r);
    }

    /*
        获取活动可用的优惠
     */
    @GetMapping("/api/v1/coupon_rule/available/activity")
    public RestResponse getAvaiableRules(String activityId, String activityCategoryId) {
        Checker.checkBlank(activityId, "活动id");
        Checker.checkBlank(activityCategoryId, "活动分类id");
        List<CouponRule> list = couponRuleService.selectAvailableRuleByActivity(activityId, activityCategoryId);
        return RestResponse.success(list);
    }

    /**
     * 设置会员对该优惠券规则的领取状态
     * @param r CouponRuleWebListResponse
     * @param memberId 会员id
     *
     */
    private void assembleReceiveStatus(CouponRuleWebListResponse r, String memberId) {
        String couponRuleId = r.getId();

        long todayMemberReceiveQuantity = couponRuleService.getRuleTodayMemberReceivedQuantity(memberId, couponRuleId);
        if (todayMemberReceiveQuantity >= r.getMemberReceiveQuantityPerDay() &&
                r.getMemberReceiveQuantityPerDay() > 0) {
            r.setStatus("已领取");
            r.setStatusValue("today-received");
            return;
        }
        long memberReceiveQuantity = couponRuleService.getRuleMemberReceivedQuantity(memberId, couponRuleId);
        if (memberReceiveQuantity >= r.getMemberReceiveQuantity() &&
                r.getMemberReceiveQuantity() > 0) {
            r.setStatus("已领取");
            r.setStatusValue("received");
            return;
        }
        // The total run-out check uses the receivedQuantity already carried in the response
        // object, not a fresh count.
        int totalQuantity = r.getTotalQuantity();
        int receivedQuantity = r.getReceivedQuantity();

        if (receivedQuantity >= totalQuantity && totalQuantity > 0) {
            r.setStatus("已领完");
            r.setStatusValue("run-out");
            return;
        }

        long todayQuantity = couponRuleService.getRuleTodayReceivedQuantity(couponRuleId);
        if (todayQuantity >= r.getQuantityPerDay() && r.getQuantityPerDay() > 0) {
            r.setStatus("已领完");
            r.setStatusValue("today-run-out");
            return;
        }

        r.setStatus("疯抢中");
        r.setStatusValue("ongoing");
    }
}
