// Stand-in for the platform's filter helpers: requests for static files skip the login filters.
package com.cyvedex.base.filter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class FilterIgnores {
    private static final Set<String> STATIC_EXTENSIONS = new HashSet<>(Arrays.asList("js", "css", "map", "html",
            "htm", "png", "jpg", "jpeg", "gif", "bmp", "ico", "svg", "webp", "woff", "woff2", "ttf", "eot", "txt"));

    /** True when the path's last segment ends in a static-file extension. */
    public static boolean isStaticResource(HttpServletRequest request) {
        String uri = request.getRequestURI();
        if (uri == null) {
            return false;
        }
        String name = uri.substring(uri.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 && STATIC_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
