// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Each member's addresses and the region tree: addrList (member_address/address_list),
 * address_list (member_address/area_list), add_address, edit_address, del_address,
 * default_address, search_store (stores of a district), shippingAddr (member_buy/change_address).
 */
public class AddressApi {
	static final String[] FIELDS = { "address_id", "member_id", "true_name", "area_id", "city_id", "area_info",
			"address", "tel_phone", "mob_phone", "is_default", "dlyp_id" };

	public static void register(Router r) {
		// addrList: the member's addresses, the default first.
		r.on("member_address", "address_list", new Endpoint() {
			public Object handle(Req q) {
				JSONArray out = new JSONArray();
				List<JSONObject> list = q.db.where("address", "member_id", q.memberId());
				for (JSONObject a : list) {
					if ("1".equals(a.getString("is_default"))) {
						out.add(Reply.pick(a, FIELDS));
					}
				}
				for (JSONObject a : list) {
					if (!"1".equals(a.getString("is_default"))) {
						out.add(Reply.pick(a, FIELDS));
					}
				}
				return Reply.ok("address_list", out);
			}
		});

		// address_list (area_list): the regions under area_id ("" = the provinces).
		r.on("member_address", "area_list", new Endpoint() {
			public Object handle(Req q) {
				q.needMember();
				String parent = q.param("area_id", "").trim();
				JSONArray out = new JSONArray();
				for (JSONObject a : q.db.where("area", "area_parent_id", parent.isEmpty() ? "0" : parent)) {
					out.add(Reply.pick(a, "area_id", "area_name"));
				}
				return Reply.ok("area_list", out);
			}
		});

		// add_address: a new address of the member; the first one becomes the default.
		r.on("member_address", "address_add", new Endpoint() {
			public Object handle(Req q) {
				String mid = q.memberId();
				JSONObject a = new JSONObject(true);
				a.put("member_id", mid);
				fill(q, a);
				a.put("is_default", q.db.where("address", "member_id", mid).isEmpty() ? "1" : "0");
				a.put("dlyp_id", "0");
				q.db.insert("address", "address_id", a);
				return Reply.ok("address_id", a.getString("address_id"));
			}
		});

		// edit_address: changes one of the member's addresses.
		r.on("member_address", "address_edit", new Endpoint() {
			public Object handle(Req q) {
				JSONObject a = own(q);
				fill(q, a);
				return Reply.data("success");
			}
		});

		// del_address: removes one; if it was the default, the oldest left becomes the default.
		r.on("member_address", "address_del", new Endpoint() {
			public Object handle(Req q) {
				JSONObject a = own(q);
				q.db.remove("address", a);
				List<JSONObject> left = q.db.where("address", "member_id", a.getString("member_id"));
				if ("1".equals(a.getString("is_default")) && !left.isEmpty()) {
					left.get(0).put("is_default", "1");
				}
				return Reply.data("success");
			}
		});

		// default_address: that address becomes the member's only default.
		r.on("member_address", "address_default", new Endpoint() {
			public Object handle(Req q) {
				JSONObject a = own(q);
				for (JSONObject o : q.db.where("address", "member_id", a.getString("member_id"))) {
					o.put("is_default", o == a ? "1" : "0");
				}
				return Reply.data("success");
			}
		});

		// search_store: the stores of district area_id (within province_id when given); when the
		// district has none, the stores of its city.
		r.on("store", "search_store", new Endpoint() {
			public Object handle(Req q) {
				q.needMember();
				String district = q.need("area_id", "请选择地区");
				String province = q.param("province_id", "").trim();
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject s : q.db.where("store", "area_id", district)) {
					if (province.isEmpty() || province.equals(s.getString("province_id"))) {
						found.add(s);
					}
				}
				if (found.isEmpty()) {
					JSONObject d = q.db.find("area", "area_id", district);
					if (d != null) {
						for (JSONObject s : q.db.where("store", "city_id", d.getString("area_parent_id"))) {
							if (province.isEmpty() || province.equals(s.getString("province_id"))) {
								found.add(s);
							}
						}
					}
				}
				JSONArray out = new JSONArray();
				for (JSONObject s : found) {
					JSONObject row = Reply.pick(s, "store_id", "store_name", "area_info", "store_avatar", "live_store_lng",
							"live_store_lat", "store_phone");
					row.put("store_address", s.getString("live_store_address"));
					out.add(row);
				}
				return Reply.ok("store_list", out);
			}
		});

		// shippingAddr: the freight of each store (from freight_hash) for the chosen city/area,
		// and the cash-on-delivery hashes that buy_step2 takes back. Online payment only.
		r.on("member_buy", "change_address", new Endpoint() {
			public Object handle(Req q) {
				String mid = q.memberId();
				JSONObject freight = Hash.decode(q.param("freight_hash"));
				if (freight == null) {
					throw new ApiError("运费信息错误");
				}
				String city = q.param("city_id", "").trim();
				String area = q.param("area_id", "").trim();
				if (q.db.find("area", "area_id", city) == null && q.db.find("area", "area_id", area) == null) {
					throw new ApiError("地区不存在");
				}
				JSONObject content = new JSONObject(true);
				JSONObject batch = new JSONObject(true);
				JSONObject offBatch = new JSONObject(true);
				// Each store's freight is copied unchanged from freight_hash, and allow_offpay is
				// always "0". The city and area only have to exist, so choosing another address
				// never changes the amounts. The shop's server works the freight out again for the
				// new city.
				for (String store : freight.keySet()) {
					content.put(store, freight.getString(store));
					batch.put(store, false);
					offBatch.put(store, "0");
				}
				String offpay = Hash.encode(Reply.obj("member_id", mid, "city_id", city, "area_id", area, "allow_offpay", "0"));
				return Reply.ok("state", "success", "content", content, "allow_offpay", "0", "allow_offpay_batch", batch,
						"offpay_hash", offpay, "offpay_hash_batch", Hash.encode(offBatch));
			}
		});
	}

	/** The member's address named by address_id, or ApiError. */
	static JSONObject own(Req q) {
		String mid = q.memberId();
		JSONObject a = q.db.find("address", "address_id", q.param("address_id", ""));
		if (a == null || !mid.equals(a.getString("member_id"))) {
			throw new ApiError("地址不存在");
		}
		return a;
	}

	/** Sets the address fields from the request, checking the required ones. */
	static void fill(Req q, JSONObject a) {
		String name = q.need("true_name", "请填写收货人姓名");
		String area = q.need("area_id", "请选择所在地区");
		String address = q.need("address", "请填写详细地址");
		String mob = q.param("mob_phone", "").trim();
		String tel = q.param("tel_phone", "").trim();
		if (mob.isEmpty() && tel.isEmpty()) {
			throw new ApiError("请填写联系电话");
		}
		JSONObject district = q.db.find("area", "area_id", area);
		if (district == null) {
			throw new ApiError("所在地区不存在");
		}
		String city = q.param("city_id", "").trim();
		if (city.isEmpty()) {
			city = district.getString("area_parent_id");
		}
		String info = q.param("area_info", "").trim();
		a.put("true_name", name);
		a.put("area_id", area);
		a.put("city_id", city);
		a.put("area_info", info.isEmpty() ? areaInfo(q.db, area) : info);
		a.put("address", address);
		a.put("tel_phone", tel);
		a.put("mob_phone", mob);
	}

	/** "省 市 区" of a district id. */
	static String areaInfo(Db db, String areaId) {
		StringBuilder sb = new StringBuilder();
		JSONObject a = db.find("area", "area_id", areaId);
		while (a != null) {
			sb.insert(0, sb.length() == 0 ? a.getString("area_name") : a.getString("area_name") + " ");
			a = "0".equals(a.getString("area_parent_id")) ? null : db.find("area", "area_id", a.getString("area_parent_id"));
		}
		return sb.toString();
	}
}
