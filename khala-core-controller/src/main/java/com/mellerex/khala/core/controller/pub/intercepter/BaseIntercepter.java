/*
 * Shared base for Spring MVC interceptors that gives them error-type constants, an AJAX check on
 * the X-Requested-With header, UTF-8 URL encoding and a family of setErrorTipMessage overloads.
 * The overloads fill in an empty stack message and status 500 when these are omitted. They all end
 * in the five-argument version, which reports the error through the Error-TYPE and Error-CRTS
 * headers, the status code and the response body.
 */
package com.mellerex.khala.core.controller.pub.intercepter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;

public abstract class BaseIntercepter implements HandlerInterceptor {
	protected static final String TIMEOUT_TYPE = "timeout";
	protected static final String EXCEPTION_TYPE = "exception";
	protected static final String NOLOGIN_TYPE = "nologin";

	protected static final int MAX_EXCEPTION_LEN = 512;

	/**
	 * 判断是否为ajax请求
	 * 
	 * @param request
	 * @return
	 */
	protected boolean isAjaxRequest(HttpServletRequest request) {
		String xReqWith = request.getHeader("x-requested-with");
		// The comparison ignores case, and a missing header gives null, which yields false.
		return "XMLHttpRequest".equalsIgnoreCase(xReqWith);
	}

	protected String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the unencoded text if the charset is reported as unsupported.
			return text;
		}
	}

	/**
	 * 
	 * @param response
	 * @param errorType
	 * @param errorMessage
	 */
	public void setErrorTipMessage(HttpServletResponse response, String errorType, String errorMessage) {
		setErrorTipMessage(response, errorType, errorMessage, "");
	}

	/**
	 * 
	 * @param response
	 * @param errorType
	 * @param errorMessage
	 * @param stackMessage
	 */
	public void setErrorTipMessage(HttpServletResponse response, String errorType, String errorMessage, String stackMessage) {
		setErrorTipMessage(response, errorType, errorMessage, stackMessage, 500);
	}

	/**
	 * 
	 * @param response
	 * @param errorType
	 * @param errorMessage
	 * @param responseCode
	 */
	public void setErrorTipMessage(HttpServletResponse response, String errorType, String errorMessage, int responseCode) {
		setErrorTipMessage(response, errorType, errorMessage, "", responseCode);
	}

	/**
	 * 
	 * @param response
	 * @param errorType
	 * @param errorMessage
	 * @param stackMessage
	 * @param responseCode
	 */
	public void setErrorTipMessage(HttpServletResponse response, String errorType, String errorMessage, String stackMessage, int responseCode) {
		// The content type is set before getWriter is called, because the writer's charset is
		// fixed when it is obtained.
		response.setContentType("text/html;charset=utf-8"); // 设置contenttype，防止中文乱码
		response.setHeader("Error-TYPE", errorType);
		response.setHeader("Error-CRTS", errorMessage);
		response.setStatus(responseCode);
		try {
			// A write failure is only printed. The headers and status are already set by then, so
			// the client still receives the error type, message header and code.
			response.getWriter().write(stackMessage);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void destroy() {

	}

	public void init() {

	}

}
