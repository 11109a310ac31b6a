/*
 * Builds and stores WeChat mini-program codes for coupon rules. create loads the app's
 * mini-program config and file server "1", then asks SmallProgramUtil for an image tied to a fresh
 * UUID scene and an optional page path. It uploads the image as <scene>.png and saves a
 * CouponRuleQrcode row of type "weapp" holding the returned URL. Checker.checkCondition guards
 * both lookups and the image result ahead of the upload and insert.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.member.domain.CouponRuleQrcode;
import com.cyvedex.member.persistence.CouponRuleQrcodeMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.token.SmallProgramUtil;

import java.awt.image.BufferedImage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CouponRuleQrcodeService extends CrudService<CouponRuleQrcode> {
    @Autowired
    private CouponRuleQrcodeMapper mapper;
    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private FileServerService fileServerService;

    @Override
    public CrudMapper<CouponRuleQrcode> getMapper() {
        return mapper;
    }

    /**
     * Matches rule and type together; create always stores type "weapp", so that is the value that
     * finds its codes.
     */
    public CouponRuleQrcode selectQrcodeByCouponRuleId(String couponRuleId, String type) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("couponRuleId", couponRuleId);
        criteria.eq("type", type);
        return mapper.select(criteria);
    }

    public CouponRuleQrcode create(String couponRuleId, String page, String appId) {
        int serviceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
        WxApp miniProgram = wxAppService.selectByAppId(appId, serviceType);
        Checker.checkCondition(miniProgram == null, "小程序未配置，无法生成优惠券小程序码");

        // 以下是主要流程
        String defaultServerId = "1";
        FileServer server = fileServerService.selectById(defaultServerId);
        Checker.checkCondition(server == null, "图片服务器未配置，无法生成优惠券小程序码");
        // Path stays empty unless page passes StringUtil.isNotBlank.
        String miniProgramPath = "";
        if(StringUtil.isNotBlank(page)) {
            miniProgramPath = page;
        }

        // One UUID serves as both the code's scene and the file name, linking the stored row to
        // its image.
        String scene = SequenceUtil.createUuid();
        BufferedImage bufferedImage = SmallProgramUtil.createMiniProgramQrcode(miniProgram, miniProgramPath, scene);

        String errorMessage = "生成小程序码失败，可能是因为小程序[" + miniProgram.getName() + "]尚未通过审核，或页面路径不存在";
        Checker.checkCondition(bufferedImage == null, errorMessage);

        String fileName = scene + ".png";
        // Upload folder is "coupon-rule-/" plus the app id, e.g. "coupon-rule-/wx1".
        String cosBucket = "coupon-rule-/" + appId;
        String url = FileUploadUtil.upload2Cos(bufferedImage, cosBucket, fileName, server);

        CouponRuleQrcode qrcode = new CouponRuleQrcode();
        qrcode.setCouponRuleId(couponRuleId);
        // Row id is a second UUID, separate from the scene.
        qrcode.setId(SequenceUtil.createUuid());
        qrcode.setPage(miniProgramPath);
        qrcode.setScene(scene);
        qrcode.setServerId(defaultServerId);
        qrcode.setType("weapp");
        qrcode.setUrl(url);
        insert(qrcode);
        return qrcode;
    }



}
