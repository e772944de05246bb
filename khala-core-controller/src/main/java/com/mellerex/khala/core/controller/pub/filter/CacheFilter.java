/*
 * Servlet filter that copies every init parameter into a name-to-value map at startup. On each
 * request it sets every pair as a response header before passing the request down the chain,
 * unless KhalaConstants.KHALA_DEV is true, in which case responses go through unchanged. For
 * example, an init parameter Cache-Control=no-cache adds that header to each response.
 */
package com.mellerex.khala.core.controller.pub.filter;

import com.mellerex.khala.core.controller.pub.utils.KhalaConstants;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * <code>CacheFilter</code>
 * 
 * <p>
 * 说明：将过滤器初始化参数作为响应头设置到每个响应中（例如缓存控制相关的响应头）
 * 
 */
public class CacheFilter implements Filter {

	/**
	 * LinkedHashMap keeps the init parameters' enumeration order, which is the order in which the
	 * headers are set.
	 */
	private Map<String, String> headParams = new LinkedHashMap<>();

	public void destroy() {
	}

	/**
	 * 如果不是在KHALA_DEV模式下，将为每个响应添加初始化参数中配置的响应头
	 */
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain filterChain) throws IOException, ServletException {
		if(KhalaConstants.KHALA_DEV){
			filterChain.doFilter(req, res);
			return ;
		}
		HttpServletResponse response = (HttpServletResponse) res;
		Set<String> keySet = headParams.keySet() ;
		for(Iterator<String> i=keySet.iterator() ;i.hasNext();){
			String headerName = i.next() ;
			// setHeader replaces any value already set under that name. Headers are set before the
			// chain runs, so they are in place before downstream code can commit the response.
			response.setHeader(headerName, headParams.get(headerName)) ;
		}
		filterChain.doFilter(req, res);
	}

	@SuppressWarnings("all")
	public void init(FilterConfig filterConfig) throws ServletException {
		Enumeration<String> enu = filterConfig.getInitParameterNames() ;
		while(enu.hasMoreElements()){
			String headerName = enu.nextElement() ;
			headParams.put(headerName,filterConfig.getInitParameter(headerName)) ;
		}
	}

}
