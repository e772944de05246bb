/*
 * Checks FrameFilter's three outcomes. A request under an inactive plugin's path gets a notice
 * page. A request matching an active interceptor's URL pattern runs the interceptors and then the
 * container chain. Any other request goes straight to the chain.
 */
package com.mellerex.khala.core.controller.plugin.intercepter;

import static com.mellerex.khala.core.controller.plugin.PluginJars.*;
import static org.junit.Assert.*;

import com.mellerex.khala.core.controller.plugin.context.PluginManager;
import com.mellerex.khala.plugins.demo.intercepter.DemoInterceptors;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.servlet.FilterChain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class FrameFilterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The container chain records "chain" in the same list as the interceptors, so a test can see
	 * the full call order and whether the chain was reached.
	 */
	private final FilterChain chain = (req, resp) -> DemoInterceptors.CALLS.add("chain");

	/**
	 * CALLS is cleared on each call, so every assertion sees only one request. The request uses
	 * the /ctx context path, so the URIs must start with it.
	 */
	private MockHttpServletResponse filter(File root, String uri) throws Exception {
		DemoInterceptors.CALLS.clear();
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext(root), "GET", uri);
		request.setContextPath("/ctx");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new FrameFilter().doFilter(request, response, chain);
		return response;
	}

	@Test
	public void noticeForInactivePluginInterceptorChainOtherwise() throws Exception {
		File root = tmp.getRoot();
		baseAndApp(root);
		String disabled = jar(root, "old-web", "1.0", "");
		PluginManager manager = start(root);
		manager.disablePlugin(disabled);

		// The notice names the plugin by name and by jar, and it links back to the context root.
		// CALLS stays empty, so neither the interceptors nor the chain run.
		String html = filter(root, "/ctx/plugins/old-web/page.htm").getContentAsString();
		assertTrue(html, html.contains("插件old-web," + disabled + "已经停用！"));
		assertTrue(html.contains("href=\"/ctx/"));
		assertEquals(Collections.emptyList(), DemoInterceptors.CALLS);

		filter(root, "/ctx/user/list.do");
		// A .do URI matches FirstInterceptor's URL pattern, and both interceptors run in order
		// before the chain.
		assertEquals(Arrays.asList("FirstInterceptor", "SecondInterceptor", "chain"), DemoInterceptors.CALLS);

		filter(root, "/ctx/plugins/app-web/index.htm");
		// An active plugin's page does not end in .do, so only the container chain runs.
		assertEquals(Arrays.asList("chain"), DemoInterceptors.CALLS);
		// a page right under the plugins path names no plugin
		filter(root, "/ctx/plugins/page.htm");
		assertEquals(Arrays.asList("chain"), DemoInterceptors.CALLS);

		manager.stopPlugin(PREFIX + "app-web-1.0.jar");
		filter(root, "/ctx/user/list.do");
		// Stopping app-web takes its interceptors out of the filter path.
		assertEquals(Arrays.asList("chain"), DemoInterceptors.CALLS);
	}
}
