/*
 * Admin REST endpoints for membership fee records, plus several per-app settings stored as Config
 * entries. Fee records go through MemberLevelFeeService for get, save or update, delete and
 * paging. Two text blocks are stored as Content rows whose id is the Config value: the corporate
 * transfer info under key "offlineInfo" and the fee introduction under "memberLevelFeeInfo". Each
 * of their setters creates the Content and then the Config on first use, and afterwards only
 * rewrites the Content text. The WeChat pay page configs and the unregistered-member tip are held
 * directly in Config, and the pay config writes check the key before saving.
 */
package com.cyvedex.member.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.member.domain.MemberLevelFee;
import com.cyvedex.member.service.impl.MemberLevelFeeService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 会员等级费用
 * @category 管理端—收款方式端
 * @field 会员开通
 */
@RestController("adminMemberLevelFeeController")
@RequestMapping("/api/admin/v1/memberLevelFee")
public class MemberLevelFeeController extends CrudController<MemberLevelFee> {

    @Autowired
    private MemberLevelFeeService memberLevelFeeService;

    @Autowired
    private ConfigService configService;

    @Autowired
    private ContentService contentService;

    @Override
    public CrudService<MemberLevelFee> getService() {
        return memberLevelFeeService;
    }

    /**
     * 根据id获取会员费用
     * @param id 会员费用id
     * @return
     */
    @GetMapping("/get")
    public RestResponse get(@RequestParam(required = true, name = "id") String id) {
        return RestResponse.success(memberLevelFeeService.get(id));
    }

    /**
     * 更新或修改会员费用
     * @param memberLevelFee 会员费用
     * @return
     */
    @PostMapping("/saveOrUpdate")
    public RestResponse saveOrUpdate(@RequestBody @Valid MemberLevelFee memberLevelFee) {
        int row = memberLevelFeeService.saveOrUpdate(memberLevelFee);
        return RestResponse.success(row);
    }

    /**
     * 根据id删除会员费用
     * @param id 会员费用主键id
     * @return
     */
    @Override
    @PostMapping("/delete")
    public RestResponse delete(@RequestParam(required = true, name = "id") String id) {
        return RestResponse.success(memberLevelFeeService.deleteById(id));
    }

    /**
     * 获取全部会员收费
     * @param request http请求
     * @return
     */
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request){
        Page page = buildPage(request);
        // Highest seqNum comes first, and ties are broken by the newest createTime.
        page.orderBy("seqNum desc, createTime desc");
        List<MemberLevelFee> memberLevelFees = memberLevelFeeService.selectPage(page);
        page.setList(memberLevelFees);
        return RestResponse.success(page);
    }

    /**
     * 修改对公收款信息
     * @param contentStr 收款信息
     * @return
     */
    @PostMapping("/setOfflineInfo")
    public RestResponse setOfflineInfo(String contentStr){
        // The lookup uses selectByKey with the app id, while getOfflineInfo reads only the cache;
        // this method sets the cache only in the branch that creates the Config.
        Config config = configService.selectByKey("offlineInfo", getAppId());
        Content content = null;
        if (config == null) {
            // 创建content并修改内容
            content = contentService.create(contentStr, getAppId());
            contentService.insert(content);

            config = configService.create(0, "offlineInfo", "对公收款",
                    content.getId(), null, 0, "", (short)0, false);
            configService.insert(config);
            // Caching the new Config lets getOfflineInfo, which reads from the cache, find it
            // straight away.
            configService.setCache(config);
        } else {
            // 已存在则修改
            content = contentService.selectById(config.getValue());
            content.setContent(contentStr);
            contentService.updateSelective(content);
        }
        // The whole Content entity is returned here, whereas getOfflineInfo returns only its text.
        return RestResponse.success(content);
    }

    /**
     * 获取对公收款信息
     * @return
     */
    @GetMapping("/getOfflineInfo")
    public RestResponse getOfflineInfo(){
        // A missing Config or a missing Content both give a success response with null data rather
        // than an error.
        Config config = configService.getCache("offlineInfo", getAppId());
        if (config == null) {
            return RestResponse.success(null);
        }
        Content content = contentService.selectById(config.getValue());
        if (content == null) {
            return RestResponse.success(null);
        }
        return RestResponse.success(content.getContent());
    }

    @PostMapping("/setInfo")
    public RestResponse setInfo(String contentStr){
        // The Config is looked up through the cache. On first use a Content row and an app-scoped
        // Config are created; later calls only rewrite the Content text.
        Config config = configService.getCache("memberLevelFeeInfo", getAppId());
        if (config == null) {
            Content content = contentService.create(contentStr, getAppId());
            contentService.insert(content);
            // 按应用添加
            config = configService.create(getAppId(), 0, "memberLevelFeeInfo", "会费介绍", content.getId(), null, 1, "会费介绍", (short)1, true);
            configService.insert(config);
        } else {
            String contentId = config.getValue();
            Content content = contentService.selectById(contentId);
            content.setContent(contentStr);
            contentService.updateSelective(content);
        }
        return RestResponse.success("操作成功");
    }

    @GetMapping("/getInfo")
    public RestResponse getInfo() {
        // This is the same two-step lookup as getOfflineInfo: the cached Config, then the Content
        // named by its value; if either is missing, the data is null.
        Config config = configService.getCache("memberLevelFeeInfo", getAppId());
        if (config == null) {
            return RestResponse.success(null);
        }

        Content content = contentService.selectById(config.getValue());
        if (content == null) {
            return RestResponse.success(null);
        }
        return RestResponse.success(content.getContent());
    }

    /**
     * 保存或修改开通会员微信页面微信支付配置
     *
     * @param config 配置
     * @return 更新条数
     */
    @PostMapping("/saveOrUpdateWeChatPay")
    public RestResponse saveOrUpdateOpenWeChatPay(@RequestBody Config config) {
        // A body whose key is not exactly "memberLevelFeeWeChat" is rejected, so this endpoint
        // cannot write any other config key.
        Shift.throwsIfInvalid(!StringUtil.equals("memberLevelFeeWeChat", config.getKey()), "数据不合法");
        int row = saveOrUpdateAppConfig(config);
        return RestResponse.success(row);
    }

    /**
     * 获取开通会员微信页面微信支付配置
     *
     * @return 配置
     */
    @GetMapping("/getOpenWeChatPay")
    public RestResponse getOpenWeChatPay() {
        // The key is looked up without an app id, unlike the save path, which binds the config to
        // the current app.
        Config c = configService.selectByKey("memberLevelFeeWeChat");
        return RestResponse.success(c);
    }

    /**
     * 保存或修改开通会员对公页面微信支付配置
     *
     * @param config 配置
     * @return 更新条数
     */
    @PostMapping("/saveOrUpdateOpenPublicPay")
    public RestResponse saveOrUpdateOpenPublicPay(@RequestBody Config config) {
        // This is the same key guard as the WeChat endpoint, here for "memberLevelFeePublic".
        Shift.throwsIfInvalid(!StringUtil.equals("memberLevelFeePublic", config.getKey()), "数据不合法");
        int row = saveOrUpdateAppConfig(config);
        return RestResponse.success(row);
    }

    /**
     * The app id is always overwritten with the current app. A blank id means insert; otherwise
     * the stored config for this key and app must exist and carry the same id. For example, a body
     * id "a1" against a stored id "b2" throws "数据不合法", so an update cannot reach another key's or
     * app's row.
     */
    private int saveOrUpdateAppConfig(Config config) {
        config.setAppId(getAppId());
        if (StringUtil.isBlank(config.getId())) {
            return configService.insert(config);
        }
        Config existing = configService.selectByKey(config.getKey(), getAppId());
        Shift.throwsIfInvalid(existing == null || !StringUtil.equals(existing.getId(), config.getId()), "数据不合法");
        return configService.updateSelective(config);
    }

    /**
     * 获取开通会员对公页面微信支付配置
     *
     * @return 配置
     */
    @GetMapping("/getOpenPublicPay")
    public RestResponse getOpenPublicPay() {
        Config c = configService.selectByKey("memberLevelFeePublic");
        return RestResponse.success(c);
    }

    /**
     * 未注册情况下的提示
     * @param value 值
     * @return 更新条数
     */
    @PostMapping("/saveOrUpdateTips")
    public RestResponse saveOrUpdateTips(String value) {
        // Values over 40 characters are rejected; exactly 40 is accepted.
        Shift.throwsIfInvalid(value.length() > 40, "不能大于40字");

        // The tip is looked up by key alone; when it is absent, a new app-scoped Config is created
        // that holds the tip text directly as its value.
        Config c = configService.selectByKey("memberLevelFeeTips");
        int row = 0;
        if (c == null) {
            c = configService.create(getAppId(), 0, "memberLevelFeeTips", "个人中心会员未注册提示",
                    value, null, 1, "个人中心会员未注册提示", (short)1, true);
            row = configService.insert(c);
        } else {
            c.setValue(value);
            row = configService.updateSelective(c);
        }
        // 更新缓存
        configService.setCache(c);
        return RestResponse.success(row);
    }

    @GetMapping("/getTips")
    public RestResponse getTips() {
        // The tip is the Config value itself, not a Content row.
        Config c = configService.getCache("memberLevelFeeTips", getAppId());
        if (c == null) {
            return RestResponse.success(null);
        }
        return RestResponse.success(c.getValue());
    }
}
