// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Maintenance: maintain_Items (maintain/items), maintain_goods_List (maintain/goods_list) and
 * maintain_record (maintain/record).
 *
 * State: table "maintain_item" (seed cars.json): name, km, months, the item's interval in
 * kilometres and in months. Maintenance goods are the shop's goods of category 473 (保养) and its
 * sub-categories. Table "maintain_record": member_id, consume_day and any of car_wash,
 * car_maintain, car_hairdressing (the amounts), dated either by year and month or by months_ago
 * (months before the current one, so that seeded records stay recent).
 */
public class MaintainApi {
	/** The category whose goods are maintenance goods. */
	static final String MAINTAIN_CLASS = "473";

	/** The services a record may hold, in the order the app shows them. */
	static final String[] SERVICES = { "car_wash", "car_maintain", "car_hairdressing" };

	public static void register(Router r) {
		// maintain_Items (mileage in km, drive_date "yyyy-M" or "yyyy-MM-dd"): the items due at
		// the car's next service. That service comes at the next multiple of the shortest
		// kilometre interval above the mileage, and at the next multiple of the shortest month
		// interval above the car's age; an item is due when its own kilometre interval divides
		// the first or its month interval divides the second.
		r.on("maintain", "items", new Endpoint() {
			public Object handle(Req q) {
				long km = mileage(q.param("mileage"));
				int months = monthsOnRoad(q.param("drive_date"));
				List<JSONObject> items = q.db.table("maintain_item");
				long kmStep = Long.MAX_VALUE;
				int monthStep = Integer.MAX_VALUE;
				for (JSONObject it : items) {
					kmStep = Math.min(kmStep, it.getLongValue("km"));
					monthStep = Math.min(monthStep, it.getIntValue("months"));
				}
				JSONArray out = new JSONArray();
				if (items.isEmpty()) {
					return Reply.ok("baoyangItems", out);
				}
				long nextKm = (km / kmStep + 1) * kmStep;
				int nextMonth = (months / monthStep + 1) * monthStep;
				for (JSONObject it : items) {
					long k = it.getLongValue("km");
					int mo = it.getIntValue("months");
					if (k > 0 && nextKm % k == 0 || mo > 0 && nextMonth % mo == 0) {
						out.add(it.getString("name"));
					}
				}
				return Reply.ok("baoyangItems", out);
			}
		});

		// maintain_goods_List (lat, lng, curpage): the maintenance goods with their stores,
		// nearest store first (by goods id without a position), pages of 10.
		r.on("maintain", "goods_list", new Endpoint() {
			public Object handle(Req q) {
				final double lat = q.doubleParam("lat"), lng = q.doubleParam("lng");
				final boolean located = !Double.isNaN(lat) && !Double.isNaN(lng);
				Set<String> classes = GoodsApi.classAndDescendants(q.db, MAINTAIN_CLASS);
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject g : q.db.table("goods")) {
					if ("1".equals(g.getString("goods_state")) && classes.contains(g.getString("gc_id"))) {
						JSONObject row = GoodsApi.listRow(q.db, g);
						if (located) {
							row.put("instance", String.valueOf(Math.round(HomeApi.distance(row, lat, lng))));
						}
						rows.add(row);
					}
				}
				Collections.sort(rows, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						if (located) {
							int c = Double.compare(HomeApi.distance(a, lat, lng), HomeApi.distance(b, lat, lng));
							if (c != 0) {
								return c;
							}
						}
						return Long.compare(a.getLongValue("goods_id"), b.getLongValue("goods_id"));
					}
				});
				Page<JSONObject> p = Page.of(rows, q, 10);
				return Reply.paged(p, Reply.obj("goods_list", Reply.arr(p.rows)));
			}
		});

		// maintain_record (username, year, month): that member's records of that month, by day.
		// None (or an unknown member) answers an error without records.
		r.on("maintain", "record", new Endpoint() {
			public Object handle(Req q) {
				JSONObject m = q.db.memberByName(q.param("username", "").trim());
				if (m == null) {
					throw new ApiError("没有记录");
				}
				int year, month;
				try {
					year = Integer.parseInt(q.need("year", "请选择年份"));
					month = Integer.parseInt(q.need("month", "请选择月份"));
				} catch (NumberFormatException e) {
					throw new ApiError("日期有误");
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject rec : q.db.where("maintain_record", "member_id", m.getString("member_id"))) {
					int[] ym = yearMonth(rec);
					if (ym[0] == year && ym[1] == month) {
						rows.add(rec);
					}
				}
				if (rows.isEmpty()) {
					throw new ApiError("没有记录");
				}
				Collections.sort(rows, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return Integer.compare(a.getIntValue("consume_day"), b.getIntValue("consume_day"));
					}
				});
				JSONArray out = new JSONArray();
				for (JSONObject rec : rows) {
					JSONObject o = new JSONObject(true);
					for (String s : SERVICES) {
						if (rec.getString(s) != null) {
							o.put(s, rec.getString(s));
						}
					}
					o.put("consume_day", rec.getString("consume_day"));
					out.add(o);
				}
				return Reply.ok("records", out);
			}
		});
	}

	/** A record's {year, month}: its own, or months_ago months before the current month. */
	static int[] yearMonth(JSONObject rec) {
		if (rec.getString("year") != null && rec.getString("month") != null) {
			return new int[] { rec.getIntValue("year"), rec.getIntValue("month") };
		}
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -rec.getIntValue("months_ago"));
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1 };
	}

	/** The mileage in km; fails with "请填写行驶里程" when absent, not a number or negative. */
	static long mileage(String s) {
		try {
			long km = (long) Double.parseDouble(s.trim());
			if (km >= 0) {
				return km;
			}
		} catch (RuntimeException e) {
			// absent or not a number
		}
		throw new ApiError("请填写行驶里程");
	}

	/**
	 * Whole months from drive_date ("yyyy-M", "yyyy-MM" or "yyyy-MM-dd") to the current month,
	 * counted across year ends; fails for a missing, malformed or future date.
	 */
	static int monthsOnRoad(String date) {
		int y, m;
		try {
			String[] p = date.trim().split("-");
			y = Integer.parseInt(p[0]);
			m = Integer.parseInt(p[1]);
		} catch (RuntimeException e) {
			throw new ApiError("请选择上路时间");
		}
		if (m < 1 || m > 12) {
			throw new ApiError("请选择上路时间");
		}
		Calendar c = Calendar.getInstance();
		int months = (c.get(Calendar.YEAR) - y) * 12 + (c.get(Calendar.MONTH) + 1 - m);
		if (months < 0) {
			throw new ApiError("上路时间不能晚于当前月份");
		}
		return months;
	}
}
