// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The start and the four tabs: banner, Home, home_store, update (index/version), goods_class,
 * carSteward, carinfo, member_info, rongyun_token; and the update's download (/download/).
 */
public class HomeApi {
	private static final SecureRandom RANDOM = new SecureRandom();

	public static void register(Router r) {
		// banner: every banner, sorted by position (1 home, 2 mall, 3 butler) then id.
		r.on("index", "banner", new Endpoint() {
			public Object handle(Req q) {
				List<JSONObject> list = new ArrayList<JSONObject>(q.db.table("banner"));
				Collections.sort(list, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						int c = Integer.compare(a.getIntValue("position_id"), b.getIntValue("position_id"));
						return c != 0 ? c : Integer.compare(a.getIntValue("carousel_figure_id"), b.getIntValue("carousel_figure_id"));
					}
				});
				JSONArray out = new JSONArray();
				for (JSONObject b : list) {
					out.add(Reply.pick(b, "carousel_figure_id", "position_id", "url_type", "img_url", "link_url", "goods_id"));
				}
				return Reply.ok("class_list", out);
			}
		});

		// Home (&type=json): datas is the page's block list; [0] the home carousel, [1] home1,
		// [2] home2 with the three promotion tiles.
		r.on("index", "index", new Endpoint() {
			public Object handle(Req q) {
				JSONArray items = new JSONArray();
				for (JSONObject b : q.db.where("banner", "position_id", "1")) {
					items.add(Reply.obj("image", b.getString("img_url"), "type", "1".equals(b.getString("url_type")) ? "goods" : "url",
							"data", "1".equals(b.getString("url_type")) ? b.getString("goods_id") : b.getString("link_url")));
				}
				JSONArray blocks = new JSONArray();
				blocks.add(Reply.obj("adv_list", Reply.obj("item", items)));
				blocks.add(Reply.obj("home1", q.db.object("home1")));
				blocks.add(Reply.obj("home2", q.db.object("home2")));
				return Reply.ok(blocks);
			}
		});

		// home_store: the stores nearest first from the posted lat/lng, with distance (metres).
		r.on("index", "home_store", new Endpoint() {
			public Object handle(Req q) {
				final double lat = q.doubleParam("lat"), lng = q.doubleParam("lng");
				if (Double.isNaN(lat) || Double.isNaN(lng)) {
					throw new ApiError("定位信息错误");
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject s : q.db.table("store")) {
					JSONObject row = Reply.pick(s, "store_id", "store_name", "live_store_address", "live_store_lng",
							"live_store_lat", "store_avatar", "grade_id", "now_appoint", "service");
					row.put("distance", String.valueOf(Math.round(distance(s, lat, lng))));
					rows.add(row);
				}
				Collections.sort(rows, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return Long.compare(a.getLongValue("distance"), b.getLongValue("distance"));
					}
				});
				Page<JSONObject> p = Page.of(rows, q, 10);
				return Reply.paged(p, Reply.obj("data", Reply.arr(p.rows)));
			}
		});

		// update: the version the server holds against the posted one (the app posts its
		// versionName; a plain number is taken as a versionCode). Newer → the APK URL, which
		// the app offers in its "版本更新" dialog; otherwise "" (the app then shows nothing).
		r.on("index", "version", new Endpoint() {
			public Object handle(Req q) {
				JSONObject v = q.db.object("version");
				String posted = q.param("version", "").trim();
				boolean newer = posted.matches("\\d+")
						? v.getIntValue("version_code") > Integer.parseInt(posted)
						: compareVersions(v.getString("version_name"), posted) > 0;
				return Reply.data(newer ? v.getString("apk_url") : "");
			}
		});

		// the download that apk_url names: the file of the system property shop.apk (the build's
		// own linked apk, target/shopnc.apk, unless the build sets another); 404 when it is missing.
		r.onPath("/download/", new Endpoint() {
			public Object handle(Req q) throws Exception {
				File apk = new File(System.getProperty("shop.apk", "target/shopnc.apk"));
				return apk.isFile() ? Reply.raw(200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()))
						: Reply.raw(404, "text/plain", new byte[0]);
			}
		});

		// goods_class: without gc_id the top categories, with gc_id that category's children.
		r.on("goods", "goods_class", new Endpoint() {
			public Object handle(Req q) {
				String parent = q.param("gc_id", "0");
				if (parent.isEmpty()) {
					parent = "0";
				}
				return Reply.ok("class_list", Reply.arr(GoodsApi.childClasses(q.db, parent)));
			}
		});

		// carSteward: the vehicle of the member named by username ({} when none).
		r.on("member_car", "car_steward", new Endpoint() {
			public Object handle(Req q) {
				return Reply.ok("vehicleInfo", vehicleOf(q.db, q.param("username", "")));
			}
		});
		// carinfo: the app tells "no car yet" by a missing vehicle_type
		r.on("member_car", "carinfo", new Endpoint() {
			public Object handle(Req q) {
				JSONObject v = vehicleOf(q.db, q.param("username", ""));
				if ("".equals(v.getString("vehicle_type"))) {
					v.remove("vehicle_type");
				}
				return Reply.ok("vehicleInfo", v);
			}
		});

		// member_info (&key=): the member's info; a POST with member_truename saves the nickname.
		r.on("member_index", "member_info", new Endpoint() {
			public Object handle(Req q) {
				JSONObject m = q.needMember();
				if (q.has("member_truename")) {
					String mid = q.param("member_id");
					if (mid != null && !mid.isEmpty() && !mid.equals(m.getString("member_id"))) {
						throw new ApiError("会员信息错误");
					}
					String name = q.param("member_truename").trim();
					if (name.isEmpty()) {
						throw new ApiError("请输入昵称");
					}
					m.put("member_truename", name);
				}
				return Reply.ok("member_info", memberInfo(m));
			}
		});

		// rongyun_token: one chat token per user name (guests included), kept in table rong_token.
		r.on("rongyun", "token", new Endpoint() {
			public Object handle(Req q) {
				String user = q.need("username", "用户名不能为空");
				JSONObject row = q.db.find("rong_token", "username", user);
				if (row == null) {
					byte[] b = new byte[24];
					RANDOM.nextBytes(b);
					row = Reply.obj("username", user, "name", q.param("name", user), "icon", q.param("icon", ""),
							"token", java.util.Base64.getEncoder().encodeToString(b));
					q.db.table("rong_token").add(row);
				}
				return Reply.ok("token", row.getString("token"));
			}
		});
	}

	/** The member_info block the app reads: user_name (nickname, else login name), point, avator, member_id. */
	static JSONObject memberInfo(JSONObject m) {
		String nick = m.getString("member_truename");
		return Reply.obj("member_id", m.getString("member_id"),
				"user_name", nick == null || nick.isEmpty() ? m.getString("member_name") : nick,
				"point", m.getString("member_points") == null ? "0" : m.getString("member_points"),
				"avator", m.getString("member_avatar") == null ? "" : m.getString("member_avatar"));
	}

	/** The vehicle row (without member_id) of the member with that user name; empty when none. */
	static JSONObject vehicleOf(Db db, String username) {
		JSONObject m = db.memberByName(username);
		JSONObject v = m == null ? null : db.find("vehicle", "member_id", m.getString("member_id"));
		JSONObject out = new JSONObject(true);
		if (v != null) {
			out.putAll(v);
			out.remove("member_id");
		}
		return out;
	}

	/** Distance in metres from (lat,lng) to a row's live_store_lat/lng (huge when it has none). */
	static double distance(JSONObject store, double lat, double lng) {
		try {
			return Geo.distanceMeters(lat, lng, Double.parseDouble(store.getString("live_store_lat")),
					Double.parseDouble(store.getString("live_store_lng")));
		} catch (RuntimeException e) {
			return Double.MAX_VALUE / 4;
		}
	}

	/** Compares dotted versions numerically: "1.10" &gt; "1.9" &gt; "1.0" = "1". */
	static int compareVersions(String a, String b) {
		String[] x = a == null ? new String[0] : a.trim().split("\\.");
		String[] y = b == null ? new String[0] : b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(num(x, i), num(y, i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static int num(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		try {
			return Integer.parseInt(parts[i].replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
