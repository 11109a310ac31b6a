/*
 * Serves the admin HTTP endpoints for coupon rules. It creates and edits a rule together with its
 * coupon template, publishes and aborts rules, lists and reads them, and reports which coupon
 * scopes a rule type allows. Add and update fill in the same defaults and then run the two
 * parameter checks inherited from CouponRuleControllerSupport. Only after both checks does
 * anything get written through CouponRuleService. Each rule is linked to a Content record that
 * holds its text, and to CouponScope rows, one per referenced id; the item endpoint reads both
 * back to rebuild the edit form.
 */
package com.cyvedex.member.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.member.domain.CouponScope;
import com.cyvedex.member.enums.CouponEnableGive;
import com.cyvedex.member.enums.CouponRuleTypeEnum;
import com.cyvedex.member.enums.CouponScopeEnum;
import com.cyvedex.member.enums.CouponVisibilityEnum;
import com.cyvedex.member.service.impl.CouponRuleService;
import com.cyvedex.member.service.impl.CouponScopeService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankOrLength;
import com.cyvedex.web.response.RestResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CouponRuleController extends CouponRuleControllerSupport{

    @Autowired
    private CouponRuleService couponRuleService;

    @Autowired
    private CouponScopeService couponScopeService;

    @Autowired
    private ContentService contentService;

    /**
     * Creates a rule and its coupon in one request. Defaults are filled in first so that the
     * checks see the final values: a blank visibility becomes PUBLIC, a blank enableGive becomes
     * DISABLE, and a missing showInList becomes true.
     */
    @PostMapping("/api/admin/v1/coupon_rule/add")
    public RestResponse addCouponRule(@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")Date ruleStartTime,
                                      @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")Date ruleEndTime,
                                      Integer ruleType,
                                      String ruleName,
                                      String ruleDescription,
                                      Integer totalQuantity,
                                      Integer quantityPerDay,
                                      Integer memberReceiveQuantity,
                                      Integer memberReceiveQuantityPerDay,
                                      String content,
                                      Integer couponAmount,
                                      Integer couponOrderAmount,
                                      String couponDescription,
                                      String couponIcon,
                                      String couponTitle,
                                      Integer couponScope,
                                      Integer couponType,
                                      Integer couponValidDaysType,
                                      Boolean showInList,
                                      @NotBlankOrLength(min = 0, max = 512, message = "优惠券使用规则非法")
                                      String couponUsageRule,
                                      @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")@RequestParam(required = false)
                                                  Date couponValidTime,
                                      @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")@RequestParam(required = false)
                                              Date couponExpireTime,
                                      Integer couponValidDays,
                                      String referenceIdList,
                                      String visibility,
                                      String enableGive,
                                      String storeId
                                      ){
        // 设置默认值
        if(StringUtil.isBlank(visibility)){
            visibility = CouponVisibilityEnum.PUBLIC.value();
        }
        if(StringUtil.isBlank(enableGive)){
            enableGive = CouponEnableGive.DISABLE.value();
        }
        showInList = (showInList == null ? true : showInList);

        // Rule fields are checked before the CouponRule is built from them, and coupon fields are
        // checked afterwards. The insert in the last step is reached only once both checks have
        // run.
        this.checkAddRuleParams(ruleStartTime, ruleEndTime, ruleType, ruleName, ruleDescription, totalQuantity,
                quantityPerDay, memberReceiveQuantity, memberReceiveQuantityPerDay, content, visibility, enableGive);
        CouponRule couponRule = couponRuleService.create(ruleStartTime, ruleEndTime, ruleType, ruleName, ruleDescription,
                totalQuantity, quantityPerDay, memberReceiveQuantity, memberReceiveQuantityPerDay, visibility, enableGive);
        this.checkAddCouponParams(couponAmount, couponOrderAmount, couponDescription, couponIcon, couponTitle, couponScope,
                couponType, couponValidDaysType, couponValidTime, couponExpireTime, couponValidDays, referenceIdList);
        CouponRuleService.setCouponProperties(couponRule, couponAmount, couponOrderAmount, couponDescription, couponIcon, couponTitle,
                couponScope, couponType, couponValidDaysType, couponValidTime, couponExpireTime, couponValidDays);
        // A missing id list is treated as an empty string, so split yields one empty element
        // instead of failing on null, while "a,b" gives two ids. For a platform-wide scope the
        // list may be absent, because checkAddCouponParams requires it only for other scopes.
        List<CouponScope> couponScopeList = CouponScopeService.createCouponScopeListByRule(couponRule, (referenceIdList == null ? "" : referenceIdList).split(","));
        // The store id is set only when one is sent; otherwise the rule has no store id, and that
        // is the condition the admin list filters on.
        if (StringUtil.isNotBlank(storeId)){
            couponRule.setStoreId(storeId);
        }
        couponRule.setCouponUsageRule(couponUsageRule);
        couponRule.setShowInList(showInList);
        // The rule, its content text and its scope list are handed to the service in a single
        // insert call.
        couponRuleService.insert(couponRule, content, couponScopeList);
        return RestResponse.success("添加成功");
    }

    /**
     * Edits an existing rule with the same defaults and checks as add, but only while the rule is
     * unpublished. Unlike add, this endpoint accepts no store id.
     */
    @PostMapping("/api/admin/v1/coupon_rule/update")
    public RestResponse updateCouponRule(@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")Date ruleStartTime,
                                      @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")Date ruleEndTime,
                                      Integer ruleType,
                                      String ruleName,
                                      String ruleDescription,
                                      Integer totalQuantity,
                                      Integer quantityPerDay,
                                      Integer memberReceiveQuantity,
                                      Integer memberReceiveQuantityPerDay,
                                      String content,
                                      Integer couponAmount,
                                      Integer couponOrderAmount,
                                      String couponDescription,
                                      String couponIcon,
                                      String couponTitle,
                                      Integer couponScope,
                                      Integer couponType,
                                      Integer couponValidDaysType,
                                      Boolean showInList,
                                      @NotBlankOrLength(min = 0, max = 512, message = "优惠券使用规则非法")
                                      String couponUsageRule,
                                      @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")@RequestParam(required = false)
                                              Date couponValidTime,
                                      @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")@RequestParam(required = false)
                                              Date couponExpireTime,
                                      Integer couponValidDays,
                                      String referenceIdList,
                                      String visibility,
                                      String enableGive,
                                      String id
    ) {
        if(StringUtil.isBlank(visibility)){
            visibility = CouponVisibilityEnum.PUBLIC.value();
        }
        if(StringUtil.isBlank(enableGive)){
            enableGive = CouponEnableGive.DISABLE.value();
        }
        showInList = (showInList == null ? true : showInList);
        this.checkAddRuleParams(ruleStartTime, ruleEndTime, ruleType, ruleName, ruleDescription, totalQuantity,
                quantityPerDay, memberReceiveQuantity, memberReceiveQuantityPerDay, content, visibility, enableGive);
        this.checkAddCouponParams(couponAmount, couponOrderAmount, couponDescription, couponIcon, couponTitle, couponScope,
                couponType, couponValidDaysType, couponValidTime, couponExpireTime, couponValidDays, referenceIdList);
        // Parameters are validated before the id is looked up, so invalid input is reported even
        // when the id is unknown.
        Checker.checkBlank(id, "优惠券规则id");
        CouponRule rule = couponRuleService.selectById(id);
        if (rule == null) {
            return RestResponse.error("该规则不存在");
        }
        // Once isPublished is set, this endpoint refuses any change to the rule.
        if (rule.getIsPublished()) {
            return RestResponse.error("该规则已发布，无法修改");
        }
        // The stored content id, the aborted and published flags and the received quantity are
        // passed back from the loaded rule. An edit therefore keeps the count of coupons already
        // taken and the rule's current state.
        couponRuleService.update(ruleStartTime, ruleEndTime, ruleType, ruleName, ruleDescription,
                totalQuantity, quantityPerDay, memberReceiveQuantity, memberReceiveQuantityPerDay, couponAmount,
                couponOrderAmount, couponDescription, couponIcon, couponTitle,
                couponScope, couponType, couponValidDaysType, couponValidTime, couponExpireTime, couponValidDays,
                content, rule.getContentId(), id,
                (referenceIdList == null ? "" : referenceIdList).split(","), 0, null,
                visibility, enableGive, showInList, rule.getIsAborted(), rule.getIsPublished(),
                rule.getReceivedQuantity(), couponUsageRule);
        return RestResponse.success("修改成功");
    }

    /**
     * Publishes the rule with the given id; from then on updateCouponRule rejects edits to it.
     */
    @PostMapping("/api/admin/v1/coupon_rule/publish")
    public RestResponse publish(String id) {
        Checker.checkBlank(id, "规则id");
        couponRuleService.publish(id);
        return RestResponse.success("发布成功");
    }

    /**
     * Aborts the rule with the given id; later updates carry the aborted flag through from the
     * stored rule.
     */
    @PostMapping("/api/admin/v1/coupon_rule/abort")
    public RestResponse abort(String id) {
        Checker.checkBlank(id, "规则id");
        couponRuleService.abort(id);
        return RestResponse.success("终止成功");
    }

    /**
     * Returns one page of rules, newest first. Only rules whose storeId is null are listed, so
     * rules saved with a store id through add do not appear. The title gets a like condition, and
     * status is filtered only when a non-blank value is sent.
     */
    @GetMapping("/api/admin/v1/coupon_rule/list")
    public RestResponse selectList(Integer ruleType, String status, HttpServletRequest request) {
        Checker.checkUnsignedInteger(ruleType, "规则类型");
        Page page = super.buildPage(request);
        page.orderBy("createTime DESC");
        page.isNull("storeId");
        page.like("couponTitle");
        if (StringUtil.isNotBlank(status)) {
            page.eq("status", status);
        }
        List<CouponRule> list = couponRuleService.selectList(page);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * Loads one rule for editing and attaches the reference ids of its scope rows and the text of
     * its linked Content. The response then carries the same referenceIdList and content fields
     * that add accepts.
     */
    @GetMapping("/api/admin/v1/coupon_rule/item")
    public RestResponse getCouponRule(String id) {
        Checker.checkBlank(id, "id");
        CouponRule couponRule = couponRuleService.selectById(id);
        if (couponRule == null) {
            return RestResponse.error("该规则不存在");
        }
        List<CouponScope> list = couponScopeService.selectByRuleId(id);
        List<String> referenceIdList = new ArrayList<>();
        // A rule without scope rows, such as a platform-wide one, yields an empty id list.
        if (list != null && list.size() > 0) {
            for (CouponScope couponScope : list) {
                referenceIdList.add(couponScope.getReferenceId());
            }
        }
        Content content = contentService.selectById(couponRule.getContentId());
        couponRule.setReferenceIdList(referenceIdList);
        couponRule.setContent(content.getContent());
        return RestResponse.success(couponRule);
    }

    /**
     * Lists the coupon scopes a rule type may use. ACTIVITY maps to activity category and
     * activity, and COURSE maps to course and course category; any other type that passes the
     * range check gets an empty list.
     */
    @GetMapping("/api/admin/v1/coupon_rule/type")
    public RestResponse getCouponRule(Integer couponRuleType) {
        Checker.checkParameterInRange(CouponRuleTypeEnum.get(couponRuleType), CouponRuleTypeEnum.values(), "错误的优惠券规则类型");
        List<CouponScopeEnum> list = new ArrayList<>();
        if (IntegerUtil.equals(couponRuleType, CouponRuleTypeEnum.ACTIVITY.value())) {
            list.add(CouponScopeEnum.ACTIVITY_CATEGORY);
            list.add(CouponScopeEnum.ACTIVITY);
        } else if (IntegerUtil.equals(couponRuleType, CouponRuleTypeEnum.COURSE.value())) {
            list.add(CouponScopeEnum.COURSE);
            list.add(CouponScopeEnum.COURSE_CATEGORY);
        }
        return RestResponse.success(list);
    }
}
