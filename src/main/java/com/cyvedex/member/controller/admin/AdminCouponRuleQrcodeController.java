/*
 * Admin endpoint that returns the QR code for a coupon rule and creates it on first request. It
 * looks up an existing code by rule id and type; if there is none, CouponRuleQrcodeService creates
 * one for the given page and the current app. The code is wrapped in a response, and
 * StorableService completes its image path with the host.
 */
package com.cyvedex.member.controller.admin;

import com.cyvedex.base.service.StorableService;
import com.cyvedex.member.domain.CouponRuleQrcode;
import com.cyvedex.member.model.response.CouponRuleQrcodeResponse;
import com.cyvedex.member.service.impl.CouponRuleQrcodeService;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminCouponRuleQrcodeController extends SimpleController {
    @Autowired
    private CouponRuleQrcodeService service;
    @Autowired
    private StorableService storableService;

    @GetMapping("/api/admin/v1/coupon-rule-qrcode/get")
    public RestResponse getQrcode(@NotBlankAndLength(message = "优惠券规则非法") String couponRuleId, String page, String type) {
        CouponRuleQrcode qrcode = service.selectQrcodeByCouponRuleId(couponRuleId, type);
        // page is only used when no code exists yet; an existing code is returned as stored,
        // whatever page is passed.
        if(qrcode == null) {
            qrcode = service.create(couponRuleId, page, super.getAppId());
        }
        CouponRuleQrcodeResponse response = new CouponRuleQrcodeResponse(qrcode);
        // 组装图片的完整http路径
        storableService.assembleHost(response);
        return RestResponse.success(response);
    }

}
