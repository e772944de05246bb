/*
 * Tests that CacheFilter copies its init parameters onto every response as headers, and sets none
 * when the khalaDev system property is true. filter() creates a filter from a class, configures
 * Cache-Control and Expires, runs it once and checks that the chain was called. For the dev case,
 * the class is loaded a second time through a child-first loader so that its static flag is read
 * again under the new property.
 */
package com.mellerex.khala.core.controller.pub.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.net.URL;
import java.net.URLClassLoader;

import javax.servlet.Filter;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class CacheFilterTest {

	@Test
	public void setsInitParamHeadersUnlessKhalaDev() throws Exception {
		MockHttpServletResponse response = filter(CacheFilter.class);
		assertEquals("no-cache", response.getHeader("Cache-Control"));
		assertEquals("0", response.getHeader("Expires"));

		// KHALA_DEV is read once at class load, so the filter is loaded again in its own loader
		System.setProperty("khalaDev", "true");
		try {
			// The location that holds the compiled CacheFilter, used as the new loader's only URL.
			URL jar = CacheFilter.class.getProtectionDomain().getCodeSource().getLocation();
			ClassLoader loader = new URLClassLoader(new URL[] { jar }, getClass().getClassLoader()) {
				@Override
				protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
					// Classes outside this package still come from the parent; classes inside it
					// are defined again by this loader, which reverses the usual parent-first
					// order so the static initialiser runs a second time.
					if (!name.startsWith("com.mellerex.khala.core.controller.pub.")) {
						return super.loadClass(name, resolve);
					}
					// Holding the per-name lock and checking findLoadedClass means this loader
					// defines each class only once.
					synchronized (getClassLoadingLock(name)) {
						Class<?> c = findLoadedClass(name);
						return c != null ? c : findClass(name);
					}
				}
			};
			// With khalaDev=true, the newly loaded copy sets no Cache-Control header.
			assertNull(filter(loader.loadClass(CacheFilter.class.getName())).getHeader("Cache-Control"));
		} finally {
			// Cleared in finally so the property cannot affect later tests in the same JVM.
			System.clearProperty("khalaDev");
		}
	}

	private MockHttpServletResponse filter(Class<?> type) throws Exception {
		// newInstance needs a public no-argument constructor.
		Filter filter = (Filter) type.newInstance();
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("Cache-Control", "no-cache");
		config.addInitParameter("Expires", "0");
		filter.init(config);
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(new MockHttpServletRequest(), response, chain);
		// A non-null chain request shows that the filter passed the request on.
		assertNotNull(chain.getRequest());
		return response;
	}
}
