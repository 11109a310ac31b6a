/*
 * Returns the QR code record of a rolling lottery and creates one on the first request. It looks
 * the record up by lottery id and type. If nothing is found, service.create builds a record from
 * the lottery id, the page parameter and the caller's app id. Either way, the record is wrapped in
 * a response and passed through host assembly before it is returned.
 */
package com.cyvedex.member.controller.admin;

import com.cyvedex.base.service.StorableService;
import com.cyvedex.member.domain.RollingLotteryQrcode;
import com.cyvedex.member.model.response.RollingLotteryQrcodeResponse;
import com.cyvedex.member.service.impl.RollingLotteryQrcodeService;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminRollingLotteryQrcodeController extends SimpleController {
    @Autowired
    private RollingLotteryQrcodeService service;
    @Autowired
    private StorableService storableService;

    @GetMapping("/api/admin/v1/rolling-lottery-qrcode/get")
    public RestResponse getQrcode(@NotBlankAndLength(message = "抽奖非法") String lotteryId, String page, String type) {
        RollingLotteryQrcode qrcode = service.selectQrcodeByLotteryId(lotteryId, type);
        // 如果不存在，则自动创建一条
        if (qrcode == null) {
            qrcode = service.create(lotteryId, page, super.getAppId());
        }
        RollingLotteryQrcodeResponse response = new RollingLotteryQrcodeResponse(qrcode);
        storableService.assembleHost(response);
        return RestResponse.success(response);
    }
}
