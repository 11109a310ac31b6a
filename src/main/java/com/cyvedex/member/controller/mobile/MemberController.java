/*
 * Handles the mobile member endpoints: WeChat sign-in, phone binding, SMS codes and profile
 * updates. The mini program login code is exchanged for an openId, unionId and session key, either
 * through the third-party component platform or with the app's own secret. That openId then finds
 * or creates member accounts, and login is recorded in MemberLoginService. Results go to the
 * session through SessionUtil, to Redis keys ending in the session id that last 3600 seconds, and
 * to WxFans. authorize only resolves or creates the openId account and reports status. login goes
 * further and binds a phone number, decrypted from WeChat data or checked against the SMS code
 * that getSmsCode stored under "member_bind_" plus the mobile, and links open-platform accounts
 * when a unionId is in the session.
 */
package com.cyvedex.member.controller.mobile;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.config.SmsConfig;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.enums.ConfigEnum;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.base.util.MobileMessageUtil;
import com.cyvedex.base.util.SmsResponse;
import com.cyvedex.exception.SendMobileMessageFailException;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.enums.AccountBindStatusEnum;
import com.cyvedex.member.enums.AccountTypeEnum;
import com.cyvedex.member.handler.MemberAccountCreatedHandler;
import com.cyvedex.member.handler.MemberBindHandler;
import com.cyvedex.member.service.IMemberAccountService;
import com.cyvedex.member.service.IMemberService;
import com.cyvedex.member.service.MemberLoginHandler;
import com.cyvedex.member.service.impl.MemberLoginService;
import com.cyvedex.member.task.MemberWxMsgTemplateTask;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.redis.RedisLockUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.InterfaceDispatcher;
import com.cyvedex.util.RequestUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.util.StringUtil;
import com.cyvedex.util.Validator;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.response.StatusCode;
import com.cyvedex.web.util.ParamUtils;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wechat.api.IWechatComponentAccessToken;
import com.cyvedex.wechat.api.IWechatMiniProgramSession;
import com.cyvedex.wechat.model.login.WechatMiniProgramLogin;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.domain.WxFans;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.enums.WxFansType;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.service.WxFansService;
import com.cyvedex.wx.util.ComponentAccessTokenUtil;

import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The explicit bean name replaces the default name Spring would derive from the simple class name.
 */
@RestController("mobileMemberController")
public class MemberController extends MemberControllerSupport {

    private static final Logger logger = LoggerFactory.getLogger(MemberController.class);

    /**
     * Suffix added to an openId to build the Redis key of a cached nickname; clearRedisFans
     * deletes openId plus this suffix.
     */
    public static final String REDIS_NICK_NAME = "_redis_nickname";
    /**
     * Suffix added to an openId to build the Redis key of a cached head image, deleted together
     * with the nickname key by clearRedisFans.
     */
    public static final String REDIS_HEAD_IMAGE = "_redis_head_image";
    @Autowired
    private IMemberService memberService;
    @Autowired
    private IMemberAccountService memberAccountService;
    @Autowired
    private IWechatMiniProgramSession wechatMiniProgramSession;
    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;
    /**
     * Rate-limit helper for getSmsCode, which checks it before sending and records a lock per
     * mobile and client IP afterwards.
     */
    @Autowired
    private RedisLockUtil smsRedisLockUtil;
    @Autowired
    private SmsConfig smsConfig;
    @Autowired
    private MemberLoginService memberLoginService;

    @Autowired
    private WxFansService wxFansService;

    @Autowired
    private MemberWxMsgTemplateTask memberWxMsgTemplateTask;

    @Autowired
    private ConfigService configService;

    /**
     * Decides whether session exchange goes through the third-party component platform, and
     * supplies the component app id and secret for that route.
     */
    @Autowired
    private IWechatComponentAccessToken wechatComponentAccessToken;

    /**
     * Finds the mini program WxApp configured for the request's app id and may return null;
     * authorize then fails, while login and decryptMobile skip the WeChat exchange.
     */
    private WxApp getWxApp() {
        // 获取appId
        String appId = getAppId();
        WxApp wxApp = wxAppService.selectByAppId(appId, WxAppServiceTypeEnum.MINI_PROGRAM.value());
        logger.error(" MemberController.getWxApp().wxApp： {}", wxApp == null ? null : wxApp.getWxAppId());
        return wxApp;
    }

    /**
     * Upserts the WxFans row keyed by the session openId. On an existing row only non-blank values
     * overwrite, so a blank headImage keeps the stored one. A new row stores the values exactly as
     * given, blanks included, with the current app id.
     */
    @PostMapping("/api/v1/member/loginByComment")
    public RestResponse loginByComment(String headImage, String appellation) {
        String openId = SessionUtil.getOpenIdIfAbsentToThrow();
        WxFans wxFans = wxFansService.selectById(openId);
        if(wxFans != null) {
            if(StringUtil.isNotBlank(headImage)) {
                wxFans.setHeadImage(headImage);
            }
            if(StringUtil.isNotBlank(appellation)) {
                wxFans.setAppellation(appellation);
            }
            wxFans.setUpdateTime(new Date());
            wxFansService.update(wxFans);
        } else {
            wxFans = new WxFans();
            wxFans.setId(openId);
            wxFans.setHeadImage(headImage);
            wxFans.setAppellation(appellation);
            wxFans.setAppId(getAppId());
            wxFans.setUpdateTime(new Date());
            wxFansService.insert(wxFans);
        }
        return RestResponse.success(wxFans);
    }

    /**
     * Kept as an alias that returns whatever authorize returns for the same request.
     */
    @Deprecated
    @PostMapping("/api/v1/member/getSessionByProgram")
    public RestResponse getSessionByProgram(HttpServletRequest request, HttpServletResponse response) {
        return authorize(request, response);
    }

    /**
     * Resolves who the caller is without requiring a phone number. Mini program callers trade a
     * code for an openId. Other service types reuse the openId already in the session, are logged
     * in as WECHAT accounts and get their member id written to the session. The response reports
     * ids, head image, register and audit flags, member status and phone, any of which may be
     * null.
     */
    @PostMapping("/api/v1/member/authorize")
    public RestResponse authorize(HttpServletRequest request, HttpServletResponse response) {
        String code = ParamUtils.getString(request, "code");
        // A missing serviceType counts as the mini program, so only an explicit other value takes
        // the session-openId branch.
        int serviceType = ParamUtils.getInteger(request, "serviceType", WxAppServiceTypeEnum.MINI_PROGRAM.value());
        // 返回值
        boolean isOpen = false;
        String wxAppId = null;
        MemberAccount memberAccount = new MemberAccount();
        WechatMiniProgramLogin program = null;
        // Redis keys below end with this id, so a later request must present the same servlet
        // session or WeChat session id to find them.
        String sessionId = request.getSession().getId();

        // Stays PROGRAM unless the non-mini-program branch switches it to WECHAT; the value is
        // passed to memberLoginService.login.
        int accountType = AccountTypeEnum.PROGRAM.value();

        if (serviceType == WxAppServiceTypeEnum.MINI_PROGRAM.value()) {
            // A non-blank WeChat session id from ServletContextHolder takes the place of the
            // servlet session id for the rest of this request.
            String seid = ServletContextHolder.getWechatSessionId(request);
            if (StringUtils.isNotBlank(seid)) {
                sessionId = seid;
            }

            WxApp wxApp = getWxApp();
            Shift.throwsIfNull(wxApp, "WxApp不能为空，请检查配置");
            wxAppId = wxApp.getWxAppId();
            // 先根据code获取session_key、openid、unionid，再根据开发者appid获取小程序用户的openId，添加到member_account表
            isOpen = StringUtils.isNotBlank(wxApp.getWxOpenPlatformId());
            logger.error("wechatComponentAccessToken.isOpenComponent() : {}，code：{}，wxApp：{}", wechatComponentAccessToken.isOpenComponent(), code, wxApp.getWxAppId());

            // Three exchange routes: component mode without a component secret passes the
            // component app id plus a token from ComponentAccessTokenUtil; component mode with a
            // secret uses the two-argument call; otherwise the app's own id and secret are used.
            if (wechatComponentAccessToken.isOpenComponent()) {
                String componentAppSecret = wechatComponentAccessToken.getComponentAppSecret();
                // 未配置第三方平台secret时，使用生产环境的component_access_token
                if (StringUtil.isBlank(componentAppSecret)) {
                    String componentAccessToken = ComponentAccessTokenUtil.getComponentAccessTokenFromProduceEnv();
                    String componentAppId = wechatComponentAccessToken.getComponentAppId();
                    program = wechatMiniProgramSession.exchangeSessionByThirdPartyPlatforms(wxApp.getWxAppId(), code, componentAppId, componentAccessToken);
                } else {
                    program = wechatMiniProgramSession.exchangeSessionByThirdPartyPlatforms(wxApp.getWxAppId(), code);
                }
            } else {
                program = wechatMiniProgramSession.exchangeSessionByCode(wxApp.getWxAppId(), wxApp.getWxAppSecret(), code);
            }

            // When the exchange returns null, memberAccount stays an empty object, so openId and
            // memberId below are null, no login is recorded and the response carries nulls.
            if (program != null) {
                // openid
                String openId = program.getOpenId();
                // Accounts created here are given a null member id, so the Redis member id entry
                // is written only when the found or created account already has one.
                memberAccount = getOrCreateIfNotExist(serviceType, openId);
                if (StringUtils.isNotBlank(memberAccount.getMemberId())) {
                    // Cached for one hour (3600 seconds) under "session_member_id" followed by the
                    // session id.
                    simpleRedisTemplate.setStringEx("session_member_id" + sessionId, memberAccount.getMemberId(), 3600);
                }
                if (StringUtils.isNotBlank(openId)) {
                    simpleRedisTemplate.setStringEx("openId" + sessionId, openId, 3600);
                    SessionUtil.setOpenId(openId);
                }
                if (StringUtil.isNotBlank(program.getUnionId())) {
                    // unionid
                    SessionUtil.setUnionId(program.getUnionId());
                }
            }
        } else {
            // Non-mini-program callers must already have an openId in the session; the account is
            // found or created by that openId.
            accountType = AccountTypeEnum.WECHAT.value();
            String openId = SessionUtil.getOpenIdIfAbsentToThrow();
            memberAccount = getOrCreateIfNotExist(serviceType, openId);
            SessionUtil.setOpenId(openId);
            SessionUtil.setMemberId(memberAccount.getMemberId(), request, response);
        }

        // These values come from the resolved account rather than from the exchange result.
        String openId = memberAccount.getUsername();
        String memberId = memberAccount.getMemberId();
        String headImage = memberAccount.getHeadImage();
        String appellation = memberAccount.getAppellation();

        // Login is recorded only when both the member id and the openId are present.
        if (StringUtils.isNotBlank(memberId) && StringUtils.isNotBlank(openId)) {
            memberLoginService.login(memberId, openId, accountType);
        }
        Integer memberStatus = null;
        String unionId = null;
        String phone = null;
        if (StringUtil.isNotBlank(memberId)) {
            Member m = memberService.getCacheByMemberId(memberId);
            if (null != m && null != m.getStatus()) {
                memberStatus = m.getStatus();
            }
            if (null != m && null != m.getMobilePhoneNumber()) {
                phone = m.getMobilePhoneNumber();
            }

            // The unionId is looked up only for open-platform apps whose caller has a member; when
            // found it is also cached for one hour under "unionId" plus the session id.
            if (isOpen) {
                MemberAccount ma = memberAccountService.selectOpenWechatAccount(memberId);
                if (ma != null) {
                    unionId = ma.getUsername();
                    simpleRedisTemplate.setStringEx("unionId" + sessionId, unionId, 3600);
                }
            }
        }
        // 将用户信息写入到wxFans中
        WxFans wxFans = wxFansService.insertOrUpdateIfExistsAppellation(openId, unionId, appellation, headImage, wxAppId, WxFansType.PROGRAM.value());
        // 头像以wxFans中的为准
        if (wxFans != null) {
            // A head image already held in WxFans takes the place of the one read from the
            // account.
            headImage = wxFans.getHeadImage();
        }
        Bootmap bootmap = new Bootmap();
        bootmap.put("sessionId", sessionId);
        bootmap.put("openId", openId);
        bootmap.put("unionId", unionId);
        bootmap.put("memberId", memberId);
        bootmap.put("isOpen", isOpen);
        bootmap.put("headImage", headImage);
        // 是否开启注册
        bootmap.put("openRegister", getCowebCheck());
        // 是否开启需要认证
        bootmap.put("isNeedAudit", isAuth());
        bootmap.put("memberStatus", memberStatus);
        bootmap.put("phone", phone);

        return RestResponse.success(bootmap);
    }

    /**
     * Reads the cached is_need_audit config for the current app. "1" gives true and "0" gives
     * false; a missing config or any other value, for example "yes", gives null, so the client
     * sees three states.
     */
    private Boolean isAuth() {
        Config config =  configService.getCache(ConfigEnum.is_need_audit.name(),getAppId());
        if(null == config) {
            return null;
        }

        if(StringUtil.equals("1", config.getValue())) {
            return true;
        }

        if(StringUtil.equals("0", config.getValue())) {
            return false;
        }

        return null;
    }

    /**
     * Same three-state reading as isAuth, applied to the open_register config: "1" is true, "0" is
     * false, anything else or no config is null.
     */
    private Boolean getCowebCheck() {
        Config config =  configService.getCache(ConfigEnum.open_register.name(),getAppId());
        if(null == config) {
            return null;
        }

        if(StringUtil.equals("1", config.getValue())) {
            return true;
        }

        if(StringUtil.equals("0", config.getValue())) {
            return false;
        }

        return null;
    }

    /**
     * Looks up the account whose username is the openId. When none exists it builds a program
     * account for the mini program and a WeChat account for any other service type, inserts it,
     * and passes it with the current request to every MemberAccountCreatedHandler collected by
     * InterfaceDispatcher.
     */
    private MemberAccount getOrCreateIfNotExist(int serviceType, String openId) {
        MemberAccount memberAccount = memberAccountService.selectJoinMemberByUsername(openId);
        if (memberAccount == null) {
            if (serviceType == WxAppServiceTypeEnum.MINI_PROGRAM.value()) {
                memberAccount = memberAccountService.createProgramAccount(openId, null, getAppId());
            } else {
                memberAccount = memberAccountService.createWechatAccount(openId, null, getAppId());
            }
            try {
                memberAccountService.insert(memberAccount);
                // A final copy is needed because the lambda can only capture effectively final
                // locals, and memberAccount is reassigned above.
                final MemberAccount createdAccount = memberAccount;
                InterfaceDispatcher.builder()
                    .collect(MemberAccountCreatedHandler.class)
                    .forEach(e -> e.doAfterCreate(createdAccount, ServletContextHolder.getRequest()));
            } catch (DuplicateKeyException e) {
                // 并发创建时忽略重复键异常
            }
        }
        return memberAccount;
    }

    /**
     * Kept as an alias that returns whatever login returns for the same request.
     */
    @Deprecated
    @PostMapping("/api/v1/member/loginByProgram")
    public RestResponse loginByProgram(HttpServletRequest request, HttpServletResponse response) {
        return login(request, response);
    }

    /**
     * Full sign-in that ends with a member id or fails with NOT_MEMBER. Mini program callers
     * exchange a code, may have a phone number decrypted from encryptedData, and take either the
     * openId path or, when the session holds a unionId, the path that links open-platform and
     * program accounts. Other service types use the session openId. Afterwards the member gets the
     * mobile and profile, and the login handlers run.
     */
    @PostMapping("/api/v1/member/login")
    public RestResponse login(HttpServletRequest request, HttpServletResponse response) {
        String code = ParamUtils.getString(request, "code");
        String smsCode = ParamUtils.getString(request, "smsCode");
        // 没有短信验证码时，手机号只取微信解密所得
        String mobile = StringUtils.isBlank(smsCode) ? null : ParamUtils.getString(request, "mobile");

        // 头像
        String headImage = ParamUtils.getString(request, "headImage");
        // 可获得昵称
        String appellation = ParamUtils.getString(request, "appellation");
        // 用于解密。。。
        String iv = ParamUtils.getString(request, "iv");
        // The iv is accepted under either the "iv" or the "ivData" parameter name.
        if (StringUtil.isBlank(iv)) {
            iv = ParamUtils.getString(request, "ivData");
        }
        // 用于解密手机号
        String encryptedData = ParamUtils.getString(request, "encryptedData");
        int serviceType = ParamUtils.getInteger(request, "serviceType", WxAppServiceTypeEnum.MINI_PROGRAM.value());
        // 前端获取手机号为false，后端根据code获取手机号为true
        boolean isNeedMobile = ParamUtils.getBoolean(request, "isNeedMobile", true);

        logger.error("member login -> code：{} , mobile：{} , smsCode：{} , headImage：{} , appellation：{}, serviceType：{}",
                code, mobile, smsCode, headImage, appellation, serviceType);
        Member member = new Member();
        MemberAccount memberAccount = new MemberAccount();

        //session get unionId
        String unionId = null;

        // 获取wxApp
        boolean isOpen = false;
        // With no WxApp the mini program branch does nothing, memberId stays blank, and the
        // NOT_MEMBER check below stops the request.
        WxApp wxApp = getWxApp();

        if (serviceType == WxAppServiceTypeEnum.MINI_PROGRAM.value()) {
            // 需要code进行登录，获取openId
            Shift.throwsIfBlank(code, "code不能为空");
            if(wxApp != null) {
                isOpen = StringUtils.isNotBlank(wxApp.getWxOpenPlatformId());
                WechatMiniProgramLogin program = null;
                // Unlike authorize, component mode always uses the two-argument exchange here,
                // whether or not a component secret is configured.
                if (wechatComponentAccessToken.isOpenComponent()) {
                    program = wechatMiniProgramSession.exchangeSessionByThirdPartyPlatforms(wxApp.getWxAppId(), code);
                } else {
                    program = wechatMiniProgramSession.exchangeSessionByCode(wxApp.getWxAppId(), wxApp.getWxAppSecret(), code);
                }
                logger.error("obtain mini program session, open id：{}", program == null ? null : program.getOpenId());

                if (program != null) {
                    Map<String, Object> stringObjectMap = null;
                    // 后台解密手机号，iv和encryptedData皆存在
                    if (StringUtils.isNotEmpty(iv) && StringUtils.isNotEmpty(encryptedData) && StringUtils.isNotEmpty(program.getWechatSessionKey())) {
                        stringObjectMap = this.decryptUserInfo(program.getWechatSessionKey(), encryptedData, iv);
                        logger.error("decrypted data->{}", stringObjectMap);
                        if (stringObjectMap != null && stringObjectMap.containsKey("phoneNumber")) {
                            mobile = String.valueOf(stringObjectMap.get("phoneNumber"));
                            logger.error("Analysis of Authorized Access User's Mobile Phone, mobile：{}", mobile);
                        }
                    }
                    // The session unionId, set by authorize or setUnionId, chooses between the
                    // openId-only path and the unionId linking path.
                    unionId = SessionUtil.getUnionId(request);
                    String openId = program.getOpenId();

                    //根据openId保存到session
                    SessionUtil.setOpenId(openId);

                    // unionId为空时按openId登录
                    if (StringUtil.isBlank(unionId)) {
                        // 如果为空，则根据openId和手机号查询。
                        if (StringUtils.isBlank(smsCode) && isNeedMobile) {
                            // Only when there is no smsCode and isNeedMobile is true must
                            // decryption have produced a mobile; with an smsCode the request's
                            // mobile is used instead.
                            Shift.throwsIfBlank(mobile, "微信小程序解析手机号失败");
                        }
                        memberAccount = login(serviceType, openId, smsCode, mobile, headImage, appellation);
                    } else {
                        // 获取appId
                        String appId = getAppId();
                        // Accounts found by unionId and by openId for this app are merged into one
                        // list, but only when both queries return a list; the unionId matches come
                        // first.
                        List<MemberAccount> allAccountList = memberAccountService.selectAllAccountByUsername(unionId, appId);
                        List<MemberAccount> openIdAccountList = memberAccountService.selectAllAccountByUsername(openId, appId);
                        if (allAccountList != null && openIdAccountList != null) {
                            allAccountList.addAll(openIdAccountList);
                        }
                        // 是否存在开放平台账号
                        boolean hasOpenAccount = false;
                        // 是否存在小程序账号
                        boolean hasProgramAccount = false;
                        if (allAccountList != null && allAccountList.size() > 0) {
                            for (MemberAccount account : allAccountList) {
                                // 存在open account
                                if (IntegerUtil.equals(account.getType(), AccountTypeEnum.OPEN_WECHAT.value()) || StringUtils.equals(account.getUsername(), unionId)) {
                                    hasOpenAccount = true;
                                }
                                // 存在小程序账号
                                if (IntegerUtil.equals(account.getType(), AccountTypeEnum.PROGRAM.value()) || StringUtils.equals(account.getUsername(), openId)) {
                                    hasProgramAccount = true;
                                }
                            }
                        }
                        logger.error("hasOpenAccount：{}, hasProgramAccount：{}", hasOpenAccount, hasProgramAccount);
                        // With neither kind found, a new UUID member id ties a fresh open account,
                        // program account and member (created with status 0) together in one
                        // saveOrUpdateMemberAndAccount call.
                        if (hasProgramAccount == false && hasOpenAccount == false) {
                            // 两个都不包含，新增
                            String memberId = SequenceUtil.createUuid();
                            // 生成openWechat的账号
                            MemberAccount openWechatAccount = memberAccountService.createOpenWechatAccount(unionId, memberId, appId);
                            // 生成program的账号
                            MemberAccount programAccount = memberAccountService.createProgramAccount(openId, memberId, appId);
                            // 生成Member
                            member = memberService.createByWechat(appellation, headImage, 0);
                            member.setId(memberId);
                            member.setAppId(appId);
                            List<MemberAccount> accounts = new ArrayList<>();
                            accounts.add(openWechatAccount);
                            accounts.add(programAccount);
                            memberService.saveOrUpdateMemberAndAccount(member, accounts);
                            memberAccount.setMemberId(memberId);
                            // 到此已经保存到数据库
                        } else {
                            // 只要存在一个直接拿取即可。
                            String memberId = allAccountList.get(0).getMemberId();
                            if (hasProgramAccount == false) {
                                // 只存在openWechat，补充小程序
                                MemberAccount programAccount = memberAccountService.createProgramAccount(openId, memberId, appId);
                                // 数据库查询
                                List<MemberAccount> memberAccounts = memberAccountService.selectList(JpaCriteria.builder().eq("username", openId));

                                if (memberAccounts != null && memberAccounts.size() > 0 && memberAccounts.get(0) != null) {
                                    MemberAccount item = memberAccounts.get(0);
                                    programAccount.setId(item.getId());
                                    memberAccountService.update(programAccount);
                                } else {
                                    memberAccountService.insert(programAccount);
                                }
                            }
                            if (hasOpenAccount == false) {
                                // 只存在小程序，补充openWechat
                                MemberAccount openAccount = memberAccountService.createOpenWechatAccount(unionId, memberId, appId);
                                // 数据库查询
                                List<MemberAccount> memberAccounts = memberAccountService.selectList(JpaCriteria.builder().eq("username", unionId));

                                if (memberAccounts != null && memberAccounts.size() > 0 && memberAccounts.get(0) != null) {
                                    MemberAccount item = memberAccounts.get(0);
                                    openAccount.setId(item.getId());
                                    // update
                                    memberAccountService.update(openAccount);
                                } else {
                                    // insert
                                    memberAccountService.insert(openAccount);
                                }
                            }
                            // 最终结果
                            memberAccount.setMemberId(memberId);
                        }
                        // The result is a fresh object carrying only member id, username and app
                        // id, not a row loaded from the database.
                        memberAccount.setUsername(openId);
                        memberAccount.setAppId(appId);

                    }

                }
            }
        } else {
            // Non-mini-program callers must already have an openId in the session and go straight
            // to the openId-based login.
            String openId = SessionUtil.getOpenIdIfAbsentToThrow();
            memberAccount = login(serviceType, openId, smsCode, mobile, headImage, appellation);
        }

        String openId = memberAccount.getUsername();
        String memberId = memberAccount.getMemberId();
        // Every path that failed to produce a member id ends here with NOT_MEMBER.
        Shift.throwsIfInvalid(StringUtils.isBlank(memberId), StatusCode.NOT_MEMBER);

        if (StringUtils.isNotBlank(memberId) && StringUtils.isNotBlank(openId)) {
            // Recorded with the PROGRAM account type for both service-type branches.
            memberLoginService.login(memberId, openId, AccountTypeEnum.PROGRAM.value());
        }
        SessionUtil.setMemberId(memberId, request, response);

        // A unionId found during this request is saved to the session; otherwise the one already
        // in the session is read back for the response and the fans row.
        if(StringUtils.isNotBlank(unionId)) {
            // 存在unionId则写入session
            SessionUtil.setUnionId(unionId);
        } else {
            unionId = SessionUtil.getUnionId(request);
        }

        if (StringUtil.isNotBlank(openId)) {
            //根据openId保存到session
            SessionUtil.setOpenId(openId);
            // 将用户信息写入到wxFans中
            wxFansService.insertOrUpdateIfExistsAppellation(openId, unionId, appellation, headImage, wxApp == null ? null : wxApp.getWxAppId(), WxFansType.PROGRAM.value());
        }
        logger.error("login by program, member id->{}, open id->{}, phone->{} , unionId->{}", memberId, openId, mobile, unionId);
        Bootmap bootmap = new Bootmap();
        bootmap.put("isOpen", isOpen);
        bootmap.put("openId", openId);
        bootmap.put("unionId", unionId);
        bootmap.put("memberId", memberAccount.getMemberId());
        bootmap.put("appId", memberAccount.getAppId());
        bootmap.put("headImage", headImage);
        bootmap.put("appellation", appellation);

        // When a mobile is known, the cached member receives the mobile, head image and nickname.
        // Any failure of the update or the cache write is swallowed so the login still succeeds.
        // Every MemberLoginHandler then sees the member and the response map before status and
        // phone are added.
        if(StringUtil.isNotBlank(memberId)) {
            Member m = memberService.getCacheByMemberId(memberId);
            if(null != m) {
                if(StringUtil.isNotBlank(mobile)) {
                    m.setMobilePhoneNumber(mobile);
                    m.setHeadImage(headImage);
                    m.setAppellation(appellation);
                    try {
                        memberService.updateSelective(m);
                        // 防止缓存拿到数据不一致
                        memberService.setCacheMember(m);
                    } catch (Exception e){
                    }
                }
                InterfaceDispatcher.builder()
                    .collect(MemberLoginHandler.class)
                    .forEach(e -> e.login(m,bootmap));
                if(null != m.getStatus()) {
                    bootmap.put("memberStatus", m.getStatus());
                }
                if(null != m.getMobilePhoneNumber()) {
                    bootmap.put("phone", m.getMobilePhoneNumber());
                }
            }
        }
        bootmap.put("openRegister", getCowebCheck());
        bootmap.put("isNeedAudit", isAuth());
        // Holds whichever mobile ended up in use: the decrypted number, the SMS-verified request
        // value, or null.
        bootmap.put("decryptedPhone", mobile);

        return RestResponse.success(bootmap);
    }

    /**
     * Reads the status from the database, not the cache, and returns a null payload when the
     * session has no member id or the member no longer exists.
     */
    @GetMapping("/api/v1/member/getMemberStatus")
    public RestResponse getMemberStatus(HttpServletRequest request){
        String memberId = SessionUtil.getMemberId(request);
        if(null == memberId || StringUtils.isBlank(memberId)){
            return RestResponse.success(null);
        }
        Member member = memberService.selectById(memberId);
        return RestResponse.success(member == null ? null : member.getStatus());
    }


    /**
     * Base64-decodes the data, iv and session key, AES-decrypts them and parses the JSON text into
     * a map. It returns null for a blank result and for any exception, such as malformed Base64, a
     * wrong key length, bad padding or invalid JSON.
     */
    private Map<String, Object> decryptUserInfo(String wechatSessionKey, String encryptedData, String iv) {
        try {
            byte[] encrypDataByte = Base64.decodeBase64(encryptedData);
            byte[] ivDataByte = Base64.decodeBase64(iv);
            byte[] sessionKeyByte = Base64.decodeBase64(wechatSessionKey);
            String result = decrypt(sessionKeyByte, ivDataByte, encrypDataByte);
            if (StringUtils.isNotBlank(result)) {
                return SimpleJackson.toMap(result);
            }
        } catch (Exception e) {
            logger.error("解析用户信息失败:" + e.getMessage());
            return null;
        }
        return null;
    }

    /**
     * Finds or inserts the account whose username is the openId; unlike getOrCreateIfNotExist it
     * runs no creation handlers. Only an UNBIND account is bound, after an optional SMS check. An
     * already bound account is returned unchanged, and the mobile and profile values are ignored.
     */
    private MemberAccount login(int serviceType, String openId, String smsCode, String mobile, String headImage, String appellation) {
        MemberAccount openAccount = memberAccountService.selectJoinMemberByUsername(openId);
        if (openAccount == null) {
            if (serviceType == WxAppServiceTypeEnum.MINI_PROGRAM.value()) {
                openAccount = memberAccountService.createProgramAccount(openId, null, getAppId());
            } else {
                openAccount = memberAccountService.createWechatAccount(openId, null, getAppId());
            }
            memberAccountService.insert(openAccount);
        }
        // 第一次登陆，或者用户解绑后重新绑定手机号
        if (openAccount.getBindStatus() == AccountBindStatusEnum.UNBIND.value()) {
            if (StringUtils.isNotBlank(smsCode)) {
                // The key matches the one getSmsCode writes; for mobile "13800000000" it is
                // "member_bind_13800000000". A missing entry means the ten-minute code expired or
                // was never sent.
                String key = String.format("member_bind_%s", mobile);
                String sendSmsCode = simpleRedisTemplate.getString(key);
                Shift.throwsIfBlank(sendSmsCode, "手机号码验证码已过期，请重新获取");
                Shift.throwsIfInvalid(!checkSmsCode(mobile, smsCode), "手机号码验证码有误");
                Shift.throwsIfBlank(mobile, "手机号码不能为空");
            }
            // Binding also runs without an smsCode, using the decrypted mobile or none, and a
            // blank mobile creates a member without a phone.
            bindMemberAccount(serviceType, mobile, headImage, appellation, openAccount);
            // These setters run after binding and this method saves nothing afterwards, so they
            // only shape the returned object.
            if (StringUtils.isNotBlank(headImage)) {
                openAccount.setHeadImage(headImage);
            }
            if (StringUtils.isNotBlank(appellation)) {
                openAccount.setAppellation(appellation);
            }

            // The registration message goes out only when the bind had a mobile number.
            if (StringUtils.isNotBlank(mobile)) {
                memberWxMsgTemplateTask.sendMemberRegisterMsg(openId, appellation, mobile, getAppId(), serviceType);
            }
        }
        return openAccount;
    }

    /**
     * Attaches a member to an unbound account. With no mobile, a new member is inserted and bound
     * only if exactly one row was written. With a mobile that has no account yet, either an
     * existing member is found or created by mobile, or the account's own member gets a mobile
     * account. With a mobile account already present, its member is adopted and the account is
     * marked bound. MemberBindHandler implementations run in every case.
     */
    private String bindMemberAccount(int serviceType, String mobile, String headImage, String appellation, MemberAccount memberAccount) {
        String memberId = memberAccount.getMemberId();
        String openId = memberAccount.getUsername();
        // 如果手机号为空，新增会员
        if (StringUtils.isBlank(mobile)) {
            Member member = memberService.createByWechat(appellation, headImage, null);
            member.setAppId(getAppId());
            member.setStatus(memberService.getMemberStatus());
            // 新增会员
            int row = memberService.insert(member);
            if (row == 1) {
                // 会员与openId账号绑定
                memberId = member.getId();
                memberAccount.setMemberId(memberId);
                memberAccount.setBindStatus(AccountBindStatusEnum.BINDED.value());
                memberAccountService.updateSelective(memberAccount);
            }
        } else {
            // 如果手机号存在，则占有手机号账号
            // 先校验
            MemberAccount mobileAccount = memberAccountService.selectByUsername(mobile);
            if (mobileAccount == null) {
                if (StringUtils.isBlank(memberId)) {
                    // 没有头像时从粉丝信息补齐头像与昵称
                    if (StringUtils.isBlank(headImage)) {
                        WxFans wxFans = wxFansService.selectById(openId);
                        if (wxFans != null) {
                            headImage = wxFans.getHeadImage();
                            appellation = wxFans.getAppellation();
                        }
                    }
                    if (StringUtils.isBlank(appellation) && StringUtils.isNotBlank(mobile) && mobile.length() >= 11) {
                        // The nickname becomes a masked phone number: "13812345678" gives "138" +
                        // "****" + "5678". The length check keeps substring(7) and substring(0, 3)
                        // in range.
                        appellation = mobile.substring(0, 3) + "****" + mobile.substring(7);
                    }
                    // 手机号已属于某个会员时直接沿用该会员
                    Member member = memberService.selectByMobile(mobile);
                    if (member == null) {
                        member = memberService.insertWithCreateMobileAccountAndBindAccount(mobile, headImage, appellation, memberAccount.getId());
                    }
                    // This branch sets the member id and profile on memberAccount only in memory;
                    // no save of the account follows here, and the account id is passed to the
                    // service call above.
                    memberId = member.getId();
                    memberAccount.setMemberId(memberId);
                    memberAccount.setHeadImage(headImage);
                    memberAccount.setAppellation(appellation);
                } else {
                    // The account already has a member, so only a mobile account for that member
                    // is added, with this account's id passed along.
                    memberAccountService.insertMobileAccountAndBindAccount(memberId, mobile, memberAccount.getId());
                }
            } else {
                // The phone belongs to an existing account, so this account joins that account's
                // member and is fully updated as bound.
                memberId = mobileAccount.getMemberId();
                memberAccount.setMemberId(memberId);
                memberAccount.setBindStatus(AccountBindStatusEnum.BINDED.value());
                memberAccount.setUpdateTime(new Date());
                memberAccountService.update(memberAccount);
            }
        }
        // Runs even when the new-member insert wrote no row; the caller ignores the returned
        // member id.
        InterfaceDispatcher.builder()
            .collect(MemberBindHandler.class)
            .forEach(e -> e.doAfterMemberBind(memberAccount));
        return memberId;
    }

    /**
     * Validates the mobile format and refuses with the lock's message while a send lock exists for
     * this mobile and client IP. It then sends a six-digit code and stores it under "member_bind_"
     * plus the mobile. The lock is recorded only after the code is stored.
     */
    @PostMapping("/api/v1/member/getSmsCode")
    public RestResponse getSmsCode(String mobile, HttpServletRequest request) {
        Checker.checkMobilePhoneNumber(mobile);
        String realIp = RequestUtil.getRealIp(request);
        try {
            smsRedisLockUtil.checkLock(mobile, realIp);
        } catch (SendMobileMessageFailException e) {
            return RestResponse.error(e.getMessage());
        }

        // Example: 10 minutes is sent as the template parameter "10" and becomes a Redis lifetime
        // of 10 * 60 = 600 seconds.
        int validMinutes = 10;
        String code = SequenceUtil.createRandomNumberSequence(6);
        ArrayList<String> parameters = new ArrayList<>(2);
        parameters.add(code);
        parameters.add((validMinutes + ""));
        SmsResponse smsResponse = MobileMessageUtil.sendMessage(mobile, parameters, 233815, smsConfig.getAppId(), smsConfig.getAppSecret(), smsConfig.getAppName());

        // The stored code is the first parameter echoed back in the SMS response, which is the
        // value the login flow reads from this key.
        String registCode = smsResponse.getParameters().get(0);
        String key = String.format("member_bind_%s", mobile);

        simpleRedisTemplate.setStringEx(key, registCode, validMinutes * 60);

        smsRedisLockUtil.addLock(realIp, mobile);

        return RestResponse.success("发送成功");
    }

    /**
     * AES in CBC mode with PKCS5 padding. Cipher.init throws when the key is not 16, 24 or 32
     * bytes or the IV is not 16 bytes, and doFinal throws on bad padding; the plaintext is decoded
     * as UTF-8.
     */
    private static String decrypt(byte[] key, byte[] ivData, byte[] encrypData) throws Exception {
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivData);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return new String(cipher.doFinal(encrypData), "UTF-8");
    }

    /**
     * Requires a nickname. With a session member it updates the member's nickname, name and head
     * image and returns the row count. Otherwise it upserts the fan row for the session openId and
     * returns 0; there, unlike loginByComment, a blank head image overwrites the stored one.
     */
    @PostMapping("/api/v1/member/updateMember")
    public RestResponse updateMember(Member param, HttpServletRequest request) {
        String appellation = param.getAppellation();
        String headImage = param.getHeadImage();
        String name = param.getName();
        Shift.throwsIfBlank(appellation, "昵称不能为空");
        String memberId = SessionUtil.getMemberId(request);
        int row = 0;
        if (StringUtils.isNotBlank(memberId)) {
            row = memberService.updateBasicInformation(appellation, name, null, headImage, null, null, null, memberId);
        } else {
            // 未绑定会员时更新粉丝信息
            String openId = SessionUtil.getOpenIdIfAbsentToThrow();
            WxFans wxFans = wxFansService.selectById(openId);
            if (wxFans == null) {
                wxFansService.insert(openId, appellation, headImage, getAppId());
            } else {
                wxFans.setAppellation(appellation);
                wxFans.setHeadImage(headImage);
                wxFans.setUpdateTime(new Date());
                wxFansService.update(wxFans);
            }
        }
        return RestResponse.success(row);
    }

    /**
     * Signs in with a verified SMS code. The type defaults to WECHAT, and the mobile format is
     * checked only when the type is MOBILE. The member is found through the account whose username
     * is the mobile and stored in the session. The member's WeChat account (for type WECHAT) or
     * program account (for any other type) supplies the session openId when one exists. The
     * response is the URL saved in the session before login.
     */
    @PostMapping("/api/v1/member/loginByMobile")
    public RestResponse loginByMobile(String mobile, String code, HttpServletRequest request, HttpServletResponse response) {
        int type = ParamUtils.getInteger(request, "type", AccountTypeEnum.WECHAT.value());
        Shift.throwsIfBlank(code, "验证码不能为空");
        Shift.throwsIfInvalid(AccountTypeEnum.MOBILE.value() == type && !Validator.isMobile(mobile), "手机号码格式不正确");
        if (!checkSmsCode(mobile, code)) {
            return RestResponse.error("验证码不正确");
        }

        // 支持手机号登陆
        MemberAccount mobileAccount = memberAccountService.selectByUsername(mobile);
        if (mobileAccount == null) {
            return RestResponse.error("登录失败，该手机号未注册");
        }

        SessionUtil.setMemberId(mobileAccount.getMemberId(), request, response);

        MemberAccount wechatAccount = null;

        if (type == AccountTypeEnum.WECHAT.value()) {
            wechatAccount = memberAccountService.selectWechatAccount(mobileAccount.getMemberId());
        } else {
            wechatAccount = memberAccountService.selectProgramAccount(mobileAccount.getMemberId());
        }

        if (wechatAccount != null) {

            SessionUtil.setOpenId(wechatAccount.getUsername(), request, response);
        }

        // May be null when the session holds no earlier URL.
        String beforeLoginUrl = SessionUtil.getBeforeLoginUrl(request);
        return RestResponse.success(beforeLoginUrl);
    }

    /**
     * Exchanges the code as login does and decrypts the phone number with the resulting session
     * key, without touching the session or any account. The response is {"mobile": value}, where
     * value stays "" when there is no WxApp, the exchange fails or the decrypted data has no
     * phoneNumber.
     */
    @PostMapping("/api/v1/member/decryptMobile")
    public RestResponse decryptMobile(String code, String ivData, String encryptedData) {
        Shift.throwsIfBlank(code, "code不能为空");
        Shift.throwsIfBlank(ivData, "ivData不能为空");
        Shift.throwsIfBlank(encryptedData, "encryptedData不能为空");
        WechatMiniProgramLogin program = null;
        String mobile = "";
        WxApp wxApp = getWxApp();
        if(wxApp != null) {
            if (wechatComponentAccessToken.isOpenComponent()) {
                program = wechatMiniProgramSession.exchangeSessionByThirdPartyPlatforms(wxApp.getWxAppId(), code);
            } else {
                program = wechatMiniProgramSession.exchangeSessionByCode(wxApp.getWxAppId(), wxApp.getWxAppSecret(), code);
            }
            logger.error("obtain mini program session, open id：{}", program == null ? null : program.getOpenId());
            if (program != null) {

                Map<String, Object> stringObjectMap = null;
                // 后台解密手机号
                if (StringUtils.isNotEmpty(program.getWechatSessionKey())) {
                    stringObjectMap = this.decryptUserInfo(program.getWechatSessionKey(), encryptedData, ivData);
                    logger.error("decrypted data->{}", stringObjectMap);
                    if (stringObjectMap != null && stringObjectMap.containsKey("phoneNumber")) {
                        mobile = String.valueOf(stringObjectMap.get("phoneNumber"));
                        logger.error("Analysis of Authorized Access User's Mobile Phone, mobile：{}", mobile);
                    }
                }

            }
        }

        return RestResponse.success(Bootmap.of().putVal("mobile", mobile));
    }

    @GetMapping("/api/v1/member/testLogin")
    public RestResponse testLogin() {
        memberLoginService.login("078ea89317cc4d20838b98b5d1c50ff0", "ob_testOpenId000000000000000", AccountTypeEnum.PROGRAM.value());
        return RestResponse.success("");
    }

    /**
     * Writes the given openId into the session through SessionUtil and echoes it back.
     */
    @PostMapping("/api/v1/member/setOpenId")
    public RestResponse setOpenId(HttpServletRequest request, HttpServletResponse response, String openId) {
        SessionUtil.setOpenId(openId, request, response);
        return RestResponse.success(openId, "设置openId成功");
    }

    /**
     * Stores the unionId in the session; login reads it back to choose the unionId linking path.
     */
    @PostMapping("/api/v1/member/setUnionId")
    public RestResponse setUnionId(String unionId) {
        SessionUtil.setUnionId(unionId);
        return RestResponse.success(unionId, "设置unionId成功");
    }

    /**
     * Reads and logs the cached head image and nickname for the openId, then deletes both keys;
     * the reply is the same whether or not the keys existed.
     */
    @PostMapping("/api/v1/member/clearRedisFans")
    public RestResponse clearRedisFans(String openId) {
        String headimage = simpleRedisTemplate.getString(openId + MemberController.REDIS_HEAD_IMAGE);
        String appellation = simpleRedisTemplate.getString(openId + MemberController.REDIS_NICK_NAME);
        logger.error(" headimage：{} , appellation：{} ----->>>", headimage, appellation);
        simpleRedisTemplate.delete(openId + MemberController.REDIS_NICK_NAME);
        simpleRedisTemplate.delete(openId + MemberController.REDIS_HEAD_IMAGE);
        return RestResponse.success("成功清空redis的头像");
    }
}
