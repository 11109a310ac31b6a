// Stand-in for the maker's format validator (mainland mobile numbers).
package com.cyvedex.util;

import java.util.regex.Pattern;

public class Validator {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String value) {
        return value != null && MOBILE.matcher(value).matches();
    }
}
