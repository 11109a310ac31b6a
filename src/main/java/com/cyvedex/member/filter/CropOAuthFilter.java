/*
 * Handles enterprise WeChat web authorisation in both directions on each request. When a code
 * parameter arrives, it first resolves the enterprise app by purpose and the agent app by agent id
 * or mark. It then exchanges the code for a user, stores that user's open id and user id in the
 * session, and hands the result to every CropOAuthHandler. Next, if the context holds neither
 * identifier, it redirects to an authorisation URL built from the current URL. It does this only
 * for requests that are not static, not ignored, carry co=1 and resolve an app. All other requests
 * continue down the chain unchanged.
 */
package com.cyvedex.member.filter;

import com.cyvedex.base.filter.FilterIgnores;
import com.cyvedex.member.handler.CropOAuthHandler;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.InterfaceDispatcher;
import com.cyvedex.util.RequestUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.model.CropUser;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.WxAppService;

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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CropOAuthFilter implements Filter {
	private Logger logger = LoggerFactory.getLogger(CropOAuthFilter.class);
	
	@Autowired private WxAppService wxAppService;
	@Autowired private CropWxService cropWxService;
	@Autowired private CropAppService cropAppService;
	@Autowired protected AuthenticationUser authenticationUser;
	/**
	 * Request mappings exempt from the redirect, matched exactly against the output of
	 * RequestUtil.getRequestMapping.
	 */
	private Set<String> ignoreRequestMappingSet = new HashSet<>();
    
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    	// empty
    }
    
    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, 
    	FilterChain chain) throws IOException, ServletException {
    	
    	HttpServletResponse response = (HttpServletResponse) resp;
        HttpServletRequest request = (HttpServletRequest) req;
		
        String code = request.getParameter("code");
        // A non-blank code is taken as the return from authorisation and is consumed before the
        // identity check below.
        if(StringUtils.isNotBlank(code)) {
        		WxApp app = determineCropOAuthApp(request);
            String agentId = request.getParameter("coagt");
            CropApp cropApp = null;
            // The agent id in coagt takes priority, and the comrk mark is tried only when coagt is
            // blank. Both lookups need a resolved app; otherwise cropApp stays null and no
            // exchange happens.
            if(StringUtil.isBlank(agentId)) {
            		String mark = request.getParameter("comrk");
            		if(app != null && StringUtil.isNotBlank(mark)) {
            			cropApp = cropAppService.selectByMark(app.getWxAppId(), mark);
            		}
            } else if(app != null) {
                cropApp = cropAppService.getByCropIdAndAgentId(app.getWxAppId(), agentId);
            }         
            if(cropApp != null) {
            		// Effectively final copy so the lambda below can capture it, since cropApp is
            		// reassigned above.
            		CropApp finalCropApp = cropApp;				
				CropUser cropUser = oauthReceive(app, cropApp, code);
				if(cropUser != null) {
					// Handlers run only after the session already holds the new open id and user
					// id, and only when the exchange returned a user.
					InterfaceDispatcher.builder()
					.collect(CropOAuthHandler.class)
					.forEach(e -> e.doAfterWechatOAuth(app, finalCropApp, cropUser));
				}
            }
        }
    	
    	String cropOpenId = ServletContextHolder.getCropOpenId();
		String cropUserId = ServletContextHolder.getCropUserId();
		
		// The do-while(false) lets the authorised case break out to the single chain call at the
		// end, while every other case returns on its own.
		do {
			// Either identifier being present counts as already authorised, so no redirect
			// happens.
			if(StringUtil.isNotBlank(cropOpenId) || StringUtil.isNotBlank(cropUserId)) {
				break;
			}
			if(FilterIgnores.isStaticResource(request)) {
				chain.doFilter(request, response);
				return;
			}
			String requestMapping = RequestUtil.getRequestMapping(request);
			if(ignoreRequestMappingSet.contains(requestMapping)) {
				chain.doFilter(request, response);
				return;
			}
			String cropOAuth = request.getParameter("co");
			// The redirect is opt-in: without co=1 the request passes on without any enterprise
			// identity.
			if(!StringUtil.equals(cropOAuth, "1")) {
				chain.doFilter(req, resp);
				return;
			}
			WxApp cropOAuthApp = determineCropOAuthApp(request);
			if(cropOAuthApp == null) {
				chain.doFilter(req, resp);
				return;
			}
			String cropId = cropOAuthApp.getWxAppId();
			String requestUrl = RequestUtil.getCurrentUrl(request);
			logger.error("request url:" + requestUrl);
			String oauthType = request.getParameter("cot");
			String agentId = request.getParameter("coagt");
			// The authorisation URL is built from the crop id, the current URL, and the cot and
			// coagt parameters.
			String cropOAuthUrl = cropWxService.createCropOauth2Url(cropId, requestUrl, oauthType, agentId, "");
			response.sendRedirect(cropOAuthUrl);
			return;
		} while(false);
		
		chain.doFilter(req, resp);
    }
    
    /**
     * Protected so a subclass can change how a code becomes a user. The session is updated here,
     * before the caller runs the handlers.
     */
    protected CropUser oauthReceive(WxApp app, CropApp cropApp, String code) {
		String cropId = app.getWxAppId();
		int agentId = cropApp.getAgentId();
		logger.error("find crop app:agent id->{},crop id->{}", agentId, cropId);

		CropUser cropUser = cropWxService.getCropUserByCode(cropApp, code);
		String openId = cropUser.getOpenId();
		String userId = cropUser.getUserId();
		logger.error("crop oauth result:open id->{},user id->{}", openId, userId);
		SessionUtil.setCropOpenId(openId);
		SessionUtil.setCropUserId(userId);
		return cropUser;
	}

    @Override
    public void destroy() {
        // empty
    }

	/**
	 * 确定企业微信网页授权应用
	 * @param request 当前请求
	 * @return 应用信息
	 */
	private WxApp determineCropOAuthApp(HttpServletRequest request) {
		// 应用用途取自请求参数cop
		String purpose = request.getParameter("cop");
		if (StringUtil.isBlank(purpose)) {
			purpose = "default"; // 若无，则以default作为应用的用途
		}

		// The lookup key combines the authenticated user's app id with the enterprise service
		// type, so the same purpose can resolve to different apps for different app ids.
		String appId = authenticationUser.getAppId();
		int serviceType = WxAppServiceTypeEnum.CROP.value();
		logger.error("find crop oauth app:app id->{},purpose->{}", appId, purpose);
		return wxAppService.getByPurpose(appId, serviceType, purpose);
	}

}
