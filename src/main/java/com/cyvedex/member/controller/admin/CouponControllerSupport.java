/*
 * Base class for coupon admin controllers. Each subclass supplies its CouponService through
 * getCouponService, and selectListByRule uses it to page through the coupons received under one
 * rule.
 */
package com.cyvedex.member.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.member.model.response.CouponReceiveListResponse;
import com.cyvedex.member.service.impl.CouponService;
import com.cyvedex.util.Checker;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public abstract class CouponControllerSupport extends SimpleController {
    protected abstract CouponService getCouponService();

    /**
     * ruleId must be non-blank. status is passed on as given, possibly null, and page settings are
     * read from the request.
     */
    public RestResponse selectListByRule(String ruleId, Integer status, HttpServletRequest request) {
        Checker.checkBlank(ruleId, "优惠券规则id");
        CouponService couponService = getCouponService();

        Page page = buildPage(request);

        List<CouponReceiveListResponse> list = couponService.selectListByRule(ruleId, status, page);
        page.setList(list);

        return RestResponse.success(page);
    }
}
