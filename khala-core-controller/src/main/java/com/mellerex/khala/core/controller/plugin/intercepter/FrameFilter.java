/*
 * Servlet filter that serves a notice page for pages of inactive plugins and sends other requests
 * through the URL interceptors of active plugins. On every request it builds the plugins directory
 * path under the web root and gets the plugin manager from PluginHelper for it. For a .htm request
 * under the context's /plugins/ path, the plugin name is taken from the URL. If that name belongs
 * to a plugin not on the active list, the filter writes the notice page and stops. Otherwise,
 * matching interceptors are linked in list order, and a tail link passes control to the
 * container's chain.
 */
package com.mellerex.khala.core.controller.plugin.intercepter;

import com.mellerex.khala.common.utils.FileUtils;
import com.mellerex.khala.core.controller.plugin.context.PluginManager;
import com.mellerex.khala.core.controller.plugin.context.constants.PluginConfigConstants;
import com.mellerex.khala.core.controller.plugin.context.entity.PluginWrapper;
import com.mellerex.khala.core.controller.plugin.intercepter.support.TailWebFilterChainImpl;
import com.mellerex.khala.core.controller.plugin.intercepter.support.WebFilterChainImpl;
import com.mellerex.khala.core.controller.plugin.utils.PluginHelper;
import com.mellerex.khala.core.controller.pub.utils.ServletUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FrameFilter implements Filter {
	private static Logger log = LoggerFactory.getLogger(FrameFilter.class);
	public void destroy() {

	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		String url = httpRequest.getRequestURI();

		// getSession() creates a session when the request has none; it is used here only to reach
		// the ServletContext.
		ServletContext servletContext = httpRequest.getSession()
				.getServletContext();
		String webRoot = ServletUtils.getWebPath(servletContext);

		String pluginsDirectory = FileUtils.toUNIXpath(webRoot
				+ PluginConfigConstants.RELATIVE_PLUGINS_DIRECTORY);
		// The manager returned here supplies the active list, all plugins and the interceptors
		// used below.
		PluginManager pluginManager = PluginHelper.loadPlugins(pluginsDirectory);
		
		List<PluginWrapper> activedPlugins = pluginManager.getActivedPlugins();
		
		if (url.startsWith(httpRequest.getContextPath() + "/plugins/")) {
			// 9 is the length of "/plugins/", so start points at the first character of the plugin
			// name.
			int start = url.indexOf("/plugins/") + 9;
			String fetchPluginName = "";
			// The name is read only from .htm URLs and ends at the next "/", else at the next "_".
			// Both "/ctx/plugins/foo/list.htm" and "/ctx/plugins/foo_list.htm" give "foo"; a page
			// with neither, such as "/ctx/plugins/foo.htm", gives no name.
			if (url.endsWith(".htm")) {
				int end = url.indexOf("/", start);
				if (end < 0) {
					end = url.indexOf("_", start);
				}
				fetchPluginName = end < 0 ? "" : url.substring(start, end);
			}
			log.debug("fetchPluginName=" + fetchPluginName);
			List<PluginWrapper> plugins = pluginManager.getPlugins();
			// What remains are the plugins not on the active list; only these can produce the
			// notice page.
			plugins.removeAll(activedPlugins);
			for(PluginWrapper pluginWrapper : plugins){
				String pluginName = pluginWrapper.getPluginName();
				if(fetchPluginName.equals(pluginName)){
					try {
						// The page is a classpath template. Its context path and message
						// placeholders are filled in, and the message names the plugin and its jar
						// as stopped.
						InputStream in = this.getClass().getResourceAsStream(
								"/conf/khala-control-tip.html");
						String html = FileUtils.readTxt(in, "utf-8");
						html = html.replace("<%=contextPath%>",
								httpRequest.getContextPath());
						html = html.replace("<%=msg%>", "插件" + pluginName + ","
								+ pluginWrapper.getJarName() + "已经停用！");
						response.setContentType("text/html;charset=utf-8");
						response.getWriter().write(html);
					} catch (Exception e) {
						// A failure to read or write the page is only logged. The return below
						// still ends the request without calling the chain.
						log.error("",e);
					}
					return;
				}
			}
		}

		
		List<PluginInterceptor> list = pluginManager.getInterceptors();
		Iterator<PluginInterceptor> iter = list.iterator();
		WebFilterChainImpl first = null;
		WebFilterChainImpl tail = null;

		// 寻找第一个符合条件的拦截器
		while (iter.hasNext()) {
			PluginInterceptor pi = iter.next();
			
			// Only interceptors whose plugin is on the active list take part, and the check uses
			// PluginWrapper equality.
			if(!activedPlugins.contains(pi.getPluginWrapper())){
				continue;
			}
			
			// The pattern must match the whole request URI, including the context path.
			if (pi.getAllowURLRegFilter() != null && !pi.getAllowURLRegFilter().isEmpty()
					&& url.matches(pi.getAllowURLRegFilter())) {
				first = new WebFilterChainImpl(pi);
				first.setNext(null);
				tail = first;
				break;

			}
		}

		if (tail != null) {
			// 继续寻找符合条件的后续拦截器，使其连接成链
			while (iter.hasNext()) {
				PluginInterceptor pitemp = iter.next();
				
				if(!activedPlugins.contains(pitemp.getPluginWrapper())){
					continue;
				}
				
				if (pitemp.getAllowURLRegFilter() != null
						&& !pitemp.getAllowURLRegFilter().isEmpty()
						&& url.matches(pitemp.getAllowURLRegFilter())) {
					WebFilterChainImpl next = new WebFilterChainImpl(pitemp);
					tail.setNext(next);
					tail = next;
				}
			}
		}

		if (tail != null && tail.getNext() == null) {
			// 当所有的拦截器都被调用后，调用目标方法
			TailWebFilterChainImpl tailChain = new TailWebFilterChainImpl(chain);
			tail.setNext(tailChain);
		}

		// 如果有拦截器，则通过拦截器链调用目标方法；否则即直接调用目标方法
		if (first != null) {
			first.doFilter(httpRequest, response);
		} else {
			chain.doFilter(httpRequest, response);
		}
	}

	public void init(FilterConfig filterConfig) throws ServletException {

	}
}
