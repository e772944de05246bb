/*
 * Base for controllers that registers a Date editor for request binding and hands each request and
 * response to a shared ActionUtils before handlers run. It also lets any handler turn its view
 * result into a JSON reply when the tojson parameter is true.
 */
package com.mellerex.khala.core.controller.pub.action;

import com.mellerex.khala.core.controller.utils.ActionUtils;
import com.mellerex.khala.core.controller.utils.DateEditor;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;

public abstract class SimpleController {

	protected ActionUtils utils = new ActionUtils();

	@InitBinder
	protected void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) throws Exception {
		binder.registerCustomEditor(Date.class, new DateEditor());
	}
	
	@ModelAttribute
	protected void setReqAndRes(HttpServletRequest req, HttpServletResponse resp) {
		utils.setReqAndRes(req, resp);
	}

	protected HttpServletRequest getRequest() {
		return ActionUtils.request.get();
	}

	protected String getReturn(String path) {
		utils.calculateProccesTime();
		String tojson = utils.getParamter("tojson") ;
		// The check ignores case, so tojson=TRUE also writes the request attributes as JSON and
		// returns null in place of the view name.
		if("true".equalsIgnoreCase(tojson)){
			utils.writeAttributesToJson();
			return null ;
		}else{
			return path ;
		}
	}
}
