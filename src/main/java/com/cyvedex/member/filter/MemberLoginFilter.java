/*
 * Abstract filter that rejects requests to chosen member endpoints when the session holds no
 * member id, by throwing the login-expired LoginException. init seeds the set with the member info
 * and balance URIs, then adds whatever the subclass returns from determineTargetUri. doFilter lets
 * static resources and unlisted mappings through untouched. The set is filled only in init, so
 * init must run before doFilter.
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
 * 会员登录过滤器，供每个开发者继承
 */
public abstract class MemberLoginFilter implements Filter {
    private Set<String> targetUriSet = new HashSet<>();

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    	String memberInfoUri = "/v1/member/info";
    	targetUriSet.add(memberInfoUri);
    	
    	String balanceAmountUri = "/v1/member/balance_amount";
    	targetUriSet.add(balanceAmountUri);

    	// A null result from the subclass adds nothing, and the set absorbs any repeats of the
    	// built-in URIs.
    	Set<String> extraTargetUriSet = determineTargetUri(filterConfig);
		if(extraTargetUriSet != null) {
			for(String targetUri : extraTargetUriSet) {
				targetUriSet.add(targetUri);
			}
		}
    }
    
    public abstract Set<String> determineTargetUri(FilterConfig filterConfig);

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
		// Exact match on the request mapping, so any path outside the set is never checked for a
		// member.
		if(!targetUriSet.contains(requestMapping)) {
			chain.doFilter(request, response);
			return;
		}
		String memberId = SessionUtil.getMemberId(request);
		if(StringUtil.isBlank(memberId)) {
			// Thrown rather than written as a response, so the chain does not continue for this
			// request.
			throw LoginException.memberLoginExpired();
		}
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
        // empty
    }

}
