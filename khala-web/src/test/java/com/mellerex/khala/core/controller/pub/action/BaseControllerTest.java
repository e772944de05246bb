/*
 * Drives BaseController through MockMvc against ItemController, which is backed by the in-memory
 * ItemService, to check the CRUD endpoints both as page flows and as JSON. With tojson=true the
 * body is JSON, which json() parses; without it, save and modify redirect to the list and pass
 * their messages as flash attributes. Requests within one test build on the items stored by
 * earlier ones, while each test method gets a new controller.
 */
package com.mellerex.khala.core.controller.pub.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mellerex.khala.common.model.PageConfig;
import com.mellerex.khala.core.api.IBaseService;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Id;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.RequestMapping;

public class BaseControllerTest {

	public static class Item {
		private String id;
		private String name;
		private Date day;

		@Id
		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Date getDay() { return day; }
		public void setDay(Date day) { this.day = day; }
	}

	static class ItemService implements IBaseService<Item> {
		/**
		 * LinkedHashMap keeps insertion order, so list returns items in the order they were saved.
		 */
		final Map<Serializable, Item> items = new LinkedHashMap<Serializable, Item>();
		public List<Item> list(Item model, PageConfig pageConfig) { return new ArrayList<Item>(items.values()); }
		public Item get(Serializable id) { return items.get(id); }
		public void save(Item model) {
			// failuresReachTheCaller expects this message to arrive as the flash msg.
			if (model.getName() == null) throw new IllegalArgumentException("名称不能为空");
			// Ids come from the current size: the first save gets i1 and the second gets i2.
			model.setId("i" + (items.size() + 1)); items.put(model.getId(), model);
		}
		public void save(List<Item> list) { }
		public void update(Item model) { items.put(model.getId(), model); }
		/**
		 * An unknown id throws, which the failure test expects back as code -1 with this message.
		 */
		public void delete(Serializable id) { if (items.remove(id) == null) throw new IllegalArgumentException("没有 " + id); }
		/**
		 * Unknown ids are skipped, so the i9 in deleteAll does not stop i2 from being removed.
		 */
		public void deleteAll(Serializable[] ids) { for (Serializable id : ids) items.remove(id); }
	}

	@RequestMapping("/item")
	public static class ItemController extends BaseController<Item> {
		final ItemService service = new ItemService();
		protected IBaseService<Item> getService() { return service; }
		protected String getBasePath() { return "/item/"; }
	}

	private final ItemController controller = new ItemController();
	private final MockMvc mvc = MockMvcBuilders.standaloneSetup(controller).build();

	@Test
	public void crudFlowAndJson() throws Exception {
		// without tojson the page flow redirects to the list
		mvc.perform(post("/item/save").param("name", "a").param("day", "2024-01-02 03:04:05"))
				.andExpect(redirectedUrl("/item/list?pageNum=1&pageSize=10"));
		// The full date-time string binds into day with the seconds kept.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-02 03:04:05"), controller.service.get("i1").getDay());

		JSONObject saved = json(post("/item/save").param("name", "b").param("day", "2024-02-03"));
		assertEquals("0", saved.getString("code"));
		assertEquals("i2", saved.getJSONObject("model").getString("id"));
		// A date-only value binds as midnight, and the JSON writes dates back in the yyyy-MM-dd
		// HH:mm:ss pattern.
		assertEquals("2024-02-03 00:00:00", saved.getJSONObject("model").getString("day"));

		JSONObject list = json(post("/item/list").param("pageSize", "5"));
		// pageSize from the request ends up in the page object, and path repeats getBasePath.
		assertEquals(2, list.getJSONArray("list").size());
		assertEquals(5, list.getJSONObject("page").getIntValue("pageSize"));
		assertEquals("/item/", list.getString("path"));
		// No Spring-internal model attributes, meaning keys that start with org.springframework,
		// may appear in the JSON.
		for (String key : list.keySet()) {
			assertTrue(key, !key.startsWith("org.springframework"));
		}

		String jsonp = mvc.perform(post("/item/view/i1").param("tojson", "true").param("callback", "jQuery1.cb"))
				.andReturn().getResponse().getContentAsString();
		// With a dotted callback name, the JSON is wrapped as callback(...).
		assertTrue(jsonp, jsonp.startsWith("jQuery1.cb({") && jsonp.endsWith("})"));
		// alert(1) is not applied as a callback: the body still parses as plain JSON.
		assertEquals("a", json(post("/item/view/i1").param("callback", "alert(1)")).getJSONObject("model").getString("name"));

		// An empty day keeps the stored date, as the year check below shows.
		json(post("/item/modify").param("id", "i1").param("name", "z").param("day", ""));
		assertEquals("z", controller.service.get("i1").getName());
		assertEquals("2024", new SimpleDateFormat("yyyy").format(controller.service.get("i1").getDay()));
		// A modify with no id fails with code -1 and this fixed message.
		JSONObject noId = json(post("/item/modify").param("name", "y"));
		assertEquals("-1", noId.getString("code"));
		assertEquals("修改的主键不能为空！", noId.getString("msg"));

		// Delete answers with a message and the remaining list, which holds one item after i1 is
		// removed.
		JSONObject deleted = json(post("/item/delete/i1"));
		assertEquals("删除成功!", deleted.getString("msg"));
		assertEquals(1, deleted.getJSONArray("list").size());
		json(post("/item/deleteAll").param("ids", "i2,i9"));
		assertNull(controller.service.get("i2"));
	}

	@Test
	public void failuresReachTheCaller() throws Exception {
		// a failed save or modify keeps its message across the redirect to the list
		mvc.perform(post("/item/save")).andExpect(redirectedUrl("/item/list?pageNum=1&pageSize=10"))
				.andExpect(flash().attribute("msg", "名称不能为空"));
		// A modify without an id passes its message as a flash attribute as well.
		mvc.perform(post("/item/modify").param("name", "y")).andExpect(flash().attribute("msg", "修改的主键不能为空！"));
		// a failed delete keeps its code when the list follows
		JSONObject deleted = json(post("/item/delete/i9"));
		assertEquals("-1", deleted.getString("code"));
		assertEquals("没有 i9", deleted.getString("msg"));
		// deleteAll with no ids parameter fails with code -1.
		assertEquals("-1", json(post("/item/deleteAll")).getString("code"));
	}

	/**
	 * Adds tojson=true to every request so that the response body is JSON.
	 */
	private JSONObject json(MockHttpServletRequestBuilder request) throws Exception {
		return JSON.parseObject(mvc.perform(request.param("tojson", "true")).andReturn().getResponse().getContentAsString());
	}
}
