// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Goods, categories, favourites, cities and store detail: gooods_list (goods/goods_list),
 * classify, goods_details, goods_introduce (goods/goods_body), addCollection, listCollection,
 * delCollection, change_city (area/city_list), open_city, store_details (store/store_info).
 * Also the catalogue helpers other route files may call (goods, store, listRow, inClass...).
 */
public class GoodsApi {
	/** The fields of a goods-list row, in the order the app reads them. */
	static final String[] LIST_FIELDS = { "live_store_lng", "live_store_lat", "live_store_address", "goods_id",
			"goods_name", "goods_jingle", "gc_id", "store_id", "store_name", "goods_price", "goods_promotion_price",
			"goods_promotion_type", "goods_marketprice", "goods_storage", "goods_image", "goods_freight",
			"goods_salenum", "color_id", "evaluation_good_star", "evaluation_count", "is_virtual", "is_fcode",
			"is_appoint", "is_presell", "have_gift", "group_flag", "xianshi_flag", "goods_image_url", "instance",
			"grade_id", "wait_num" };

	public static void register(Router r) {
		// gooods_list: filter by gc_id (with its sub-categories), store_id and keyword; sort by
		// key (1 default = goods id, 2 popularity = sales, 3 nearby = distance from lat/lng,
		// else by store); order 2 reverses; pages of `page` (10) by `curpage`.
		r.on("goods", "goods_list", new Endpoint() {
			public Object handle(Req q) {
				String gc = q.param("gc_id", "");
				String storeId = q.param("store_id", "");
				String keyword = q.param("keyword", "").trim();
				final double lat = q.doubleParam("lat"), lng = q.doubleParam("lng");
				final boolean located = !Double.isNaN(lat) && !Double.isNaN(lng);
				Set<String> classes = gc.isEmpty() ? null : classAndDescendants(q.db, gc);
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject g : q.db.table("goods")) {
					if (!"1".equals(g.getString("goods_state"))
							|| classes != null && !classes.contains(g.getString("gc_id"))
							|| !storeId.isEmpty() && !storeId.equals(g.getString("store_id"))
							|| !keyword.isEmpty() && !g.getString("goods_name").contains(keyword)) {
						continue;
					}
					JSONObject row = listRow(q.db, g);
					if (located) {
						row.put("instance", String.valueOf(Math.round(HomeApi.distance(row, lat, lng))));
					}
					rows.add(row);
				}
				final String key = q.param("key", "1").trim();
				Comparator<JSONObject> byId = new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return Long.compare(a.getLongValue("goods_id"), b.getLongValue("goods_id"));
					}
				};
				Comparator<JSONObject> cmp;
				if ("2".equals(key)) {
					cmp = new Comparator<JSONObject>() {
						public int compare(JSONObject a, JSONObject b) {
							return Long.compare(b.getLongValue("goods_salenum"), a.getLongValue("goods_salenum"));
						}
					};
				} else if ("3".equals(key)) {
					cmp = new Comparator<JSONObject>() {
						public int compare(JSONObject a, JSONObject b) {
							if (located) {
								return Double.compare(HomeApi.distance(a, lat, lng), HomeApi.distance(b, lat, lng));
							}
							return Long.compare(a.getLongValue("store_id"), b.getLongValue("store_id"));
						}
					};
				} else {
					cmp = byId;
				}
				Collections.sort(rows, byId);
				Collections.sort(rows, cmp);
				if ("2".equals(q.param("order", "1").trim())) {
					Collections.reverse(rows);
				}
				Page<JSONObject> p = Page.of(rows, q, 10);
				return Reply.paged(p, Reply.obj("goods_list", Reply.arr(p.rows)));
			}
		});

		// classify: the sub-categories of gc_id.
		r.on("goods", "classify", new Endpoint() {
			public Object handle(Req q) {
				JSONArray out = new JSONArray();
				for (JSONObject c : childClasses(q.db, q.need("gc_id", "分类不存在"))) {
					out.add(Reply.pick(c, "gc_id", "gc_name"));
				}
				return Reply.ok("class_list", out);
			}
		});

		// goods_details (&goods_id=): goods, its store, its images and goods of the same kind.
		r.on("goods", "goods_detail", new Endpoint() {
			public Object handle(Req q) {
				JSONObject g = goods(q.db, q.param("goods_id", ""));
				if (g == null) {
					throw new ApiError("商品不存在");
				}
				JSONObject s = store(q.db, g.getString("store_id"));
				JSONObject info = new JSONObject(true);
				info.putAll(g);
				info.remove("goods_body");
				info.remove("goods_images");
				info.put("store_name", s == null ? "" : s.getString("store_name"));
				info.put("goods_url", q.db.base() + "/goods/" + g.getString("goods_id") + ".html");
				JSONObject storeInfo = s == null ? Reply.obj("store_id", g.getString("store_id"), "store_name", "", "store_qq", "",
						"store_phone", "", "member_name", "", "avatar", "", "live_store_address", "")
						: Reply.obj("store_id", s.getString("store_id"), "store_name", s.getString("store_name"),
								"store_qq", s.getString("store_qq"), "store_phone", s.getString("store_phone"),
								"member_name", s.getString("member_name"), "avatar", s.getString("store_avatar"),
								"live_store_address", s.getString("live_store_address"));
				List<JSONObject> same = new ArrayList<JSONObject>();
				String top = topClass(q.db, g.getString("gc_id"));
				for (JSONObject o : q.db.table("goods")) {
					if (o != g && "1".equals(o.getString("goods_state")) && top.equals(topClass(q.db, o.getString("gc_id")))) {
						same.add(o);
					}
				}
				Collections.sort(same, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return Long.compare(b.getLongValue("goods_salenum"), a.getLongValue("goods_salenum"));
					}
				});
				JSONArray commend = new JSONArray();
				for (JSONObject o : same.subList(0, Math.min(4, same.size()))) {
					commend.add(Reply.pick(o, "goods_id", "goods_name", "goods_price", "goods_image_url"));
				}
				return Reply.ok("goods_info", info, "goods_image", images(g), "store_info", storeInfo,
						"goods_commend_list", commend);
			}
		});

		// goods_introduce (goods/goods_body): the goods' HTML description.
		r.on("goods", "goods_body", new Endpoint() {
			public Object handle(Req q) {
				JSONObject g = goods(q.db, q.param("goods_id", ""));
				if (g == null) {
					throw new ApiError("商品不存在");
				}
				return Reply.data(g.getString("goods_body") == null ? "" : g.getString("goods_body"));
			}
		});

		// addCollection: favourite a goods (once).
		r.on("member_favorites", "favorites_add", new Endpoint() {
			public Object handle(Req q) {
				String mid = q.memberId();
				JSONObject g = goods(q.db, q.param("goods_id", ""));
				if (g == null) {
					throw new ApiError("商品不存在");
				}
				for (JSONObject f : q.db.where("favorites", "member_id", mid)) {
					if (g.getString("goods_id").equals(f.getString("goods_id"))) {
						throw new ApiError("您已经收藏了该商品");
					}
				}
				q.db.insert("favorites", "fav_id", Reply.obj("member_id", mid, "goods_id", g.getString("goods_id"),
						"fav_time", String.valueOf(Db.now())));
				return Reply.data("1");
			}
		});

		// listCollection: the member's favourites, newest (highest fav_id) first, paged.
		r.on("member_favorites", "favorites_list", new Endpoint() {
			public Object handle(Req q) {
				List<JSONObject> favs = q.db.where("favorites", "member_id", q.memberId());
				Collections.sort(favs, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return Long.compare(b.getLongValue("fav_id"), a.getLongValue("fav_id"));
					}
				});
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject f : favs) {
					JSONObject g = goods(q.db, f.getString("goods_id"));
					if (g == null) {
						continue;
					}
					rows.add(Reply.obj("fav_id", f.getString("fav_id"), "goods_id", g.getString("goods_id"),
							"goods_name", g.getString("goods_name"), "goods_price", g.getString("goods_price"),
							"goods_image", g.getString("goods_image"), "store_id", g.getString("store_id"),
							"goods_image_url", g.getString("goods_image_url"), "fav_time", f.getString("fav_time")));
				}
				Page<JSONObject> p = Page.of(rows, q, 10);
				return Reply.paged(p, Reply.obj("favorites_list", Reply.arr(p.rows)));
			}
		});

		// delCollection: remove one of the member's favourites by fav_id.
		r.on("member_favorites", "favorites_del", new Endpoint() {
			public Object handle(Req q) {
				String mid = q.memberId();
				String favId = q.param("fav_id", "");
				for (JSONObject f : q.db.where("favorites", "member_id", mid)) {
					if (favId.equals(f.getString("fav_id"))) {
						q.db.remove("favorites", f);
						return Reply.data("1");
					}
				}
				throw new ApiError("收藏不存在");
			}
		});

		// change_city: every city (area level 2), in area order.
		r.on("area", "city_list", new Endpoint() {
			public Object handle(Req q) {
				JSONArray out = new JSONArray();
				for (JSONObject c : q.db.where("area", "area_deep", "2")) {
					out.add(Reply.obj("area_id", c.getString("area_id"), "area_name", c.getString("area_name"),
							"parent_area_id", c.getString("area_parent_id"), "add_time", str(c, "add_time"),
							"first_letter", str(c, "first_letter"), "area_number", str(c, "area_number"),
							"post", str(c, "post"), "hot_city", str(c, "hot_city"), "number", str(c, "area_number"),
							"area_sort", str(c, "area_sort")));
				}
				return Reply.ok("city", out);
			}
		});

		// open_city: the names of the cities where the service is open.
		r.on("area", "open_city", new Endpoint() {
			public Object handle(Req q) {
				JSONArray out = new JSONArray();
				for (JSONObject c : q.db.where("area", "area_deep", "2")) {
					if ("1".equals(c.getString("open"))) {
						out.add(c.getString("area_name"));
					}
				}
				return Reply.ok("city_list", out);
			}
		});

		// store_details (&store_id=): the store's header and its service categories.
		r.on("store", "store_info", new Endpoint() {
			public Object handle(Req q) {
				JSONObject s = store(q.db, q.param("store_id", ""));
				if (s == null) {
					throw new ApiError("店铺不存在");
				}
				long sales = 0;
				JSONObject services = new JSONObject(true);
				for (JSONObject g : q.db.where("goods", "store_id", s.getString("store_id"))) {
					if (!"1".equals(g.getString("goods_state"))) {
						continue;
					}
					sales += g.getLongValue("goods_salenum");
					String top = topClass(q.db, g.getString("gc_id"));
					JSONObject c = q.db.find("goods_class", "gc_id", top);
					if ("1".equals(g.getString("is_virtual")) && c != null && !services.containsKey(top)) {
						services.put(top, c.getString("gc_name"));
					}
				}
				JSONObject info = Reply.pick(s, "store_id", "store_name", "live_store_address", "live_store_tel",
						"store_credit", "store_avatar", "grade_id", "member_name", "live_store_lat", "live_store_lng",
						"store_phone", "area_info");
				info.put("dingdanshuliang", String.valueOf(sales));
				return Reply.ok("store_info", info, "services", services.isEmpty() ? null : services);
			}
		});
	}

	// ---- catalogue helpers (also for other route files) ----

	/** The goods row of that id (any state), or null. */
	public static JSONObject goods(Db db, String goodsId) {
		return db.find("goods", "goods_id", goodsId);
	}

	/** The store row of that id, or null. */
	public static JSONObject store(Db db, String storeId) {
		return db.find("store", "store_id", storeId);
	}

	/** The goods' image URLs, comma-separated, main image first. */
	public static String images(JSONObject g) {
		JSONArray imgs = g.getJSONArray("goods_images");
		if (imgs == null || imgs.isEmpty()) {
			return g.getString("goods_image_url");
		}
		StringBuilder sb = new StringBuilder();
		for (Object o : imgs) {
			sb.append(sb.length() == 0 ? "" : ",").append(o);
		}
		return sb.toString();
	}

	/** A goods-list row: the goods joined with its store's address, position, grade and queue. */
	public static JSONObject listRow(Db db, JSONObject g) {
		JSONObject s = store(db, g.getString("store_id"));
		JSONObject row = new JSONObject(true);
		for (String f : LIST_FIELDS) {
			Object v = g.get(f);
			if (v == null && s != null) {
				v = s.get(f);
			}
			row.put(f, v == null ? "" : v);
		}
		if (s != null) {
			row.put("wait_num", str(s, "now_appoint"));
		}
		return row;
	}

	/** The categories whose parent is parentId, by gc_sort. */
	public static List<JSONObject> childClasses(Db db, String parentId) {
		List<JSONObject> out = db.where("goods_class", "gc_parent_id", parentId);
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Integer.compare(a.getIntValue("gc_sort"), b.getIntValue("gc_sort"));
			}
		});
		return out;
	}

	/** gcId and every category below it. */
	public static Set<String> classAndDescendants(Db db, String gcId) {
		Set<String> out = new HashSet<String>();
		List<String> todo = new ArrayList<String>();
		todo.add(gcId);
		while (!todo.isEmpty()) {
			String id = todo.remove(todo.size() - 1);
			if (out.add(id)) {
				for (JSONObject c : db.where("goods_class", "gc_parent_id", id)) {
					todo.add(c.getString("gc_id"));
				}
			}
		}
		return out;
	}

	/** The top-level category above gcId (gcId itself when it is top-level or unknown). */
	public static String topClass(Db db, String gcId) {
		String id = gcId;
		for (int i = 0; i < 10; i++) {
			JSONObject c = db.find("goods_class", "gc_id", id);
			if (c == null || "0".equals(c.getString("gc_parent_id"))) {
				return id;
			}
			id = c.getString("gc_parent_id");
		}
		return id;
	}

	/** Whether the goods is in category gcId or below it. */
	public static boolean inClass(Db db, JSONObject g, String gcId) {
		return classAndDescendants(db, gcId).contains(g.getString("gc_id"));
	}

	static String str(JSONObject o, String f) {
		String v = o.getString(f);
		return v == null ? "" : v;
	}
}
