/*
 * Serves the page opened from a manager-registration QR code. get returns the code's data together
 * with its app's name and logo, and scan records that the code has been seen. scan moves a code
 * from NEW to SCANNED, which is the only status that the confirm and cancel endpoints in
 * AppManagerController accept. Neither endpoint here reads the session.
 */
package com.cyvedex.member.controller.mobile;

import com.cyvedex.base.domain.App;
import com.cyvedex.base.service.AppService;
import com.cyvedex.member.domain.AppManagerRegistQrcode;
import com.cyvedex.member.enums.AppManagerRegistQrcodeScanStatus;
import com.cyvedex.member.model.response.AppManagerRegistQrcodeResponse;
import com.cyvedex.member.service.impl.AppManagerRegistQrcodeService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AppManagerRegistQrcodeController extends SimpleController
{
	@Autowired
	private AppManagerRegistQrcodeService service;
	
	@Autowired
	private AppService appService;

	/**
	 * 扫描二维码操作
	 * @param id 二维码id
	 * @return ok
	 */
	@PostMapping("/api/v1/app-manager-regist-qrcode/scan")
	public RestResponse scan(@NotBlankAndLength String id) {
		AppManagerRegistQrcode qrcode = service.selectById(id);
		Checker.checkCondition(qrcode == null, "该二维码不存在");
		String scanStatus = qrcode.getScanStatus();
		/**
		 * 当收到的是失效、取消、已使用过的二维码是，不需要更新扫描状态
		 */
		if (StringUtil.equals(scanStatus, AppManagerRegistQrcodeScanStatus.NEW.value())) {
			AppManagerRegistQrcode param = new AppManagerRegistQrcode();
			param.setId(id);
			param.setUpdateTime(new Date());
			param.setScanStatus(AppManagerRegistQrcodeScanStatus.SCANNED.value());
			service.updateSelective(param);
		}
		return RestResponse.success(null, "ok");
	}
	
	/**
	 * 获取二维码
	 * @param qrcodeId 二维码id
	 * @return 二维码信息
	 */
	@GetMapping("/api/v1/app-manager-regist-qrcode/get")
	public RestResponse get(@NotBlankAndLength String qrcodeId) {
		AppManagerRegistQrcode qrcode = service.selectById(qrcodeId);
		Checker.checkCondition(qrcode == null, "该二维码不存在");
		
		// The response starts from the stored code and is then filled with the name and logo of
		// the app whose id the code carries.
		AppManagerRegistQrcodeResponse response = new AppManagerRegistQrcodeResponse(qrcode);
		
		App app = appService.selectById(qrcode.getAppId());
		response.setAppName(app.getName());
		response.setAppLogo(app.getLogUrl());
		return RestResponse.success(response, "ok");
	}

}
