/*
 * Logs a visitor in without a prompt when a request carries mpl=1. If the session has no member id
 * but does have a WeChat open id, that open id is looked up as an account username. The account's
 * member id is then written to the session and a login record is inserted with the WeChat account
 * type and the account's app id. Static resources skip all of this, and every other request still
 * continues down the chain, including when no account matches.
 */
package com.cyvedex.member.filter;

import com.cyvedex.base.filter.FilterIgnores;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.enums.AccountTypeEnum;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.member.task.MemberLoginTask;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.SpringUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 请求参数mpl=1时，按会话中的微信openId主动登录会员
 */
public class MemberPositiveLoginFilter implements Filter {
	private Logger logger = LoggerFactory.getLogger(MemberPositiveLoginFilter.class);
	/**
	 * Checked for null in doFilter and fetched through SpringUtil if so, which covers an instance
	 * whose fields were not injected.
	 */
	@Autowired private MemberAccountService memberAccountService;
	@Autowired private MemberLoginTask memberLoginTask;
	
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    	// empty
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
 		
 		String positiveLogin = request.getParameter("mpl");
 		if(StringUtil.equals(positiveLogin, "1")) {
 			String memberId = SessionUtil.getMemberId(request);
 			// An existing member id wins, so a session that is already logged in is never rebound
 			// to the open id's account.
 			if(StringUtil.isBlank(memberId)) {
 				String openId = SessionUtil.getOpenId(request);
 				if(StringUtil.isNotBlank(openId)) {
 					logger.error("member positive login open id->{}", openId);
 					if (memberAccountService == null) {
						memberAccountService = SpringUtil.getBean(MemberAccountService.class);
					}
 					if (memberLoginTask == null) {
						memberLoginTask = SpringUtil.getBean(MemberLoginTask.class);
					}
 					// The open id serves as the account username; if there is no match, the
 					// session is left unchanged.
 					MemberAccount wechatAccount = memberAccountService.selectByUsername(openId);
 					if(wechatAccount != null) {
 						// The session is set before the login record is inserted, so if the insert
 						// throws, the member id has already been stored.
 						SessionUtil.setMemberId(wechatAccount.getMemberId(), request, response);
 						logger.error("member positive login start");
 						memberLoginTask.insertMemberLogin(wechatAccount.getMemberId(), openId, AccountTypeEnum.WECHAT.value(), wechatAccount.getAppId());
 					}
 				}
 			}
 		}
        chain.doFilter(request, response);
    }
	

    @Override
    public void destroy() {
        // empty
    }
}
