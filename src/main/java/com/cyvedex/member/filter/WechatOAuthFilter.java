/*
 * Runs the WeChat OAuth code flow as a servlet filter for non-POST requests from a browser whose
 * User-Agent contains "micromessenger" and whose query carries wo=1. Such a request either passes
 * through, has its returned code exchanged by oauthReceive, or is redirected to the authorization
 * URL built by getOauthRedirectUrl. oauthReceive stores the openId in ServletContextHolder, and it
 * may create a member or log in an existing one. doFilter then reads that openId to decide between
 * continuing and redirecting. Subclasses supply the callback domain and context and the exact
 * ignore URIs, and init copies these and the prefix ignores into sets read on every request.
 */
package com.cyvedex.member.filter;

import com.cyvedex.base.filter.FilterIgnores;
import com.cyvedex.constant.WebConstant;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.enums.AccountTypeEnum;
import com.cyvedex.member.handler.WechatOAuthHandler;
import com.cyvedex.member.service.IMemberAccountService;
import com.cyvedex.member.service.IMemberService;
import com.cyvedex.member.task.MemberLoginTask;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.InterfaceDispatcher;
import com.cyvedex.util.RequestUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wechat.api.IWechatAccessToken;
import com.cyvedex.wechat.api.IWechatComponentAccessToken;
import com.cyvedex.wechat.api.IWechatFans;
import com.cyvedex.wechat.exception.GetAccessTokenFailException;
import com.cyvedex.wechat.model.OAuthAccessToken;
import com.cyvedex.wechat.model.fans.WechatFans;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * oauth filter
 * 
 * usage: 
 * wot: wechat oauth type:1为snsapi_base,2为snsapi_userinfo
 * woacm: wechat oauth auto create member:1为开启
 * mpl: 自动登录
 */
public abstract class WechatOAuthFilter implements Filter {

    private Logger logger = LoggerFactory.getLogger(WechatOAuthFilter.class);
    @Autowired
    private IWechatAccessToken wechatAccessTokenHelper;
    @Autowired
    private IWechatComponentAccessToken wechatComponentAccessToken;
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;
    @Autowired
    private IWechatFans wechatFansHelper;

    @Autowired
    private IMemberService memberService;
    @Autowired
    private IMemberAccountService memberAccountService;
    @Autowired
    protected AuthenticationUser authenticationUser;
    @Autowired
    private MemberLoginTask memberLoginTask;
    @Autowired
    private Environment env;

    /**
     * Filled only by init from the determine hooks; doFilter only reads them, so both ignore lists
     * must be final when the filter starts.
     */
    private Set<String> ignoreUriSet = new HashSet<>();
    private Set<String> ignoreUriStartSet = new HashSet<>();

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // A null from either hook leaves the matching set empty instead of failing init.
        Set<String> determinedIgnoreUriSet = determineIgnoreUriSet();
        if (determinedIgnoreUriSet != null) {
            ignoreUriSet.addAll(determinedIgnoreUriSet);
        }
        Set<String> determinedIgnoreUriStartSet = determineIgnoreUriStartSet();
        if (determinedIgnoreUriStartSet != null) {
            ignoreUriStartSet.addAll(determinedIgnoreUriStartSet);
        }
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
            throws IOException, ServletException {

        HttpServletResponse response = (HttpServletResponse) resp;
        HttpServletRequest request = (HttpServletRequest) req;
        
        // The debug parameter picks the level the debug helper logs this request's trace at, e.g.
        // debug=error logs them as errors.
        String debugLevel = request.getParameter("debug");
        debug(debugLevel, "Thread:{},wechat oauth uri:{}", Thread.currentThread().getName(), RequestUtil.getCurrentUrl(request));

        if (FilterIgnores.isStaticResource(request)) {
            chain.doFilter(request, response);
            return;
        }

        // POST请求跳过过滤器
        String method = request.getMethod();
        // POST in any letter case passes straight through, so a redirect to authorization is only
        // ever sent for other methods.
        if (StringUtils.equalsIgnoreCase(method, "POST")) {
            chain.doFilter(request, response);
            return;
        }

        String agent = request.getHeader("User-Agent");
        logger.debug("agent:" + agent);
        // The check is case-insensitive; a missing User-Agent or any other browser skips the whole
        // flow and reaches the final chain.doFilter.
        if (agent != null && agent.toLowerCase().indexOf("micromessenger") != -1) {
            String requestMapping = RequestUtil.getRequestMapping(request);
            if (ignoreUriSet.contains(requestMapping)) {
                chain.doFilter(request, response);
                return;
            }
            // Prefix match against the mapping: with the default set, any mapping starting with
            // /open/wx/ skips authorization.
            for (String uri : ignoreUriStartSet) {
                if(requestMapping.startsWith(uri)) {
                    chain.doFilter(request, response);
                    return;
                }
            }
            
            String wechatOauth = request.getParameter("wo");
            // Only pages opted in with wo=1 are authorized; any other value or a missing wo passes
            // through.
            if (!StringUtil.equals(wechatOauth, "1")) {
                chain.doFilter(req, resp);
                return;
            }

            try {
                String code = request.getParameter("code");
                debug(debugLevel, "Thread:{},wechat oauth code:{}", Thread.currentThread().getName(), code);
                // A code is present when the browser returns from the authorization URL; without
                // one the flow goes on to the openId check and, if none is held, to the redirect.
                if (StringUtils.isNotBlank(code)) {
                    String appId = authenticationUser.getAppId();
                    oauthReceive(code, appId, request, response);
                }
            } catch (GetAccessTokenFailException e) {
                logger.error(e.getMessage());
                // On error code 11001 the URL is cut at &code= and the browser is sent back to it,
                // so the returning request carries no code in that position and starts
                // authorization afresh; other error codes are only logged and the request
                // continues.
                if (e.getCode() == 11001) {
                    String currentUrl = RequestUtil.getCurrentUrl(request);
                    logger.error("url with code --> {}", currentUrl);
                    currentUrl = removeUrlCode(currentUrl);
                    logger.error("after the change url --> {}，sendRedirect", currentUrl);
                    response.sendRedirect(currentUrl);
                    return;
                }
            }
            //授权后执行额外的处理
            InterfaceDispatcher.builder()
                    .collect(WechatOAuthHandler.class)
                    .forEach( e -> e.doAfterWechatOAuth(request, response));

            // oauthReceive stores the openId here on success; a present value means authorization
            // is done, and the request continues.
            String openId = ServletContextHolder.getOpenId();
            if (StringUtil.isNotBlank(openId)) {
                chain.doFilter(req, resp);
                return;
            }

            // Still no openId: the browser is sent to WeChat's authorization URL and the chain is
            // not continued for this request.
            String wechatOAuthUrl = getOauthRedirectUrl(request);
            response.sendRedirect(wechatOAuthUrl);
            logger.info("wechat oauth redirect url：" + wechatOAuthUrl);
            return;
        }

        chain.doFilter(request, response);
    }

    protected String getApp0OauthRedirectUrl(HttpServletRequest request)
            throws UnsupportedEncodingException {
        String wechatOauthType = "snsapi_base";

        return null;
    }

    /**
     * Cuts at the first &code= and drops everything after it, e.g. a?x=1&code=abc&state=state
     * becomes a?x=1; a string without &code= is returned unchanged.
     */
    private static String removeUrlCode(String url) {
        if (url.contains("&code=")) {
            return url.substring(0, url.indexOf("&code="));
        }

        return url;
    }

    /**
     * 如果由wechatOauth过滤器带来的授权标记，生成授权获取code的redirect url
     * @param request
     * @return
     * @throws UnsupportedEncodingException
     */
    protected String getOauthRedirectUrl(HttpServletRequest request) throws UnsupportedEncodingException {
        //取出授权链接中的授权类型，1为snsapi_base,2为snsapi_userinfo
        String wechatOauthType = request.getParameter("wot");
        // wot=2 selects the snsapi_userinfo scope; any other value, or none, selects snsapi_base.
        if (StringUtil.equals(wechatOauthType, "2")) {
            wechatOauthType = "snsapi_userinfo";
        } else {
            wechatOauthType = "snsapi_base";
        }

        //生成 微信授权后返回的地址
        String contextPath = request.getContextPath();
        String uri = request.getRequestURI(); //获取请求路径

        String queryString = request.getQueryString(); //获取请求参数

        StringBuilder oauthReceiveBuilder = new StringBuilder();
        // The callback is rebuilt from the subclass domain and context plus the request URI minus
        // the container context path; e.g. getDomain() D, getContext() /c, context path /app and
        // URI /app/p give D/c/p.
        oauthReceiveBuilder.append(getDomain())
                .append(getContext())
                .append(uri.replaceFirst(contextPath, ""));
        if (StringUtil.isNotBlank(queryString)) {
            // The original parameters, including wo, wot, woacm and mpl, are kept so the callback
            // request re-enters this flow with the same options, minus any earlier &code= tail.
            oauthReceiveBuilder.append("?").append(removeUrlCode(queryString));
        }

        String oauthReceiveUrl = oauthReceiveBuilder.toString();
        logger.error(" oauth callback :{} ", oauthReceiveUrl);
        //transfer 授权回调地址到指定编码
        oauthReceiveUrl = URLEncoder.encode(oauthReceiveUrl, WebConstant.CharsetEnum.UTF8_ENCODING.value());
        String wechatOAuthUrl = null;

        String appId = wechatAccessTokenHelper.getAppId();
        // The component route is used only when the component is switched on and the app's own
        // secret is blank; oauthReceive applies the same test, so the code is redeemed along the
        // route that requested it.
        boolean useComponent = wechatComponentAccessToken.isOpenComponent();
        if (useComponent) {
            String appSecret = wechatAccessTokenHelper.getAppSecret(appId);
            useComponent = StringUtils.isBlank(appSecret);
        }
        logger.error(" oauth useComponent :{} ", useComponent);
        if (useComponent) {
            String rawGetOauthCodeUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=%s&redirect_uri=%s" +
                    "&response_type=code&scope=%s&state=%s&component_appid=%s#wechat_redirect";
            logger.error(" oauth rawGetOauthCodeUrl :{} ", rawGetOauthCodeUrl);

            // state is always the literal "state"; component_appid is appended only on the
            // component route.
            wechatOAuthUrl = String.format(rawGetOauthCodeUrl, appId, oauthReceiveUrl, wechatOauthType, "state",
                    wechatComponentAccessToken.getComponentAppId());
        } else {
            String rawGetOauthCodeUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=%s&redirect_uri=%s" +
                    "&response_type=code&scope=%s&state=%s#wechat_redirect";

            wechatOAuthUrl = String.format(rawGetOauthCodeUrl, appId, oauthReceiveUrl, wechatOauthType, "state");
        }

        logger.info("授权receive链接：" + wechatOAuthUrl);

        return wechatOAuthUrl;
    }

    /**
     *
     * oauth 获取用户信息，自动创建会员，自动登录
     * @param code
     * @param appId
     * @param request
     * @param response
     */
    protected String oauthReceive(String code, String appId, HttpServletRequest request, HttpServletResponse response) {
        // Exchanges the code for a token and records the openId. With wot=2 it also fetches the
        // profile and records the unionId and cached profile fields. It then creates a member
        // (woacm=1) or logs in an existing one (mpl=1). The token is requested with the helper's
        // wxAppId, while member records use the appId argument. Returns the openId, or null when
        // no token came back.
        OAuthAccessToken oauthAccessToken = null;
        String wxAppId = wechatAccessTokenHelper.getAppId();
        boolean useComponent = wechatComponentAccessToken.isOpenComponent();
        String appSecret = wechatAccessTokenHelper.getAppSecret(wxAppId);
        if(useComponent) {
            useComponent = StringUtils.isBlank(appSecret);
        }

        if (useComponent) {
            String componentAppId = wechatComponentAccessToken.getComponentAppId();
            String componentAppSecret = wechatComponentAccessToken.getComponentAppSecret();
            String token = wechatComponentAccessToken.getComponentToken(componentAppId, componentAppSecret, false);
            oauthAccessToken =
                    wechatFansHelper.getOauthAccessToken(componentAppId, token, wxAppId, code);
        } else {
            oauthAccessToken =
                    wechatFansHelper.getOauthAccessToken(wxAppId, appSecret, code);
        }

        // Without a token no openId is set, so doFilter ends up redirecting to authorization
        // again.
        if (oauthAccessToken == null) {
            return null;
        }

        String openId = oauthAccessToken.getOpenId();
        String debugLevel = request.getParameter("debug");
        debug(debugLevel, "Thread:{},wechat oauth openId:{}", Thread.currentThread().getName(), openId);
        ServletContextHolder.setOpenId(openId);

        String accessToken = oauthAccessToken.getAccessToken();
        //取出授权链接中的授权类型，1为snsapi_base,2为snsapi_userinfo
        String wechatOauthType = request.getParameter("wot");
        String unionId = null;
        String nickname = null;
        Integer sex = null;
        String headImageUrl = null;

        logger.error("授权结果：openid->{}, appid->{}", openId, wxAppId);
        // Only the userinfo path fetches the profile; otherwise unionId, nickname, sex and
        // headImageUrl stay null and are passed as null when a member is created.
        if (StringUtil.equals(wechatOauthType, "2")) {
            //获取用户信息
            WechatFans wechatFans =
                    wechatFansHelper.getWechatFansByOpenId(accessToken, openId);
            unionId = wechatFans.getUnionId();
            ServletContextHolder.setUnionId(unionId);
            nickname = wechatFans.getNickname();
            sex = wechatFans.getSex();
            headImageUrl = wechatFans.getHeadImageUrl();

            // Keys are the openId plus a fixed suffix, e.g. openId o1 gives o1_redis_nickname,
            // each set with an expiry argument of 1200; sex is stored as text, so a null sex
            // becomes "null".
            simpleRedisTemplate.setStringEx(openId + "_redis_nickname", nickname, 1200L);
            simpleRedisTemplate.setStringEx(openId + "_redis_head_image", headImageUrl, 1200L);
            simpleRedisTemplate.setStringEx(openId + "_redis_sex", sex + "", 1200L);
        }

        // The openId is the account username, so this lookup decides between creating a member and
        // logging one in.
        MemberAccount existWechatAccount = memberAccountService.selectByUsername(openId);
        if (existWechatAccount == null) {
            //自动创建会员
            String autoCreateMemberByWechatOauth = request.getParameter("woacm");
            if (StringUtil.equals(autoCreateMemberByWechatOauth, "1")) {
                debug(debugLevel, "Thread:{},自动产生会员开关：:{}", Thread.currentThread().getName(), autoCreateMemberByWechatOauth);
                // With is_mobile_login=true only a WeChat account is inserted and no session is
                // set; any other value turns the visitor into a member and logs it in at once.
                String isMobileLogin = env.getProperty("is_mobile_login");
                try {
                    if ("true".equals(isMobileLogin)) {
                        MemberAccount wechatAccount = memberAccountService.createWechatAccount(openId, null, appId);
                        wechatAccount.setAppId(appId);
                        memberAccountService.insert(wechatAccount);
                    } else {
                        String memberId = memberService.transferVisitorToMember(openId, unionId, nickname, headImageUrl, sex, appId);
                        // 登录
                        SessionUtil.setMemberId(memberId, request, response);
                        logger.error("create member and login:" + memberId);
                        debug(debugLevel, "Thread:{},auto create member success:{}", Thread.currentThread().getName(), memberId);
                    }
                } catch (Exception e) {
                    logger.error("创建会员失败->{}", e);
                }
            }
        } else {
            //是否正向登录
            String positiveLogin = request.getParameter("mpl");
            // An existing account is logged in only with mpl=1, and the login record uses the
            // account's stored appId rather than the appId argument.
            if(StringUtil.equals(positiveLogin, "1")) {
                SessionUtil.setMemberId(existWechatAccount.getMemberId(), request,response);
                memberLoginTask.insertMemberLogin(existWechatAccount.getMemberId(), openId, AccountTypeEnum.WECHAT.value(), existWechatAccount.getAppId());
            }
        }

        return openId;
    }

    @Override
    public void destroy() {

    }

    protected abstract String getDomain();

    protected abstract String getContext();
    
    protected abstract Set<String> determineIgnoreUriSet();

    /**
     * Default prefix list; a subclass may override it, and init copies whatever it returns.
     */
    protected Set<String> determineIgnoreUriStartSet() {
        Set<String> determinedIgnoreUriStartSet = new HashSet<>();
        determinedIgnoreUriStartSet.add("/open/wx/");
        return determinedIgnoreUriStartSet;
    }

    /**
     * Missing or unrecognised levels fall back to debug.
     */
    private void debug(String debugLevel, String message, Object... args) {
        if(StringUtil.equals(debugLevel, "debug")) {
            logger.debug(message, args);
        } else if(StringUtil.equals(debugLevel, "info")) {
            logger.info(message, args);
        } else if(StringUtil.equals(debugLevel, "error")) {
            logger.error(message, args);
        } else {
            logger.debug(message, args);
        }
    }

    /**
     * Console entry point that prints a sample URL and the output of a replaceAll call on it.
     */
    public static void main(String[] args) {
        String url = "http://app.example/accelerator/mobile/?from=groupmessage#/activity/detail?id=4108d6f9710c4042b301f3086f7919ff&wo=1&wot=2&woacm=1&mpl=1&dst=1&dstr=625f9c3f8ed048d4bbe6c45c4c049dad&shareMemberId=625f9c3f8ed048d4bbe6c45c4c049dad&from=timeline&code=0718MY2p02Aikn18580p0w4R2p08MY2D&state=state";
        System.out.println(url);
        System.out.println(url.replaceAll("[&code=]", ""));
    }
}
