// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Cars: car_brand (car/carBrandList), car_series (car/carSeriesList), car_type (car/carTypeList),
 * carinfo_edit (member_car/carinfo_edit) and the traffic-violation page CarWeiZhang (car/weizhang).
 *
 * State: table "car_brand" (seed cars.json): make_name, letter (pinyin initial), hot ("1"/"0"),
 * make_img, series [{model_name, types [type_name...]}]. Table "vehicle" (shared with carinfo and
 * carSteward, which the core answers): one row per member. Table "violation": license_number, time,
 * place, act, fen, money, handled ("1" = dealt with).
 */
public class CarApi {
	/** The fields of a vehicle row, as carinfo and carSteward answer them. */
	static final String[] VEHICLE_FIELDS = { "license_number", "vehicle_type", "owner_mobile", "vehicle_frame_no",
			"buy_date", "vehicle_mileage", "insure_date", "engine_number", "brand_image" };

	/** The fields carinfo_edit may change. */
	static final String[] EDIT_FIELDS = { "license_number", "vehicle_type", "vehicle_frame_no", "vehicle_mileage",
			"engine_number", "buy_date" };

	public static void register(Router r) {
		// car_brand: every brand under its letter (A..Z, empty letters as empty arrays), the hot
		// brands under "hot", and every brand's image by name under carBrand_images.
		r.on("car", "carBrandList", new Endpoint() {
			public Object handle(Req q) {
				JSONObject list = new JSONObject(true);
				JSONArray hot = new JSONArray();
				list.put("hot", hot);
				for (char c = 'A'; c <= 'Z'; c++) {
					list.put(String.valueOf(c), new JSONArray());
				}
				JSONObject images = new JSONObject(true);
				for (JSONObject b : q.db.table("car_brand")) {
					JSONObject row = Reply.pick(b, "make_name", "make_img");
					String letter = b.getString("letter").trim().toUpperCase();
					JSONArray group = list.getJSONArray(letter);
					if (group == null) {
						group = new JSONArray();
						list.put(letter, group);
					}
					group.add(row);
					if ("1".equals(b.getString("hot"))) {
						hot.add(row);
					}
					images.put(b.getString("make_name"), b.getString("make_img"));
				}
				return Reply.ok("carBrandList", list, "carBrand_images", images);
			}
		});

		// car_series (&carBrand=NAME): the brand's series.
		r.on("car", "carSeriesList", new Endpoint() {
			public Object handle(Req q) {
				JSONObject brand = brand(q.db, q.need("carBrand", "请选择品牌"));
				JSONArray out = new JSONArray();
				for (JSONObject s : series(brand)) {
					out.add(Reply.obj("model_name", s.getString("model_name")));
				}
				return Reply.ok("carSeriesList", out);
			}
		});

		// car_type (&carBrand=NAME&carSeries=NAME): the types of that series.
		r.on("car", "carTypeList", new Endpoint() {
			public Object handle(Req q) {
				JSONObject brand = brand(q.db, q.need("carBrand", "请选择品牌"));
				String name = q.need("carSeries", "请选择车系");
				for (JSONObject s : series(brand)) {
					if (name.equals(s.getString("model_name"))) {
						JSONArray out = new JSONArray();
						for (Object t : s.getJSONArray("types")) {
							out.add(Reply.obj("type_name", String.valueOf(t)));
						}
						return Reply.ok("carTypeList", out);
					}
				}
				throw new ApiError("车系不存在");
			}
		});

		// carinfo_edit (POST member_name and the vehicle fields): updates the member's vehicle, or
		// adds one. An absent or empty field keeps the stored value. brand_image follows
		// vehicle_type's brand. An unknown member answers info "保存失败".
		r.on("member_car", "carinfo_edit", new Endpoint() {
			public Object handle(Req q) {
				JSONObject m = q.db.memberByName(q.param("member_name", "").trim());
				if (m == null) {
					return Reply.ok("info", "保存失败");
				}
				String mid = m.getString("member_id");
				JSONObject v = q.db.find("vehicle", "member_id", mid);
				if (v == null) {
					v = new JSONObject(true);
					v.put("member_id", mid);
					for (String f : VEHICLE_FIELDS) {
						v.put(f, "");
					}
					v.put("owner_mobile", m.getString("member_mobile") == null ? "" : m.getString("member_mobile"));
					q.db.insert("vehicle", null, v);
				}
				for (String f : EDIT_FIELDS) {
					String val = q.param(f);
					if (val != null && !val.trim().isEmpty()) {
						v.put(f, val.trim());
					}
				}
				String img = brandImage(q.db, v.getString("vehicle_type"));
				if (img != null) {
					v.put("brand_image", img);
				}
				return Reply.ok("info", "保存成功");
			}
		});

		// CarWeiZhang: the traffic-violation query page the app's web view loads. With
		// &license_number=PLATE it lists that plate's violations and the unsettled totals.
		r.on("car", "weizhang", new Endpoint() {
			public Object handle(Req q) {
				String plate = q.param("license_number", "").trim();
				StringBuilder h = new StringBuilder();
				h.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
						.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
						.append("<title>违章查询</title></head><body>")
						.append("<h3>违章查询</h3>")
						.append("<form id=\"query\" method=\"get\" action=\"/mobile/index.php\">")
						.append("<input type=\"hidden\" name=\"act\" value=\"car\">")
						.append("<input type=\"hidden\" name=\"op\" value=\"weizhang\">")
						.append("车牌号 <input name=\"license_number\" value=\"").append(html(plate)).append("\">")
						.append(" <button type=\"submit\">查询</button></form>")
						.append("<p id=\"tip\"></p>");
				if (!plate.isEmpty()) {
					List<JSONObject> rows = violations(q.db, plate);
					if (rows.isEmpty()) {
						h.append("<p>").append(html(plate)).append(" 暂无违章记录</p>");
					} else {
						int fen = 0, money = 0, open = 0;
						h.append("<table border=\"1\"><tr><th>时间</th><th>地点</th><th>违章行为</th><th>扣分</th><th>罚款</th><th>状态</th></tr>");
						for (JSONObject v : rows) {
							boolean handled = "1".equals(v.getString("handled"));
							if (!handled) {
								open++;
								fen += v.getIntValue("fen");
								money += v.getIntValue("money");
							}
							h.append("<tr><td>").append(html(v.getString("time"))).append("</td><td>")
									.append(html(v.getString("place"))).append("</td><td>")
									.append(html(v.getString("act"))).append("</td><td>")
									.append(html(v.getString("fen"))).append("</td><td>")
									.append(html(v.getString("money"))).append("</td><td>")
									.append(handled ? "已处理" : "未处理").append("</td></tr>");
						}
						h.append("</table><p>").append(html(plate)).append(" 共").append(rows.size())
								.append("条违章，未处理").append(open).append("条，罚款").append(money)
								.append("元，扣").append(fen).append("分</p>");
					}
				}
				h.append("<script>document.getElementById('query').onsubmit=function(){")
						.append("if(!this.license_number.value.replace(/\\s/g,'')){")
						.append("document.getElementById('tip').innerHTML='请输入车牌号';return false;}return true;};")
						.append("</script></body></html>");
				return Reply.raw(200, "text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	/** The brand of that name; fails with "品牌不存在". */
	static JSONObject brand(Db db, String name) {
		JSONObject b = db.find("car_brand", "make_name", name);
		if (b == null) {
			throw new ApiError("品牌不存在");
		}
		return b;
	}

	static List<JSONObject> series(JSONObject brand) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = brand.getJSONArray("series");
		if (a != null) {
			for (int i = 0; i < a.size(); i++) {
				out.add(a.getJSONObject(i));
			}
		}
		return out;
	}

	/**
	 * The image of the brand that vehicleType starts with ("大众 朗逸 ..." from the choose-car
	 * screens, "大众,朗逸 ..." from the car-info dialog); the longest brand name wins; null if none.
	 */
	static String brandImage(Db db, String vehicleType) {
		if (vehicleType == null) {
			return null;
		}
		JSONObject best = null;
		for (JSONObject b : db.table("car_brand")) {
			String n = b.getString("make_name");
			if (vehicleType.startsWith(n) && (best == null || n.length() > best.getString("make_name").length())) {
				best = b;
			}
		}
		return best == null ? null : best.getString("make_img");
	}

	/** The violations of a plate (spaces and letter case ignored), oldest first as seeded. */
	static List<JSONObject> violations(Db db, String plate) {
		String p = plate.replaceAll("\\s", "").toUpperCase();
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject v : db.table("violation")) {
			if (p.equals(v.getString("license_number").replaceAll("\\s", "").toUpperCase())) {
				out.add(v);
			}
		}
		return out;
	}

	static String html(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
