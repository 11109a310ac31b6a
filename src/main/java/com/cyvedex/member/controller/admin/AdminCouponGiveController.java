/*
 * Admin paged listing of coupons given out in the current app, newest give time first. It can be
 * narrowed by coupon rule id and by a title substring. The Page built from the request carries the
 * conditions to CouponGiveService, and the same Page is returned with the results.
 */
package com.cyvedex.member.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.member.model.response.CouponGiveAdminListResponse;
import com.cyvedex.member.service.impl.CouponGiveService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankOrLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminCouponGiveController extends SimpleController {

    @Autowired
    private CouponGiveService service;

    @GetMapping("/api/admin/v1/coupon-give/page")
    public RestResponse selectPage(
            @NotBlankOrLength(message = "优惠券规则非法") String ruleId,
            @NotBlankOrLength(min = 1, max = 64, message = "优惠券名称非法") String title,
            HttpServletRequest request) {
        Page page = super.buildPage(request);
        page.eq("appId", super.getAppId());
        // A blank or missing filter adds no condition, so leaving out both returns every given
        // coupon of the app.
        if (StringUtil.isNotBlank(ruleId)) {
            page.eq("ruleId", ruleId);
        }
        if (StringUtil.isNotBlank(title)) {
            // Wrapping the title in % makes a contains match: "gift" matches any title with "gift"
            // anywhere in it.
            page.like("title", "%" + title + "%");
        }
        page.orderBy("giveTime DESC");

        List<CouponGiveAdminListResponse> list = service.selectList(page, CouponGiveAdminListResponse.class);
        page.setList(list);
        return RestResponse.success(page);
    }
}
