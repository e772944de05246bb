/*
 * Base helper for request-handling classes that combines per-thread access to the current request
 * and response with reflection over one entity class. setReqAndRes must run at the start of each
 * request: it stores the request and response in static ThreadLocals, which the session,
 * attribute, parameter and output methods read, and it resets the timer used by
 * calculateProccesTime. The Class constructor or setGenerics fixes the entity class and calls
 * initSetsAndGets, which pairs getters with setters and finds the @Id property for getId,
 * setIDValue, getIDValue and fillValues2Another.
 */
package com.mellerex.khala.core.controller.utils;

import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.common.model.PageList;
import com.mellerex.khala.common.utils.GenericsUtils;
import com.mellerex.khala.common.utils.json.JSONUtils;
import com.mellerex.khala.common.utils.type.StringUtils;
import com.mellerex.khala.core.controller.pub.utils.ClientIp;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Id;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ActionUtils {

    /**
     * session中的用户名
     */
    public static final String USER_NAME = "name";

    /**
     * session中的用户id
     */
    public static final String USER_ID = "staffId";

    /**
     * Start time in milliseconds, set at construction and reset by setReqAndRes;
     * calculateProccesTime measures from it.
     */
    long beginTime = System.currentTimeMillis();

    /**
     * gets[i] and sets[i] are the getter and setter of the same property, filled together by
     * initSetsAndGets; their order follows HashMap iteration and is otherwise arbitrary.
     */
    protected Method[] gets;
    protected Method[] sets;
    protected String[] names;
    protected Method idMethodget;
    protected Method idMethodset;
    protected Type idType;
    protected Class<?> entityClass;

    /**
     * Takes the entity class from the generic type argument of clazz's superclass, as resolved by
     * GenericsUtils, then builds the accessor cache; the result is always true.
     */
    public boolean setGenerics(Class<?> clazz) {
        entityClass = GenericsUtils.getSuperClassGenricType(clazz);
        this.initSetsAndGets();
        return true;
    }

    public ActionUtils() {

    }

    public ActionUtils(Class<?> clazz) {
        entityClass = clazz;
        this.initSetsAndGets();
    }

    /**
     * Session attributes are read through getSession(), which creates a session when none exists;
     * the stored value must be a String for the cast to succeed.
     */
    public String getUserId() {
        HttpServletRequest req = request.get();
        if (req == null) {
            return null;
        }
        return (String) req.getSession().getAttribute(USER_ID);
    }

    public String getUserName() {
        HttpServletRequest req = request.get();
        if (req == null) {
            return null;
        }
        return (String) req.getSession().getAttribute(USER_NAME);
    }

    /**
     * getSession() may create a new session only to invalidate it; nothing happens when no request
     * is bound to the thread.
     */
    public void clearSession() {
        HttpServletRequest req = request.get();
        if (req == null) {
            return;
        }
        req.getSession().invalidate();
    }


    /**
     * 获取真实ip
     *
     * @return
     */
    public String getClientIp() {
        return ClientIp.getIpAddr(request.get());
    }

    /**
     * 返回参数map：以请求属性名为键，取对应的请求参数值
     *
     * @return
     */
    public Map getParamterMap() {
        // Keys are request attribute names, not parameter names, so a parameter with no same-named
        // attribute is left out and an attribute with no such parameter maps to null; with
        // attribute page and parameter page=2 the map holds page -> "2".
        Map param = new HashMap();
        HttpServletRequest req = request.get();
        if (req != null) {
            Enumeration<String> attnames = req.getAttributeNames();
            String key;
            while (attnames.hasMoreElements()) {
                key = attnames.nextElement();
                param.put(key, req.getParameter(key));
            }
            return param;
        }
        return param;
    }

    /**
     * 获取参数，如果是不一样的拦截器，则需要覆盖
     *
     * @param name
     * @return
     */
    public String[] getParameterValues(String name) {
        HttpServletRequest req = request.get();
        if (req != null) {
            return req.getParameterValues(name);
        }
        return null;
    }

    /**
     * 获取参数，如果是不一样的拦截器，则需要覆盖
     *
     * @param name
     * @return String
     */
    public String getParamter(String name) {
        HttpServletRequest req = request.get();
        if (req != null) {
            return req.getParameter(name);
        }
        return null;
    }

    /**
     * 获取session的attribute
     *
     * @param name
     * @return
     */
    public Object getSessionAttribute(String name) {
        HttpServletRequest req = request.get();
        if (req != null) {
            return req.getSession().getAttribute(name);
        }
        return null;
    }

    /**
     * 获取request的attribute
     *
     * @param name
     * @return
     */
    public Object getRequestAttribute(String name) {
        HttpServletRequest req = request.get();
        if (req != null) {
            return req.getAttribute(name);
        }
        return null;
    }

    /**
     * 设置session的attribute
     *
     * @param name
     * @param value
     */
    public void setSessionAttribute(String name, Object value) {
        HttpServletRequest req = request.get();
        if (req != null) {
            req.getSession().setAttribute(name, value);
        }
    }

    /**
     * 设置request的attribute
     *
     * @param name
     * @param value
     */
    public void setRequestAttribute(String name, Object value) {
        HttpServletRequest req = request.get();
        if (req != null) {
            req.setAttribute(name, value);
        }
    }

    /**
     * <p>
     * Description:将map中的键值对设置为request的attribute
     * </p>
     *
     * @param reMap void
     */
    public void fillParamToRequest(Map reMap) {
        // Each entry overwrites any request attribute of the same name; a null map or an unbound
        // thread leaves the request unchanged.
        HttpServletRequest req = request.get();
        if (reMap == null || req == null) {
            return;
        }
        Set<Map.Entry<String, Object>> entrySet = reMap.entrySet();
        if (entrySet != null && entrySet.size() > 0) {
            for (Map.Entry<String, Object> e : entrySet) {
                req.setAttribute(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * <p>
     * Description:更新分页数据
     * </p>
     *
     * @param list
     * @param page void
     */
    public void updatePageConfig(List list, PageConfig page) {
        // Copies page number, size, row count and page count from the PageList's own config into
        // page; a plain List, or a PageList without a config, leaves page as it was.
        if (list == null || page == null) {
            return;
        }
        if (list instanceof PageList) {
            PageList plist = (PageList) list;
            PageConfig pageconfig = plist.getPageConfig();
            if (pageconfig != null) {
                page.setPageNum(pageconfig.getPageNum());
                page.setPageSize(pageconfig.getPageSize());
                page.setRowCount(pageconfig.getRowCount());
                page.setPageCount(pageconfig.getPageCount());

            }
        }
    }

    /**
     * <p>
     * Description:通过主键id字符串获取主键类型的序列化id
     * </p>
     *
     * @param id
     * @return Serializable
     */
    public Serializable getId(String id) {
        // Parses after trimming: with idType Integer, " 42 " becomes 42; a non-numeric string for
        // a numeric type throws NumberFormatException, and types other than String, int, long,
        // short and their wrappers get the trimmed string back.
        if (id == null) {
            throw new RuntimeException("主键不能为空！");
        }
        id = id.trim();
        // idType stays null until initSetsAndGets has found an @Id getter, so ids cannot be parsed
        // before the entity class is set.
        if (idType == null) {
            throw new RuntimeException("主键不能为空！");
        }
        if (String.class.equals(idType)) return id;
        if (Integer.class.equals(idType) || int.class.equals(idType)) return Integer.parseInt(id);
        if (Long.class.equals(idType) || long.class.equals(idType)) return Long.parseLong(id);
        if (Short.class.equals(idType) || short.class.equals(idType)) return Short.parseShort(id);
        return id;
    }

    /**
     * <p>
     * Description: 设置实体类的主键id值
     * </p>
     *
     * @param id
     * @param tag void
     */
    public void setIDValue(Serializable id, Object tag) {
        // Does nothing when the entity has no @Id setter or tag is null; reflection failures, such
        // as an id of the wrong type, are rethrown as RuntimeException.
        if (idMethodset == null) {
            return;
        }
        if (tag == null) {
            return;
        }
        try {
            idMethodset.invoke(tag, id);
        } catch (Exception e) {
            throw new RuntimeException("主键设置失败！", e);
        }
    }

    /**
     * <p>
     * Description:根据实体类获取主键id的值
     * </p>
     *
     * @param tag
     */
    public Object getIDValue(Object tag) {
        // Unlike setIDValue, failures here are printed and turned into a null result, so null can
        // mean no @Id getter, a null tag, a failed call or a null id.
        if (idMethodget == null) {
            return null;
        }
        if (tag == null) {
            return null;
        }
        try {
            return idMethodget.invoke(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * <p>
     * Description:初始化所有域 实体的set和get方法，并根据@Id注解确定主键
     * </p>
     * Function List: void
     */
    protected void initSetsAndGets() {
        // Both maps are keyed by the method name without its three-letter prefix, so getName and
        // setName meet under Name; public inherited methods count too, and getClass is paired only
        // if the class also has a public setClass.
        HashMap<String, Method> getM = new HashMap<String, Method>();
        HashMap<String, Method> setM = new HashMap<String, Method>();
        Method[] methods = entityClass.getMethods();
        String idName = null;
        for (Method m : methods) {
            if (m.getName().startsWith("get")) {// get方法
                // If several getters carry @Id the last one seen wins; an @Id placed on a field,
                // or on a boolean isX getter, is not detected.
                boolean idFlag = m.isAnnotationPresent(Id.class);
                String name = m.getName().substring(3);
                if (idFlag) {
                    idName = name;
                    idType = m.getReturnType();
                    idMethodget = m;
                }
                getM.put(name, m);
            } else if (m.getName().startsWith("set")) {
                String name = m.getName().substring(3);
                // Overloaded setters share a key, so only the last one returned by getMethods is
                // kept.
                setM.put(name, m);
            }
        }
        Set<Map.Entry<String, Method>> eset = getM.entrySet();
        List<Method> g = new ArrayList<Method>();
        List<Method> s = new ArrayList<Method>();
        List<String> n = new ArrayList<String>();
        for (Map.Entry<String, Method> e : eset) {
            Method sm = setM.get(e.getKey());
            if (sm != null) {
                n.add(e.getKey());
                g.add(e.getValue());
                s.add(sm);
                if (e.getKey().equals(idName)) {
                    idMethodset = sm;
                }
            }
        }
        gets = new Method[g.size()];
        sets = new Method[g.size()];
        g.toArray(gets);
        s.toArray(sets);
    }

    /**
     * <p>
     * Description:从某个实体将相关属性的值转移到另外一个实体
     * </p>
     *
     * @param src
     * @param dest void
     */
    public void fillValues2Another(Object src, Object dest) {
        // Builds the cache lazily, which requires entityClass to be set already.
        if (gets == null) {
            this.initSetsAndGets();
        }
        for (int i = 0; i < gets.length; i++) {
            Method g = gets[i];
            Method s = sets[i];
            try {
                // Only non-null values are copied, so a null in src never clears dest; a failure
                // on one property is printed and the loop continues with the next.
                Object v = g.invoke(src);
                if (v != null) {
                    s.invoke(dest, v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so every ActionUtils instance on a thread sees the request and response stored by
     * the last setReqAndRes call on that thread.
     */
    public static ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();
    public static ThreadLocal<HttpServletResponse> reponse = new ThreadLocal<HttpServletResponse>();

    /**
     * <p>
     * Description:直接输出xml
     * </p>
     *
     * @param xml
     */
    public void writeXml(String xml) {
        try {
            HttpServletResponse resp = reponse.get();
            // The content type with its charset is set before getWriter so the writer encodes in
            // UTF-8; closing the writer ends the response body, so nothing can be written after
            // it.
            resp.setContentType("text/xml;charset=UTF-8");
            Writer writer = resp.getWriter();
            writer.write(xml);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * Description: 直接输出文本
     * </p>
     *
     * @param text
     */
    public void writePlainText(String text) {
        try {
            HttpServletResponse resp = reponse.get();
            resp.setContentType("text/plain;charset=UTF-8");
            Writer writer = resp.getWriter();
            writer.write(text);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * Description: 解码
     * </p>
     *
     * @param str
     */
    public String decode(String str) {
        if (StringUtils.isEmpty(str)) {
            return str;
        }
        try {
            // URLDecoder also turns '+' into a space, so "a%20b+c" becomes "a b c"; a null or
            // empty input comes back unchanged, and "" is returned only if UTF-8 were unsupported.
            return URLDecoder.decode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * <p>
     * Description:输出json
     * </p>
     *
     * @param obj
     */
    public void writeJson(Object obj) {
        // Sent through writePlainText, so the content type is text/plain rather than a JSON type.
        this.writePlainText(JSONUtils.objectToDateFormatJson(obj));
    }

    /**
     * <p>
     * Description: 如果有合法的callback参数就是jsonp，否则直接就是json
     * </p>
     *
     * @param obj
     */
    public void writeJsonP(Object obj) {
        String callback = this.request.get().getParameter("callback");
        // 只接受标识符形式的callback，避免脚本注入
        if (this.empty(callback) || !callback.matches("[A-Za-z_$][\\w$.]*")) {
            this.writePlainText(JSONUtils.objectToDateFormatJson(obj));
        } else {
            this.writePlainText(callback + "(" + JSONUtils.objectToDateFormatJson(obj) + ")");
        }
    }

    private boolean empty(String str) {
        if (str == null) {
            return true;
        }
        if (str.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Request attributes whose names start with any of these prefixes are left out of
     * writeAttributesToJson; the bare "com." prefix matches every name beginning with com.
     */
    private static String[] excludPreFix = {"org.springframework", "com.", "encodingFilter."};

    public void writeAttributesToJson() {
        HttpServletRequest r = this.request.get();
        // Requires a bound request; the kept attributes are written through writeJsonP, so a valid
        // callback parameter turns the output into JSONP.
        Enumeration<String> enu = r.getAttributeNames();
        Map json = new HashMap();
        while (enu.hasMoreElements()) {
            String key = enu.nextElement();
            boolean esc = false;
            for (String str : excludPreFix) {
                if (key != null && key.startsWith(str)) {
                    esc = true;
                    break;
                }
            }
            if (esc) {
                continue;
            }
            Object value = r.getAttribute(key);
            json.put(key, value);
        }
        this.writeJsonP(json);
    }

    /**
     * 计算处理时间
     */
    public void calculateProccesTime() {
        // Elapsed milliseconds since the last setReqAndRes call, or since construction if there
        // was none, stored as the request attribute proccesTime.
        long time = System.currentTimeMillis() - this.beginTime;
        this.setRequestAttribute("proccesTime", time);
    }

    /**
     * <p>
     * Description:必须调用的方法，每次请求会后刷新数据
     * </p>
     *
     * @param req
     * @param resp void
     */
    public void setReqAndRes(HttpServletRequest req, HttpServletResponse resp) {
        // Must run first on each request, or the thread-local request and response still hold
        // whatever an earlier call on the same thread stored, or null.
        this.beginTime = System.currentTimeMillis();
        request.set(req);
        reponse.set(resp);
    }


}
