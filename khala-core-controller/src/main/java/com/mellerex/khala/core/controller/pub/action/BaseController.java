/*
 * Provides generic list, create, edit, view and delete request handlers for an entity type T. A
 * subclass supplies the service that does the persistence and a base path that prefixes both view
 * names and redirect targets. Handlers pass results to the view through request attributes: model,
 * page, path, action, msg and code, where code is "0" on success and "-1" on failure. Save and
 * modify end in a redirect to the list. Delete and deleteAll call list directly in the same
 * request, so their code and msg reach the list view.
 */
package com.mellerex.khala.core.controller.pub.action;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.core.api.IBaseService;

import java.io.Serializable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * 
 * <code>BaseController</code>
 * 
 * <br>说明：提供通用CRUD请求处理的BaseController
 * 
 * @param <T>
 */
public abstract class BaseController<T> extends SimpleController{
	
	// 根据子类的泛型参数登记实体类型
	boolean isInit = utils.setGenerics(this.getClass());
	
	/**
	 * Supplies the service that every handler here uses for listing, loading, saving, updating and
	 * deleting.
	 */
	protected abstract IBaseService<T> getService();
	
	/**
	 * Prefix for view names and redirect targets. It is joined to "list", "modify" and "view" with
	 * no separator, so a value like "user/" gives "user/list".
	 */
	protected abstract String getBasePath();
	
	@RequestMapping(value="",method={RequestMethod.GET,RequestMethod.POST})
	public String list(PageConfig pageConfig){
		// Falls back to page 1 of 10 when no PageConfig was bound, so a null config redirects to
		// "<base>list?pageNum=1&pageSize=10". The redirect still passes through getReturn, so
		// tojson=true answers with JSON instead.
		int pageNum = 1 ;
		int pageSize = 10 ;
		if(pageConfig != null){
			pageNum = pageConfig.getPageNum() ;
			pageSize = pageConfig.getPageSize() ;
		}
		return getReturn("redirect:" + getBasePath() + "list?" + "pageNum="+pageNum+"&pageSize="+pageSize) ;
	}
	
	/**
	 * 分页查询列表
	 *
	 * @param pageConfig
	 * @param model
	 */
	@RequestMapping(value="list",method={RequestMethod.GET,RequestMethod.POST})
	public String list(PageConfig pageConfig,T model){
		try {
			// The bound model is passed to the service as the query filter, and the result goes
			// through updatePageConfig together with pageConfig before both are exposed to the
			// view.
			List<T> list = getService().list(model, pageConfig);
			utils.updatePageConfig(list, pageConfig);
			utils.setRequestAttribute("list", list) ;
			utils.setRequestAttribute("page", pageConfig) ;
			utils.setRequestAttribute("model", model) ;
			// 删除后返回列表时保留删除的结果码
			if(utils.getRequestAttribute("code") == null){
				utils.setRequestAttribute("code", "0") ;
			}
		} catch (Exception e) {
			e.printStackTrace(); 
			// On failure the list and page attributes are not set. The view gets the exception
			// message and code "-1", which overrides any code a delete set.
			utils.setRequestAttribute("msg", e.getMessage()) ;
			utils.setRequestAttribute("code", "-1") ;
		}
		// Set outside the try so the view receives the base path even after a failed query.
		utils.setRequestAttribute("path",getBasePath()) ;
		return getReturn(getBasePath()+"list") ;
	}
	
	@RequestMapping(value="tosave",method={RequestMethod.GET,RequestMethod.POST})
	public String toSave(PageConfig pageConfig){
		// Returns the view name without getReturn, so neither the tojson switch nor the
		// process-time step applies here. It sets action "save" where toModify sets "modify" for
		// the same modify view.
		utils.setRequestAttribute("page", pageConfig) ;
		utils.setRequestAttribute("path",getBasePath()) ;
		utils.setRequestAttribute("action","save") ;
		return getBasePath()+"modify" ;
	}
	
	/**
	 * 跳转至修改画面中
	 */
	@RequestMapping(value="tomodify/{id}",method={RequestMethod.GET,RequestMethod.POST})
	public String toModify(@PathVariable("id") String idvalue,PageConfig pageConfig,HttpServletRequest request){
		try {
			// The path segment is converted by utils.getId before lookup. If that or the lookup
			// throws, only msg is set, so no model or action attribute reaches the form.
			T model = getService().get(utils.getId(idvalue)) ;
			request.setAttribute("model", model) ;
			request.setAttribute("action","modify") ;
		} catch (Exception e) {
			request.setAttribute("msg", e.getMessage()) ;
		}
		request.setAttribute("path",getBasePath()) ;
		request.setAttribute("page", pageConfig) ;
		return getReturn(getBasePath()+"modify") ;
	}
	
	/**
	 * 保存数据
	 */
	@RequestMapping(value="save",method={RequestMethod.GET,RequestMethod.POST})
	public String save(T model,PageConfig pageConfig,HttpServletRequest request){
		try {
			// Success and failure both end in the same redirect to the list with the current page
			// settings.
			getService().save(model);
			request.setAttribute("msg", "保存成功") ;
			request.setAttribute("page", pageConfig) ;
			request.setAttribute("model", model) ;
			utils.setRequestAttribute("code", "0") ;
		} catch (Exception e) {
			request.setAttribute("msg", e.getMessage()) ;
			// 重定向后的列表页面通过flash属性显示错误信息
			RequestContextUtils.getOutputFlashMap(request).put("msg", e.getMessage()) ;
			utils.setRequestAttribute("code", "-1") ;
		}
		int pageNum = 1 ;
		int pageSize = 10 ;
		if(pageConfig != null){
			pageNum = pageConfig.getPageNum() ;
			pageSize = pageConfig.getPageSize() ;
		}
		return getReturn("redirect:" + getBasePath() + "list?" + "pageNum="+pageNum+"&pageSize="+pageSize);
	}
	
	/**
	 * 修改数据
	 */
	@RequestMapping(value="modify",method={RequestMethod.GET,RequestMethod.POST})
	public String modify(PageConfig pageConfig,T model,HttpServletRequest request){
		try {
			// The key is read from the submitted model. A null key, a non-Serializable key
			// (ClassCastException) or a failed lookup all fall into the catch below.
			Serializable id = (Serializable) utils.getIDValue(model) ;
			if(id == null){
				throw new RuntimeException("修改的主键不能为空！");
			}
			// Loads the stored entity, copies the submitted values onto it and updates that loaded
			// instance rather than the bound one.
			T t = getService().get(id) ;
			utils.fillValues2Another(model, t) ;
			getService().update(t);
			request.setAttribute("msg", "修改成功") ;
			request.setAttribute("page", pageConfig) ;
			request.setAttribute("model", t) ;
			utils.setRequestAttribute("code", "0") ;
		} catch (Exception e) {
			request.setAttribute("msg", e.getMessage()) ;
			// 重定向后的列表页面通过flash属性显示错误信息
			RequestContextUtils.getOutputFlashMap(request).put("msg", e.getMessage()) ;
			utils.setRequestAttribute("code", "-1") ;
		}
		int pageNum = 1 ;
		int pageSize = 10 ;
		if(pageConfig != null){
			pageNum = pageConfig.getPageNum() ;
			pageSize = pageConfig.getPageSize() ;
		}
		return getReturn("redirect:" + getBasePath() + "list?" + "pageNum="+pageNum+"&pageSize="+pageSize) ;
	}
	
	/**
	 * 查看单条数据
	 *
	 * @param idvalue
	 * @param request
	 */
	@RequestMapping(value="view/{id}",method={RequestMethod.GET,RequestMethod.POST})
	public String view(@PathVariable("id") String idvalue,HttpServletRequest request){
		try {
			// Unlike toModify, a failure here also sets code "-1".
			T model = getService().get(utils.getId(idvalue)) ;
			request.setAttribute("model", model) ;
			utils.setRequestAttribute("code", "0") ;
		} catch (Exception e) {
			e.printStackTrace();
			request.setAttribute("msg", e.getMessage()) ;
			utils.setRequestAttribute("code", "-1") ;
		}
		request.setAttribute("path",getBasePath()) ;
		return getReturn(getBasePath()+"view") ;
	}
	
	/**
	 * 删除单条数据后返回列表
	 */
	@RequestMapping(value="delete/{id}",method={RequestMethod.GET,RequestMethod.POST})
	public String delete(@PathVariable("id") String idvalue,PageConfig pageconfig,T model,HttpServletRequest request){
		try {
			// On success or failure this calls list in the same request instead of redirecting.
			// The code set here therefore survives list's null check, and the bound model acts as
			// the list filter.
			getService().delete(utils.getId(idvalue));
			request.setAttribute("msg", "删除成功!") ;
			request.setAttribute("code", "0") ;
			request.setAttribute("path", pageconfig) ;
		} catch (Exception e) {
			request.setAttribute("msg", e.getMessage()) ;
			request.setAttribute("code", "-1") ;
		}
		return list(pageconfig,model) ;
	}
	
	/**
	 * 批量删除数据后返回列表
	 */
	@RequestMapping(value="deleteAll",method={RequestMethod.GET,RequestMethod.POST})
	public String deleteAll(String[] ids,PageConfig pageconfig,T model,HttpServletRequest request){
		try {
			// Converts each posted id string with utils.getId, in order. Any conversion failure
			// aborts before the service call, so nothing is deleted. A null ids array fails at
			// ids.length and ends in code "-1".
			Serializable[] sids = new Serializable[ids.length] ;
			for(int i=0 ;i<ids.length ;i++){
				sids[i] = utils.getId(ids[i]) ;
			}
			getService().deleteAll(sids);
			request.setAttribute("msg", "删除成功!") ;
			request.setAttribute("path", pageconfig) ;
			request.setAttribute("code", "0") ;
		} catch (Exception e) {
			request.setAttribute("msg", e.getMessage()) ;
			request.setAttribute("code", "-1") ;
		}
		return list(pageconfig,model) ;
	}
}
