// Stand-in for the maker's request helpers: current URL, path inside the application, client IP.
package com.cyvedex.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class RequestUtil {

    /** Full URL including the query string. */
    public static String getCurrentUrl(HttpServletRequest request) {
        String query = request.getQueryString();
        StringBuffer url = request.getRequestURL();
        return StringUtils.isBlank(query) ? url.toString() : url.append('?').append(query).toString();
    }

    /** Request URI without the context path. */
    public static String getRequestMapping(HttpServletRequest request) {
        String uri = request.getRequestURI();
        String context = request.getContextPath();
        return StringUtils.isNotEmpty(context) && uri.startsWith(context) ? uri.substring(context.length()) : uri;
    }

    /** Client IP, preferring the first X-Forwarded-For entry, then X-Real-IP. */
    public static String getRealIp(HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        if (StringUtils.isNotBlank(forwarded) && !"unknown".equalsIgnoreCase(forwarded.trim())) {
            return forwarded.split(",")[0].trim();
        }
        String realIp = request.getHeader("X-Real-IP");
        if (StringUtils.isNotBlank(realIp) && !"unknown".equalsIgnoreCase(realIp.trim())) {
            return realIp.trim();
        }
        return request.getRemoteAddr();
    }
}
