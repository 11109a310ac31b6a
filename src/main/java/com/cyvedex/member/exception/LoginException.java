/*
 * Login failure exception with a numeric code and a message held in fields inherited from
 * WegoException. The static factories build it from fixed member response statuses, so the filters
 * can throw a ready-made error for an expired login, an expired WeChat authorisation or a missing
 * member.
 */
package com.cyvedex.member.exception;

import com.cyvedex.exception.WegoException;
import com.cyvedex.member.response.MemberResponseStatus;
import com.cyvedex.web.response.RestStatus;

public class LoginException extends WegoException {
	private static final long serialVersionUID = 8761774317207934447L;
	
	public LoginException(int code, String exceptionMessage) {
		this.code = code;
		message = exceptionMessage;
	}
	
	public LoginException() {
		
	}
	
	/**
	 * Copies both code and message from the status through the inherited setters. It is private,
	 * so outside callers get status-based instances only through the named factories.
	 */
	private LoginException(RestStatus restStatus) {
		setCode(restStatus.code());
		setMessage(restStatus.message());
	}
	
	public static LoginException memberLoginExpired() {
		return new LoginException(MemberResponseStatus.LOGIN_EXPIRED);
	}
	
	public static LoginException memberWechatOAuthExpired() {
		return new LoginException(MemberResponseStatus.WECHAT_OAUTH_EXPIRED);
	}
	
	public static LoginException memberNotExist() {
		return new LoginException(MemberResponseStatus.MEMBER_NOT_EXIST);
	}
	
}
