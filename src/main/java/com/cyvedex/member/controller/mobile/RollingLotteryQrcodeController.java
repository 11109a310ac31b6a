/*
 * Resolves a lottery QR code from its scene value. The scene must be non-blank, is looked up by
 * the QR code service and is rejected when no code matches. A match is wrapped in a response and
 * passed through storableService.assembleHost before it is returned.
 */
package com.cyvedex.member.controller.mobile;

import com.cyvedex.base.service.StorableService;
import com.cyvedex.member.domain.RollingLotteryQrcode;
import com.cyvedex.member.model.response.RollingLotteryQrcodeResponse;
import com.cyvedex.member.service.impl.RollingLotteryQrcodeService;
import com.cyvedex.util.Checker;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class RollingLotteryQrcodeController extends SimpleController {
	
	@Autowired
	private RollingLotteryQrcodeService service;
	@Autowired
	private StorableService storableService;
	
	@GetMapping("/api/v1/rolling-lottery-qrcode/scan")
	public RestResponse getQrcode(@NotBlankAndLength(message = "场景值非法") String scene) {
		RollingLotteryQrcode qrcode = service.selectByScene(scene);
		// A missing code ends the request here, before any response object is built.
		Checker.checkCondition(qrcode == null, "该二维码不存在");
		RollingLotteryQrcodeResponse response = new RollingLotteryQrcodeResponse(qrcode);
		storableService.assembleHost(response);
		return RestResponse.success(response);
	}
}
