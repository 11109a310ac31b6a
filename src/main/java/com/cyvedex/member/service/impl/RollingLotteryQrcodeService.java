/*
 * Creates and looks up mini program codes for rolling lotteries. create resolves the app's mini
 * program and the file server with id "1", then asks SmallProgramUtil for a code image that points
 * at the given page, using a fresh UUID as scene. It uploads the PNG to COS and stores a record of
 * type "weapp" that links lottery, page, scene and URL. selectByScene and selectQrcodeByLotteryId
 * read these records back by scene, or by lottery and type.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.member.domain.RollingLotteryQrcode;
import com.cyvedex.member.persistence.RollingLotteryQrcodeMapper;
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
public class RollingLotteryQrcodeService extends CrudService<RollingLotteryQrcode> {

    @Autowired
    private RollingLotteryQrcodeMapper mapper;

    @Autowired
    private WxAppService wxAppService;

    @Autowired
    private FileServerService fileServerService;

    @Override
    public CrudMapper<RollingLotteryQrcode> getMapper() {
        return mapper;
    }

    /**
     * Matches on lottery id and type; records made by create carry the type "weapp".
     */
    public RollingLotteryQrcode selectQrcodeByLotteryId(String lotteryId, String type) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("lotteryId", lotteryId);
        criteria.eq("type", type);
        return mapper.select(criteria);
    }

    /**
     * The app must have a mini program configured, and file server "1" must exist, or creation is
     * rejected.
     */
    public RollingLotteryQrcode create(String lotteryId, String page, String appId) {
        int serviceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
        WxApp miniProgram = wxAppService.selectByAppId(appId, serviceType);
        Checker.checkCondition(miniProgram == null, "小程序未配置，无法生成优惠券小程序码");
        String defaultServerId = "1";
        FileServer server = fileServerService.selectById(defaultServerId);
        Checker.checkCondition(server == null, "图片服务器未配置，无法生成优惠券小程序码");
        // A blank or null page becomes an empty path, which is also the value stored on the
        // record.
        String miniProgramPath = "";
        if (StringUtil.isNotBlank(page)) {
            miniProgramPath = page;
        }
        // The same UUID serves as the code's scene, as the image file name and as the key for
        // selectByScene, so a scanned scene leads back to its lottery record.
        String scene = SequenceUtil.createUuid();
        // 生成小程序码图片
        BufferedImage bufferedImage = SmallProgramUtil.createMiniProgramQrcode(miniProgram, miniProgramPath, scene);
        String errorMessage = "生成小程序码失败，可能是因为小程序[" + miniProgram.getName() + "]尚未通过审核，或页面路径不存在";
        // A null image aborts before any upload or insert, so every record stored here has an
        // uploaded picture.
        Checker.checkCondition(bufferedImage == null, errorMessage);
        // 图片名字
        String fileName = scene + ".png";

        // Images are grouped per app under this folder name; for example, appId "a1" gives
        // "rolling-lottery-/a1".
        String cosBucket = "rolling-lottery-/" + appId;
        String url = FileUploadUtil.upload2Cos(bufferedImage, cosBucket, fileName, server);

        RollingLotteryQrcode qrcode = new RollingLotteryQrcode();
        qrcode.setLotteryId(lotteryId);
        // The record id is a separate UUID, not the scene.
        qrcode.setId(SequenceUtil.createUuid());
        qrcode.setPage(miniProgramPath);
        qrcode.setScene(scene);
        qrcode.setServerId(defaultServerId);
        qrcode.setType("weapp");
        qrcode.setUrl(url);

        insert(qrcode);
        return qrcode;
    }

    public RollingLotteryQrcode selectByScene(String scene) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("scene", scene);

        return mapper.select(criteria);
    }

}
