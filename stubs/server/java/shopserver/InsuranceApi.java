// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Car insurance: insueance_bx_list (insurance/store_list), insueance_input (insurance/bx_input,
 * multipart) and insueance_info (insurance/bx_info); the uploaded photos are served under
 * /upload/.
 *
 * State: table "insurance_store" (seed insurance.json): store_id of each store that takes
 * insurance applications. Table "insurance_apply": one application per member, bx_id and
 * bx_member_id plus every part posted, by its name as sent; a file part's value is the URL of
 * the stored file. Table "upload": path, file_name, bytes (byte[]) of each file received.
 */
public class InsuranceApi {
	/** The fields of the app's Bx_Info, in its order; insueance_info answers them first. */
	static final String[] BX_FIELDS = { "bx_id", "bx_member_id", "bx_store_id", "bx_SFZH", "bx_username", "bx_CPH",
			"bx_CJH", "bx_FDJH", "bx_PPXH", "bx_mobile", "bx_add_time", "bx_SXRQ", "bx_SFZ_image", "bx_XCZ_image",
			"bx_CLSSX", "bx_DSZZRX", "bx_SJZWZRX", "bx_CKZWZRX", "bx_BLPSX", "bx_CLZRX", "bx_SSX", "bx_DQX", "bx_HHX" };

	public static void register(Router r) {
		// insueance_bx_list (key, lat, lng): the stores that take insurance applications, nearest
		// first (by store id without a position).
		r.on("insurance", "store_list", new Endpoint() {
			public Object handle(Req q) {
				q.needMember();
				final double lat = q.doubleParam("lat"), lng = q.doubleParam("lng");
				final boolean located = !Double.isNaN(lat) && !Double.isNaN(lng);
				List<JSONObject> stores = new ArrayList<JSONObject>();
				for (JSONObject i : q.db.table("insurance_store")) {
					JSONObject s = GoodsApi.store(q.db, i.getString("store_id"));
					if (s != null) {
						stores.add(s);
					}
				}
				Collections.sort(stores, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						if (located) {
							int c = Double.compare(HomeApi.distance(a, lat, lng), HomeApi.distance(b, lat, lng));
							if (c != 0) {
								return c;
							}
						}
						return Long.compare(a.getLongValue("store_id"), b.getLongValue("store_id"));
					}
				});
				JSONArray out = new JSONArray();
				for (JSONObject s : stores) {
					out.add(Reply.pick(s, "store_id", "store_name", "live_store_address"));
				}
				return Reply.ok("store_list", out);
			}
		});

		// insueance_input (multipart: key, the bx_* text parts, the photos bx_SFZ_image and
		// bx_XCZ_image): keeps every part as the member's application, replacing an earlier one
		// (its bx_id stays). The store must be one that takes applications.
		r.on("insurance", "bx_input", new Endpoint() {
			public Object handle(Req q) {
				String mid = q.memberId();
				String storeId = q.need("bx_store_id", "请选择服务门店");
				if (q.db.find("insurance_store", "store_id", storeId) == null) {
					throw new ApiError("该门店不受理车险");
				}
				JSONObject old = q.db.find("insurance_apply", "bx_member_id", mid);
				String bxId = old == null ? q.db.nextId("insurance_apply", "bx_id") : old.getString("bx_id");
				JSONObject app = new JSONObject(true);
				app.put("bx_id", bxId);
				app.put("bx_member_id", mid);
				for (Map.Entry<String, String> e : q.params.entrySet()) {
					String name = e.getKey();
					if (!name.equals("act") && !name.equals("op") && !name.equals("key")) {
						app.put(name, e.getValue());
					}
				}
				for (Map.Entry<String, byte[]> e : q.files.entrySet()) {
					String name = e.getKey();
					String fileName = q.fileNames.get(e.getKey());
					String path = "/upload/insurance/" + bxId + "/" + name + extension(fileName);
					JSONObject up = q.db.find("upload", "path", path);
					if (up != null) {
						q.db.remove("upload", up);
					}
					q.db.insert("upload", null, Reply.obj("path", path, "file_name", fileName, "bytes", e.getValue()));
					app.put(name, q.db.base() + path);
				}
				app.put("bx_time", String.valueOf(Db.now()));
				if (old != null) {
					q.db.remove("insurance_apply", old);
				}
				q.db.insert("insurance_apply", "bx_id", app);
				return Reply.ok("contents", "更新成功");
			}
		});

		// insueance_info (key): the member's application, the Bx_Info fields first.
		r.on("insurance", "bx_info", new Endpoint() {
			public Object handle(Req q) {
				JSONObject app = q.db.find("insurance_apply", "bx_member_id", q.memberId());
				if (app == null) {
					throw new ApiError("您还没有提交车险资料");
				}
				JSONObject out = Reply.pick(app, BX_FIELDS);
				for (Map.Entry<String, Object> e : app.entrySet()) {
					if (!out.containsKey(e.getKey())) {
						out.put(e.getKey(), e.getValue());
					}
				}
				return Reply.ok("bx_info", out);
			}
		});

		// The files received, by the URL that the application holds.
		r.onPath("/upload/", new Endpoint() {
			public Object handle(Req q) {
				JSONObject up = q.db.find("upload", "path", q.path);
				if (up == null) {
					return Reply.raw(404, "text/plain; charset=utf-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
				}
				String type = up.getString("path").endsWith(".png") ? "image/png" : "image/jpeg";
				return Reply.raw(200, type, (byte[]) up.get("bytes"));
			}
		});
	}

	/** ".jpg" for a file name ending so (".png" likewise), else ".jpg". */
	static String extension(String fileName) {
		return fileName != null && fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
	}
}
