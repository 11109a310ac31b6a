// Stand-in for the maker's request/session holder. The app id comes from the "appId" header, else the
// "appId" parameter. Session values live in Redis under key + sessionId, where sessionId is the WPGSESSID
// header, else the servlet session id; they are raw strings (the same slots MemberController writes).
package com.cyvedex.web.util;

import com.cyvedex.exception.WegoException;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.web.response.StatusCode;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class ServletContextHolder {
    private static final String WECHAT_SESSION_HEADER = "WPGSESSID";
    private static final String APP_ID = "appId";
    private static final String MEMBER_ID_KEY = "session_member_id";
    private static final String OPEN_ID_KEY = "openId";
    private static final String UNION_ID_KEY = "unionId";
    private static final String CROP_OPEN_ID_KEY = "cropOpenId";
    private static final String CROP_USER_ID_KEY = "cropUserId";
    private static final int VALID_SECONDS = 12 * 60 * 60;

    /** The current request, or null outside a request thread. */
    public static HttpServletRequest getRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        return attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getRequest() : null;
    }

    /** The app id of the current request, or null outside a request. */
    public static String getAppId() {
        HttpServletRequest request = getRequest();
        if (request == null) {
            return null;
        }
        String appId = request.getHeader(APP_ID);
        return StringUtils.isNotBlank(appId) ? appId : request.getParameter(APP_ID);
    }

    public static String getWechatSessionId(HttpServletRequest request) {
        return StringUtils.defaultString(request.getHeader(WECHAT_SESSION_HEADER));
    }

    public static SimpleRedisTemplate getRedisTemplate() {
        return SpringUtil.getBean(SimpleRedisTemplate.class);
    }

    public static void setSessionAndCookie(String key, String value, int seconds) {
        String redisKey = redisKey(getRequest(), key);
        if (value == null) {
            getRedisTemplate().delete(redisKey);
        } else {
            getRedisTemplate().setStringEx(redisKey, value, seconds);
        }
    }

    public static String getSessionAndCookie(String key) {
        return getRedisTemplate().getString(redisKey(getRequest(), key));
    }

    public static void removeSessionAndCookie(String key) {
        getRedisTemplate().delete(redisKey(getRequest(), key));
    }

    public static void removeMemberId() {
        removeSessionAndCookie(MEMBER_ID_KEY);
    }

    public static String getOpenId() {
        return getOpenId(getRequest());
    }

    public static String getOpenId(HttpServletRequest request) {
        return getRedisTemplate().getString(redisKey(request, OPEN_ID_KEY));
    }

    public static void setOpenId(String openId) {
        setSessionAndCookie(OPEN_ID_KEY, openId, VALID_SECONDS);
    }

    public static void removeOpenId() {
        removeSessionAndCookie(OPEN_ID_KEY);
    }

    public static String getOpenIdIfAbsentToThrow() {
        String openId = getOpenId();
        if (StringUtils.isBlank(openId)) {
            throw new WegoException(StatusCode.NOT_OPEN_ID);
        }
        return openId;
    }

    public static void setUnionId(String unionId) {
        setSessionAndCookie(UNION_ID_KEY, unionId, VALID_SECONDS);
    }

    public static String getUnionId(HttpServletRequest request) {
        return getRedisTemplate().getString(redisKey(request, UNION_ID_KEY));
    }

    public static void removeUnionId() {
        removeSessionAndCookie(UNION_ID_KEY);
    }

    public static void setCropOpenId(String cropOpenId) {
        setSessionAndCookie(CROP_OPEN_ID_KEY, cropOpenId, VALID_SECONDS);
    }

    public static String getCropOpenId() {
        return getSessionAndCookie(CROP_OPEN_ID_KEY);
    }

    public static void setCropUserId(String cropUserId) {
        setSessionAndCookie(CROP_USER_ID_KEY, cropUserId, VALID_SECONDS);
    }

    public static String getCropUserId() {
        return getSessionAndCookie(CROP_USER_ID_KEY);
    }

    private static String redisKey(HttpServletRequest request, String key) {
        if (request == null) {
            throw new IllegalStateException("No current request for the session value " + key);
        }
        String sessionId = getWechatSessionId(request);
        return key + (StringUtils.isNotBlank(sessionId) ? sessionId : request.getSession().getId());
    }
}
