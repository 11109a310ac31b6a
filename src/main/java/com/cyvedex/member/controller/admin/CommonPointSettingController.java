/*
 * Reads and updates the per-app point rewards for daily sign-in and for completing a profile. get
 * returns what the service holds for the caller's app. update takes both values as strings,
 * converts them with Integer.parseInt, and passes them with the app id to the service.
 */
package com.cyvedex.member.controller.admin;

import com.cyvedex.member.service.impl.CommonPointSettingService;
import com.cyvedex.validation.constraints.UnsignedInteger;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class CommonPointSettingController extends SimpleController {
    @Autowired
    private CommonPointSettingService service;

    @GetMapping("/api/admin/v1/common-point-setting/get")
    public RestResponse get() {
        String appId = getAppId();
        return RestResponse.success(service.selectByAppId(appId));
    }

    @PostMapping("/api/admin/v1/common-point-setting/update")
    public RestResponse update(
        @RequestParam(required = false, name = "dailySignInPoint") @UnsignedInteger(message = "每日打卡积分必须是整数", regardBlankAsDefaultValue = false) String dailySignInPointString,
        @RequestParam(required = false, name = "finishProfilePoint") @UnsignedInteger(message = "完善资料积分必须是整数", regardBlankAsDefaultValue = false) String finishProfilePointString
    ) {
        String appId = getAppId();
        // Both parameters are declared optional, but Integer.parseInt throws NumberFormatException
        // on a missing (null) value, so in practice both values must be sent.
        int dailySignInPoint = Integer.parseInt(dailySignInPointString);
        int finishProfilePoint = Integer.parseInt(finishProfilePointString);

        service.update(dailySignInPoint, finishProfilePoint, appId);
        return RestResponse.success("修改成功");
    }
}
