/*
 * Static helpers that keep a member's login state and per-user values through the inherited
 * ServletContextHolder session-and-cookie methods, with a 12-hour lifetime. These values are the
 * member id, the URL before login and the last chosen store. getMemberId reads the id from a Redis
 * login entry when the request has a wego168SessionKey parameter, and from the session or cookie
 * otherwise. The two ...Throw methods build on it and reject requests through
 * Shift.throwsIfInvalid with StatusCode values. The services are fetched from SpringUtil at class
 * initialization, so the Spring context must be ready before first use.
 */
package com.cyvedex.member.util;

import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.enums.MemberStatusEnum;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.response.StatusCode;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.web.util.SpringUtil;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

public class SessionUtil extends ServletContextHolder {
    /**
     * Looked up by the bean name memberService, so renaming that bean makes class initialization
     * fail.
     */
    private static MemberService memberService = SpringUtil.getBean("memberService", MemberService.class);
    private static SimpleRedisTemplate simpleRedisTemplate =  SpringUtil.getBean(SimpleRedisTemplate.class);
    
    public static final String SESSION_MEMBER_ID_KEY = "session_member_id";
    private static final String BEFORE_LOGIN_URL_SESSION_KEY = "session_before_login_url";
    
    // 记录最后一次选择的门店ID
    private static final String SESSION_CURRENT_STORE_ID_KEY = "session_member_current_store_id";
        
    // 默认Session存活时间，12小时
    private static final int VALID_SECONDS = 12 * 60 * 60;
    
    /**
     * request and response only pass through to the overload that ignores them. The value is
     * stored for VALID_SECONDS.
     */
    public static void setMemberId(String memberId, HttpServletRequest request, HttpServletResponse response) {
        setSessionAndCookie(request, response, SESSION_MEMBER_ID_KEY, memberId);
    }
    
    @SuppressWarnings("unused")
    public static String getMemberId(HttpServletRequest request) {
        // A non-blank wego168SessionKey takes precedence, and then the session and cookie are not
        // read at all. For example, key abc reads Redis entry login_abc. A missing entry yields
        // "".
        String wego168SessionKey = request.getParameter("wego168SessionKey");
        String id="";
        if(StringUtils.isBlank(wego168SessionKey)) {
        	id = getSessionAndCookie(SESSION_MEMBER_ID_KEY);
        }
        else {
        	MemberAccount account = getRedisTemplate().get("login_"+wego168SessionKey, MemberAccount.class);
        	if(account != null) {
        		id=account.getMemberId();
        	}
        }
        return id;
    }
    
    public static String getMemberIdIfAbsentToThrow() {
        HttpServletRequest request = getRequest();
        String memberId = SessionUtil.getMemberId(getRequest());
        // A blank id fails with NOT_MEMBER before any app lookup.
        Shift.throwsIfInvalid(StringUtils.isBlank(memberId), StatusCode.NOT_MEMBER);
        
        Integer serviceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
        
        // The initial value above is always replaced. A non-blank WPGSESSID header selects the
        // mini-program app, and anything else selects the service app.
        String sessionId = request.getHeader("WPGSESSID");
        if(StringUtils.isNotBlank(sessionId)) {
        	serviceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
        }
        else {
        	serviceType = WxAppServiceTypeEnum.SERVICE.value();
        }
        // 绑定了开放平台的应用，还需要有unionId
        WxApp app = SpringUtil.getBean(WxAppService.class).getCacheByAppId(SessionUtil.getAppId(), serviceType);
        // Only an app with an open-platform id also needs a union id. A missing app or a blank
        // open-platform id skips this check.
        if (app != null && StringUtils.isNotBlank(app.getWxOpenPlatformId())) {
        	String unionId = SessionUtil.getUnionId(request);
        	Shift.throwsIfInvalid(StringUtils.isBlank(unionId), StatusCode.NOT_MEMBER);
        }
        return memberId;
    }
    
    public static String getMemberIdIfNotAuthToThrow() {
        String id = getMemberId(getRequest());
        // With no id, memberService's status picks the code in this order: NEW gives
        // NOT_AUTH_MEMBER, then NOT_AUDIT gives NOT_PASS_MEMBER, and only after that does the
        // generic NOT_MEMBER check run.
        if(StringUtil.isBlank(id) && IntegerUtil.equals(memberService.getMemberStatus(), MemberStatusEnum.NEW.value())) {
            Shift.throwsIfInvalid(true, StatusCode.NOT_AUTH_MEMBER);
        }
        
        if(StringUtil.isBlank(id) && IntegerUtil.equals(memberService.getMemberStatus(), MemberStatusEnum.NOT_AUDIT.value())) {
            Shift.throwsIfInvalid(true, StatusCode.NOT_PASS_MEMBER);
        }
        
        Shift.throwsIfInvalid(StringUtils.isBlank(id), StatusCode.NOT_MEMBER);
        
        // Status checks use only the Redis-cached Member. If that entry is missing, the id is
        // returned unchecked.
        Member member = simpleRedisTemplate.get(memberService.getCacheKey(id), Member.class);
        
        // 若未完善基本信息，抛出异常
        if(member != null) {
            if(IntegerUtil.equals(MemberStatusEnum.NEW.value(), member.getStatus())) {
                Shift.throwsIfInvalid(true, StatusCode.NOT_AUTH_MEMBER);
            }
            
            // 若未审核直接抛出异常
            if(IntegerUtil.equals(MemberStatusEnum.NOT_AUDIT.value(), member.getStatus())) {
                Shift.throwsIfInvalid(true, StatusCode.NOT_AUDIT_MEMBER);
            }
        
            // 若未审核通过，直接抛出异常
            if(IntegerUtil.equals(MemberStatusEnum.NOT_PASS.value(), member.getStatus())) {
                Shift.throwsIfInvalid(true, StatusCode.NOT_PASS_MEMBER);
            }
        }
        
        return id;
    }
    
    public static void removeMemberId(HttpServletRequest request, HttpServletResponse response) {
        removeSessionAndCookie(SESSION_MEMBER_ID_KEY);
    }
    
    /**
     * Delegates to the inherited setOpenId(String) and ignores request and response.
     */
    @Deprecated
    public static void setOpenId(String openId, HttpServletRequest request, HttpServletResponse response) {
        setOpenId(openId);
    }
    
    public static String getOpenId(HttpServletRequest request) {
        return ServletContextHolder.getOpenId(request);
    }
    
    public static void removeOpenId(HttpServletRequest request, HttpServletResponse response) {
        ServletContextHolder.removeOpenId();
    }
    
    public static void setBeforeLoginUrl(String beforeLoginUrl, HttpServletRequest request, HttpServletResponse response) {
        // getSession() creates a session if none exists. The value is written both into the
        // HttpSession and through setSessionAndCookie, and removeBeforeLoginUrl clears both.
        HttpSession session = request.getSession();
        session.setAttribute(BEFORE_LOGIN_URL_SESSION_KEY, beforeLoginUrl);
        
        setSessionAndCookie(request, response, BEFORE_LOGIN_URL_SESSION_KEY, beforeLoginUrl);
    }
    
    public static String getBeforeLoginUrl(HttpServletRequest request) {
        return getSessionAndCookie(BEFORE_LOGIN_URL_SESSION_KEY);
    }
    
    public static void removeBeforeLoginUrl(HttpServletRequest request, HttpServletResponse response) {
        HttpSession session = request.getSession();
        session.removeAttribute(BEFORE_LOGIN_URL_SESSION_KEY);
        
        removeSessionAndCookie(BEFORE_LOGIN_URL_SESSION_KEY);
    }
    
    public static void setCurrentStoreId(String currentStoreId, HttpServletRequest request, HttpServletResponse response) {
        // Same two-place write as the before-login URL, and removeCurrentStoreId clears both
        // places.
        HttpSession session = request.getSession();
        session.setAttribute(SESSION_CURRENT_STORE_ID_KEY, currentStoreId);

        setSessionAndCookie(request, response, SESSION_CURRENT_STORE_ID_KEY, currentStoreId);
    }
    
    public static String getCurrentStoreId(HttpServletRequest request) {
        return getSessionAndCookie(SESSION_CURRENT_STORE_ID_KEY);
    }
    
    public static void removeCurrentStoreId(HttpServletRequest request, HttpServletResponse response) {
        HttpSession session = request.getSession();
        session.removeAttribute(SESSION_CURRENT_STORE_ID_KEY);
        removeSessionAndCookie(SESSION_CURRENT_STORE_ID_KEY);
    }
    

    /**
     * These request/response overloads ignore those arguments and call the inherited key-based
     * methods. The setter always uses VALID_SECONDS, 12 × 60 × 60 = 43200 seconds.
     */
    public static void setSessionAndCookie(HttpServletRequest request, HttpServletResponse response, String key, String value) {
        setSessionAndCookie(key, value, VALID_SECONDS);
    }
    
    public static void removeSessionAndCookie(HttpServletRequest request, HttpServletResponse response, String key) {
        removeSessionAndCookie(key);
    }
    
    public static String getSessionAndCookie(HttpServletRequest request, String key) {
        return getSessionAndCookie(key);
    }
    
    public static String getSessionId(HttpServletRequest request) {
        
    	// A non-blank WeChat session id wins. Otherwise the servlet session id is returned, and a
    	// session is created if needed.
    	String sessionId = getWechatSessionId(request);
    	if(StringUtils.isNotBlank(sessionId)) {
    		return sessionId;
    	}
    	return request.getSession().getId();
    }
}
