/*
 * Tests the helpers that BaseIntercepter gives its subclasses: writing an error type, message and
 * body to the response, percent-encoding text for a header, and recognising Ajax requests.
 * Intercepter is a minimal subclass whose handler methods do nothing and let every request
 * through; it exists only to give the test access to the helpers.
 */
package com.mellerex.khala.core.controller.pub.intercepter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.ModelAndView;

public class BaseIntercepterTest {

	static class Intercepter extends BaseIntercepter {
		public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
			return true;
		}

		public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView mv) {
		}

		public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception e) {
		}
	}

	@Test
	public void errorHelpers() throws Exception {
		Intercepter intercepter = new Intercepter();
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The short form sets status 500, an html utf-8 content type and an empty body;
		// TIMEOUT_TYPE goes out as the Error-TYPE header timeout, and the message goes out as
		// Error-CRTS.
		intercepter.setErrorTipMessage(response, BaseIntercepter.TIMEOUT_TYPE, "expired");
		assertEquals(500, response.getStatus());
		assertEquals("timeout", response.getHeader("Error-TYPE"));
		assertEquals("expired", response.getHeader("Error-CRTS"));
		assertEquals("text/html;charset=utf-8", response.getContentType());
		assertEquals("", response.getContentAsString());

		// a stack text larger than the buffer commits the response, and the status still goes out
		response = new MockHttpServletResponse();
		// A two-byte buffer: writing the stack text overflows it and commits the response, so the
		// status has to be set before the body is written.
		response.setBufferSize(2);
		intercepter.setErrorTipMessage(response, BaseIntercepter.NOLOGIN_TYPE, intercepter.encode("请 登录"), "at x", 401);
		assertEquals(401, response.getStatus());
		// encode percent-encodes the text and turns spaces into +, so the header value holds only
		// ASCII.
		assertEquals("%E8%AF%B7+%E7%99%BB%E5%BD%95", response.getHeader("Error-CRTS"));
		assertEquals("at x", response.getContentAsString());
		assertTrue(response.isCommitted());

		MockHttpServletRequest request = new MockHttpServletRequest();
		assertFalse(intercepter.isAjaxRequest(request));
		// An Ajax request is recognised by the X-Requested-With header with the value
		// XMLHttpRequest.
		request.addHeader("X-Requested-With", "XMLHttpRequest");
		assertTrue(intercepter.isAjaxRequest(request));
	}
}
