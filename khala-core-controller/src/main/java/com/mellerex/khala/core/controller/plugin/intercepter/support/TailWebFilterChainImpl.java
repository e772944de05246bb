package com.mellerex.khala.core.controller.plugin.intercepter.support;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Last link of the chain: hands the request to the container's filter chain.
 */
public class TailWebFilterChainImpl implements FilterChain{

	private FilterChain chain;

	public TailWebFilterChainImpl(FilterChain chain) {
		this.chain = chain;
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp)
			throws IOException, ServletException {
		chain.doFilter(req, resp);
	}
}
