// Stand-in for the maker's sign-in service: no login; the current app id is the request's "appId"
// header, else its "appId" parameter (null outside a request).
package com.cyvedex.web;

import com.cyvedex.web.util.ServletContextHolder;

import org.springframework.stereotype.Component;

@Component
public class AuthenticationUser {

    public String getAppId() {
        return ServletContextHolder.getAppId();
    }
}
