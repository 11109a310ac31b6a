/*
 * Handles what a logged-in member does with a manager-registration QR code after scanning it.
 * Confirming makes that member a manager of the code's app, and cancelling just closes the code.
 * Both endpoints accept a code only while its scan status is SCANNED, which the scan endpoint in
 * AppManagerRegistQrcodeController sets from NEW. Each endpoint then moves the code to CONFIRMED
 * or CANCEL, so a later confirm or cancel of the same code fails the status check.
 */
package com.cyvedex.member.controller.mobile;

import com.cyvedex.member.domain.AppManager;
import com.cyvedex.member.domain.AppManagerRegistQrcode;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.enums.AppManagerRegistQrcodeScanStatus;
import com.cyvedex.member.service.impl.AppManagerRegistQrcodeService;
import com.cyvedex.member.service.impl.AppManagerService;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AppManagerController extends SimpleController
{
	@Autowired
	private AppManagerService service;
	
	@Autowired
	private AppManagerRegistQrcodeService qrcodeService;
	
	@Autowired
	private MemberService memberService;
	
	@Autowired
	private MemberAccountService memberAccountService;
	
	/**
	 * The checks run in order, and the first failure ends the request with its message. They are:
	 * the code exists, the code is SCANNED, the member has a WeChat official-account record, that
	 * account is not already a manager of the code's app, and the app is under its manager limit.
	 * The manager row is inserted, and the code marked CONFIRMED, only after all checks pass.
	 */
	@RequestMapping("/api/v1/app-manager/confirm")
	public RestResponse confirm(@NotBlankAndLength String qrcodeId) {
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		AppManagerRegistQrcode qrcode = qrcodeService.selectById(qrcodeId);
		Checker.checkCondition(qrcode == null, "该二维码不存在");
		String scanStatus = qrcode.getScanStatus();
		Checker.checkCondition(!StringUtil.equals(scanStatus, AppManagerRegistQrcodeScanStatus.SCANNED.value()), "该二维码已使用或已失效");
		
		Member member = memberService.selectById(memberId);
		MemberAccount wechatAccount = memberAccountService.selectWechatAccount(memberId);
		Checker.checkCondition(wechatAccount == null, "该用户的公众号账号不存在");
		
		// The WeChat account's username is treated as the open id, both for this duplicate check
		// and as the new manager's wechatOpenId below.
		Checker.checkCondition(service.existByOpenId(qrcode.getAppId(), wechatAccount.getUsername()), "您已经是管理员了");
		Checker.checkCondition(service.overQuantityLimitation(qrcode.getAppId()), "管理员数量超过限制");
		
		String appId = qrcode.getAppId();
		
		AppManager manager = new AppManager();
		BaseDomainUtil.initBaseDomain(manager, appId);
		// The display name and head image are copied from the member's profile at confirmation
		// time.
		manager.setAppellation(member.getAppellation());
		manager.setHeadImage(member.getHeadImage());
		manager.setMemberId(memberId);
		manager.setWechatOpenId(wechatAccount.getUsername());
		service.insert(manager);
		
		// A fresh object carrying only id, update time and status is built rather than reusing the
		// loaded qrcode, so the selective update touches just those fields.
		AppManagerRegistQrcode param = new AppManagerRegistQrcode();
		param.setId(qrcodeId);
		param.setUpdateTime(new Date());
		param.setScanStatus(AppManagerRegistQrcodeScanStatus.CONFIRMED.value());
		qrcodeService.updateSelective(param);
		
		return RestResponse.success(null, "ok");
	}
	
	/**
	 * This applies the same existence and SCANNED checks as confirm, but without the member,
	 * account or limit checks. A session member is required, but its id is not compared with
	 * anything.
	 */
	@PostMapping("/api/v1/app-manager/cancel")
	public RestResponse cancel(@NotBlankAndLength String qrcodeId) {
		SessionUtil.getMemberIdIfAbsentToThrow();

		AppManagerRegistQrcode qrcode = qrcodeService.selectById(qrcodeId);
		Checker.checkCondition(qrcode == null, "该二维码不存在");
		Checker.checkCondition(!StringUtil.equals(qrcode.getScanStatus(), AppManagerRegistQrcodeScanStatus.SCANNED.value()), "该二维码已使用或已失效");
		
		AppManagerRegistQrcode param = new AppManagerRegistQrcode();
		param.setId(qrcodeId);
		param.setUpdateTime(new Date());
		param.setScanStatus(AppManagerRegistQrcodeScanStatus.CANCEL.value());
		qrcodeService.updateSelective(param);
		
		return RestResponse.success(null, "ok");
	}
	
}
