// Stand-in for the platform's request wrapper: passes the request through unchanged.
package com.cyvedex.base.filter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class SimpleHttpServletRequestWrapper extends HttpServletRequestWrapper {

    public SimpleHttpServletRequestWrapper(HttpServletRequest request) {
        super(request);
    }
}
