// Stand-in for the maker's request-parameter readers with defaults.
package com.cyvedex.web.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class ParamUtils {

    public static String getString(HttpServletRequest request, String name) {
        return request.getParameter(name);
    }

    /** The parameter as an int; the default when it is absent or not a number. */
    public static int getInteger(HttpServletRequest request, String name, int defaultValue) {
        String value = request.getParameter(name);
        if (StringUtils.isBlank(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** "true"/"1" give true, "false"/"0" give false, anything else the default. */
    public static boolean getBoolean(HttpServletRequest request, String name, boolean defaultValue) {
        String value = StringUtils.trimToEmpty(request.getParameter(name));
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return defaultValue;
    }
}
