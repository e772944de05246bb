/*
 * Works out the client address from the first X-Forwarded-For entry, falling back to the
 * connection's remote address.
 */
package com.mellerex.khala.core.controller.pub.utils;

import com.mellerex.khala.common.utils.type.StringUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * @ClassName: ClientIp
 * @Description: 获取客户端真实ip，经过代理时取X-Forwarded-For中的第一个地址
 */
public class ClientIp {

	public static String getIpAddr(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		// A blank header or the literal "unknown", in any case, uses the socket peer instead.
		if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
			return request.getRemoteAddr();
		}
		// "client, proxy1, proxy2" gives "client", with the surrounding spaces trimmed.
		return ip.split(",")[0].trim();
	}
}
