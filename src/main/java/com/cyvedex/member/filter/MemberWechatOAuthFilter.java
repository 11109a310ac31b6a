/*
 * Abstract filter that guards chosen URIs on WeChat authorisation alone. A request whose mapping
 * is in the set must find an open id in the session, or the WeChat-OAuth-expired LoginException is
 * thrown; no member id is needed. init seeds the set with the bind URI and adds the subclass's
 * determineTargetUri result. Static resources and all other mappings pass straight through.
 */
package com.cyvedex.member.filter;

import com.cyvedex.base.filter.FilterIgnores;
import com.cyvedex.member.exception.LoginException;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.RequestUtil;
import com.cyvedex.util.StringUtil;

import java.io.IOException;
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

/**
 * 会员登录授权过滤器，供每个开发者继承
 * 只验证用户是否进行微信授权，尚未登录到我们的平台
 */
public abstract class MemberWechatOAuthFilter implements Filter {
    private Set<String> targetUriSet = new HashSet<>();

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    	String bindMobileToWechatAccountUri = "/v1/member/bind";
    	targetUriSet.add(bindMobileToWechatAccountUri);

		// Extra URIs come from the subclass and may be null; the set absorbs any repeat of the
		// bind URI.
		Set<String> extraTargetUriSet = determineTargetUri(filterConfig);
		if(extraTargetUriSet != null) {
			for(String targetUri : extraTargetUriSet) {
				targetUriSet.add(targetUri);
			}
		}
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
        HttpServletResponse response = (HttpServletResponse) resp;
        HttpServletRequest request = (HttpServletRequest) req;
		// 静态资源无需检查
		if(FilterIgnores.isStaticResource(request)) {
			chain.doFilter(request, response);
			return;
		}
		
		String requestMapping = RequestUtil.getRequestMapping(request);
		if(!targetUriSet.contains(requestMapping)) {
			chain.doFilter(request, response);
			return;
		}
		String openId = SessionUtil.getOpenId(request);
		if(StringUtil.isBlank(openId)) {
			throw LoginException.memberWechatOAuthExpired();
		}
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
        // empty
    }

    /**
     * Called once from init with the filter config. Returning null or an empty set leaves only the
     * bind URI guarded.
     */
    protected abstract Set<String> determineTargetUri(FilterConfig filterConfig);
}
