/*
 * Admin endpoints that create registration QR code records for app managers and report their scan
 * status. create builds a record with a new id and a link made from the configured domain, a fixed
 * context path, the caller's page path and query parameters carrying that id. It stores the record
 * as NEW with a 1800-second validity. get reads a record back and, when it is still NEW but its
 * validity window has passed, marks it EXPIRED both in the response and in storage.
 */
package com.cyvedex.member.controller.admin;

import com.cyvedex.member.domain.AppManagerRegistQrcode;
import com.cyvedex.member.enums.AppManagerRegistQrcodeScanStatus;
import com.cyvedex.member.model.response.AppManagerRegistQrcodeResponse;
import com.cyvedex.member.service.impl.AppManagerRegistQrcodeService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminAppManagerRegistQrcodeController extends SimpleController {

    @Autowired
    private AppManagerRegistQrcodeService service;

    /**
     * Base URL read from the server.domain property and placed at the front of every generated
     * link.
     */
    @Value("${server.domain}")
    private String domain;

    @PostMapping("/api/admin/v1/app-manager-regist-qrcode/create")
    public RestResponse create(@NotBlankAndLength(min = 1, max = 256, message = "页面路径非法") String pagePath) {
        String appId = getAppId();
        String context = "/wego168";
        AppManagerRegistQrcode qrcode = new AppManagerRegistQrcode();
        // This runs before the query string is built, because the link reads qrcode.getId().
        BaseDomainUtil.initBaseDomain(qrcode, appId);
        String queryString = "?wo=1&wot=2&woacm=1&mpl=1&qrcodeId=" + qrcode.getId();
        // The link is domain, then context, then pagePath as given, then the query string, so
        // pagePath should start with a slash to join cleanly.
        String href = this.domain + context + pagePath + queryString;
        qrcode.setHref(href);
        qrcode.setScanStatus(AppManagerRegistQrcodeScanStatus.NEW.value());
        // 1800 seconds is 30 minutes; get adds this to createTime to find the expiry.
        qrcode.setValidSeconds(1800);
        service.insert(qrcode);
        return RestResponse.success(new AppManagerRegistQrcodeResponse(qrcode), "ok");
    }

    @GetMapping("/api/admin/v1/app-manager-regist-qrcode/get")
    public RestResponse get(@NotBlankAndLength String id) {
        AppManagerRegistQrcode qrcode = service.selectById(id);
        Checker.checkCondition(qrcode == null, "该二维码不存在");
        String scanStatus = qrcode.getScanStatus();
        if(StringUtil.equals(scanStatus, AppManagerRegistQrcodeScanStatus.NEW.value())) {
            Date now = new Date();
            // For example, a code created at 10:00:00 expires at 10:30:00, so a get at 10:30:01
            // finds expireTime before now.
            Date expireTime = DateUtil.addSecondsToDate(qrcode.getCreateTime(), qrcode.getValidSeconds());
            if(expireTime.before(now)) {
                // 如果二维码超时，则更新二维码状态
                qrcode.setScanStatus(AppManagerRegistQrcodeScanStatus.EXPIRED.value());
                // The update parameter carries only id, updateTime and scanStatus, so the loaded
                // record's other fields are not passed to the update.
                AppManagerRegistQrcode param = new AppManagerRegistQrcode();
                param.setId(id);
                param.setUpdateTime(new Date());
                param.setScanStatus(AppManagerRegistQrcodeScanStatus.EXPIRED.value());
                service.updateSelective(param);
            }
        }
        // The in-memory object was already switched to EXPIRED, so the caller sees the new status
        // on this same call.
        return RestResponse.success(new AppManagerRegistQrcodeResponse(qrcode), "ok");
    }
}
