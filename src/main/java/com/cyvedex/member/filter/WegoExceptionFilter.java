/*
 * Wraps each HTTP request in SimpleHttpServletRequestWrapper, runs the rest of the chain, and
 * turns any exception thrown downstream into a JSON body {"code":...,"message":...}. A
 * WegoException's code and message are passed on, one wrapped directly in a ServletException is
 * unwrapped first, and anything else maps to StatusCode.ERROR. Codes placed in errorCodeSet by
 * init are replaced by the REFRESH status.
 */
package com.cyvedex.member.filter;

import com.cyvedex.base.filter.SimpleHttpServletRequestWrapper;
import com.cyvedex.constant.WebConstant;
import com.cyvedex.exception.WegoException;
import com.cyvedex.member.response.MemberResponseStatus;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.web.response.StatusCode;

import java.io.IOException;
import java.io.PrintWriter;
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

public class WegoExceptionFilter implements Filter {

	/**
	 * Static, so it is shared by every instance; init adds to it and error handling only reads it.
	 */
	private static Set<Integer> errorCodeSet = new HashSet<>();

	@Override
	public void destroy() {

	}

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse,
			FilterChain filterChain) throws IOException, ServletException {
	    try {
            SimpleHttpServletRequestWrapper wrapper = null;
            // Non-HTTP requests go on unwrapped.
            if (servletRequest instanceof HttpServletRequest)
                wrapper = new SimpleHttpServletRequestWrapper((HttpServletRequest) servletRequest);
            if (wrapper == null)
                filterChain.doFilter(servletRequest, servletResponse);
            else
                filterChain.doFilter(wrapper, servletResponse);
        } catch (Exception e) {
            HttpServletResponse response = (HttpServletResponse) servletResponse;
            // A failure while writing the error body is printed and not rethrown.
            try {
                handleException(e, response);
            } catch (IOException responseWriteException) {
		        responseWriteException.printStackTrace();
            }
        }

	}

	private void handleException(Exception e, HttpServletResponse response) throws IOException {
        e.printStackTrace();
        // Only the direct cause is examined; a WegoException nested deeper is treated as a generic
        // error.
        if (e instanceof ServletException && e.getCause() instanceof WegoException)
            e = (WegoException) e.getCause();
        if (e instanceof WegoException) {
            WegoException wegoException = (WegoException) e;
            int code = wegoException.getCode();
            String message = wegoException.getMessage();
            writeExceptionMessageToResponse(code, message, response);
        } else {
            writeExceptionMessageToResponse(StatusCode.ERROR.code(), StatusCode.ERROR.message(), response);
        }
    }

    private void writeExceptionMessageToResponse(int code, String message, HttpServletResponse response) throws IOException {
        String contentType = WebConstant.buildContentType(WebConstant.ContentTypeEnum.APPLICATION_JSON, WebConstant.CharsetEnum.UTF8_ENCODING);
        response.setContentType(contentType);
        PrintWriter writer = response.getWriter();

        // For 12004 and LOGIN_EXPIRED the original message is discarded in favour of REFRESH.
        if (errorCodeSet.contains(code)) {
            writer.print("{\"code\":" + StatusCode.REFRESH.code() + ",\"message\":\"" + StatusCode.REFRESH.message() + "\"}");
        } else {
            // The message goes through SimpleJackson so it is emitted as an encoded JSON string
            // value.
            writer.print("{\"code\":" + code + ",\"message\":" + SimpleJackson.toJson(message) + "}");
        }
        writer.flush();
        writer.close();
    }

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		errorCodeSet.add(12004);
		errorCodeSet.add(MemberResponseStatus.LOGIN_EXPIRED.code());
	}

}
