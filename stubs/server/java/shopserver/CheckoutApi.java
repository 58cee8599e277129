// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Checkout: buy_step1 / buy_step2 (physical goods, cart_id "goods_id|num"),
 * check_password (deposit pay password), member_vr_buy buy_step2 / buy_step3 (service goods,
 * incl. paying with a service card), appoint_time (bookings per slot), appoint_add (booking on a
 * paid service order) and invoice_list. State: see {@link Trade}.
 */
public class CheckoutApi {

	public static void register(Router r) {
		// buySteps1: the preview of a direct purchase, grouped by store, with the default address.
		r.on("member_buy", "buy_step1", new Endpoint() {
			public Object handle(Req q) {
				JSONObject m = q.needMember();
				Map<String, List<JSONObject>> byStore = cart(q);
				JSONObject stores = new JSONObject(true);
				JSONObject freights = new JSONObject(true);
				for (Map.Entry<String, List<JSONObject>> e : byStore.entrySet()) {
					String storeId = e.getKey();
					double goods = goodsAmount(e.getValue());
					// Freight here is only each line's goods_freight added up, whatever the
					// address or quantity. For example, two lines with freight 5 and 8 give 13.
					// The shop's server can also price freight from templates by area.
					double freight = freight(e.getValue());
					JSONArray list = new JSONArray();
					for (JSONObject line : e.getValue()) {
						list.add(lineOut(line));
					}
					JSONObject s = Trade.store(q.db, storeId);
					stores.put(storeId, Reply.obj("store_id", storeId, "store_name", Trade.str(s, "store_name"),
							"goods_list", list, "store_goods_amount", Trade.money(goods), "store_freight",
							Trade.money(freight), "store_goods_total", Trade.money(goods + freight),
							"store_voucher_list", Trade.storeVoucherList(q.db, m.getString("member_id"), storeId, goods)));
					freights.put(storeId, Trade.money(freight));
				}
				JSONObject addr = defaultAddress(q.db, m.getString("member_id"));
				return Reply.ok("store_cart_list", stores, "address_info", Reply.pick(addr == null ? new JSONObject() : addr,
						AddressApi.FIELDS), "freight_hash", Hash.encode(freights), "vat_hash",
						Hash.encode(Reply.obj("member_id", m.getString("member_id"), "allow_vat", "0")),
						"ifshow_offpay", false, "available_predeposit", Trade.str(m, "available_predeposit"));
			}
		});

		// buySteps2: creates one order per store under one pay_sn (state 10), or pays it from the
		// deposit (pd_pay 1 + password; state 20).
		r.on("member_buy", "buy_step2", new Endpoint() {
			public Object handle(Req q) {
				JSONObject m = q.needMember();
				String mid = m.getString("member_id");
				Map<String, List<JSONObject>> byStore = cart(q);
				JSONObject addr = q.db.find("address", "address_id", Trade.given(q, "address_id"));
				if (addr == null || !mid.equals(addr.getString("member_id"))) {
					throw new ApiError("请选择收货地址");
				}
				boolean pd = "1".equals(Trade.given(q, "pd_pay"));
				if (pd) {
					Trade.checkPayPassword(m, q.param("password"));
				}
				// Work out every order before changing anything, so a refusal leaves no trace.
				List<JSONObject> vouchers = new ArrayList<JSONObject>();
				List<Double> amounts = new ArrayList<Double>();
				double total = 0;
				for (Map.Entry<String, List<JSONObject>> e : byStore.entrySet()) {
					double goods = goodsAmount(e.getValue());
					JSONObject v = Trade.voucherFor(q, m, e.getKey(), goods);
					double vp = v == null ? 0 : Math.min(Trade.num(v, "voucher_price"), goods);
					double amount = goods + freight(e.getValue()) - vp;
					vouchers.add(v);
					amounts.add(amount);
					total += amount;
				}
				if (Trade.given(q, "voucher") != null && allNull(vouchers)) {
					throw new ApiError("代金券不可用");
				}
				if (pd && Trade.num(m, "available_predeposit") + 1e-9 < total) {
					throw new ApiError("预存款余额不足");
				}
				String paySn = Trade.serial(q.db, "8");
				long now = Db.now();
				int i = 0;
				for (Map.Entry<String, List<JSONObject>> e : byStore.entrySet()) {
					String storeId = e.getKey();
					JSONObject s = Trade.store(q.db, storeId);
					JSONObject v = vouchers.get(i);
					double amount = amounts.get(i++);
					double goods = goodsAmount(e.getValue());
					double vp = v == null ? 0 : Math.min(Trade.num(v, "voucher_price"), goods);
					JSONObject o = Reply.obj("order_sn", Trade.serial(q.db, "2"), "pay_sn", paySn, "store_id", storeId,
							"store_name", Trade.str(s, "store_name"), "buyer_id", mid, "buyer_name", m.getString("member_name"),
							"add_time", String.valueOf(now), "payment_code", "online", "payment_time", "0",
							"finnshed_time", "0", "goods_amount", Trade.money(goods), "shipping_fee",
							Trade.money(freight(e.getValue())), "voucher_price", Trade.money(vp), "voucher_id",
							v == null ? "0" : v.getString("voucher_id"), "pd_amount", "0.00", "order_amount",
							Trade.money(amount), "order_state", "10", "evaluation_state", "0", "refund_state", "0",
							"lock_state", "0", "refund_amount", "0.00", "address_id", addr.getString("address_id"),
							"reciver_name", Trade.str(addr, "true_name"), "reciver_info", Trade.str(addr, "area_info") + " "
									+ Trade.str(addr, "address") + " " + Trade.str(addr, "mob_phone"),
							"shipping_code", "", "express_id", "0");
					q.db.insert("order", "order_id", o);
					String orderId = o.getString("order_id");
					double left = vp;
					List<JSONObject> lines = e.getValue();
					for (int k = 0; k < lines.size(); k++) {
						JSONObject line = lines.get(k);
						double lineTotal = line.getDoubleValue("total");
						double share = k == lines.size() - 1 ? left : Math.round(vp * lineTotal / goods * 100) / 100.0;
						left -= share;
						JSONObject g = line.getJSONObject("goods");
						q.db.insert("order_goods", "rec_id", Reply.obj("order_id", orderId, "goods_id", g.getString("goods_id"),
								"goods_name", g.getString("goods_name"), "goods_price", Trade.money(Trade.price(g)), "goods_num",
								String.valueOf(line.getIntValue("num")), "goods_pay_price", Trade.money(lineTotal - share),
								"goods_image", Trade.str(g, "goods_image"), "goods_image_url", Trade.str(g, "goods_image_url"),
								"store_id", storeId, "buyer_id", mid, "gc_id", Trade.str(g, "gc_id")));
						g.put("goods_storage", String.valueOf(Trade.intOf(g, "goods_storage") - line.getIntValue("num")));
					}
					if (v != null) {
						Trade.useVoucher(v, orderId);
					}
					if (pd) {
						Trade.payFromDeposit(q.db, m, amount, o.getString("order_sn"), "下单，支付预存款，订单号: " + o.getString("order_sn"));
						OrderApi.markPaid(q.db, o, "predeposit");
					}
				}
				return Reply.ok("pay_sn", paySn);
			}
		});

		// check_password: the deposit pay password (AdvanceDepositDialog posts key + password).
		r.on("member_buy", "check_password", new Endpoint() {
			public Object handle(Req q) {
				Trade.checkPayPassword(q.needMember(), q.param("password"));
				return Reply.data("success");
			}
		});

		// vr_buy_step2: the preview of a service purchase: goods, store, member, a usable service
		// card, the wash specs of the goods' family, usable vouchers.
		r.on("member_vr_buy", "buy_step2", new Endpoint() {
			public Object handle(Req q) {
				JSONObject m = q.needMember();
				JSONObject g = virtualGoods(q);
				int num = Math.max(1, q.intParam("quantity", 1));
				JSONObject s = Trade.store(q.db, g.getString("store_id"));
				double price = Trade.price(g);
				JSONObject spec = g.getJSONObject("goods_spec");
				JSONObject info = Reply.obj("goods_id", g.getString("goods_id"), "goods_name", g.getString("goods_name"),
						"goods_jingle", Trade.str(g, "goods_jingle"), "gc_id", GoodsApi.topClass(q.db, g.getString("gc_id")),
						"store_id", g.getString("store_id"), "store_name", Trade.str(s, "store_name"), "goods_price",
						Trade.money(Trade.num(g, "goods_price")), "goods_promotion_price", Trade.money(price), "quantity",
						String.valueOf(num), "goods_total", Trade.money(price * num), "goods_storage", Trade.str(g, "goods_storage"),
						"goods_image_url", Trade.str(g, "goods_image_url"), "goods_spec", spec == null ? new JSONObject() : spec);
				JSONObject specList = new JSONObject(true);
				String common = Trade.str(g, "goods_commonid");
				for (JSONObject o : q.db.table("goods")) {
					JSONObject os = o.getJSONObject("goods_spec");
					if (!common.isEmpty() && common.equals(o.getString("goods_commonid")) && !"0".equals(o.getString("goods_state"))
							&& os != null && !os.isEmpty()) {
						specList.put(os.keySet().iterator().next(), o.getString("goods_id"));
					}
				}
				JSONObject out = Reply.obj("goods_info", info, "store_info", Reply.pick(s, "store_id", "store_name",
						"live_store_address", "live_store_tel", "live_store_lat", "live_store_lng"), "member_info",
						Reply.obj("member_id", m.getString("member_id"), "member_name", m.getString("member_name"),
								"member_mobile", Trade.str(m, "member_mobile"), "available_predeposit",
								Trade.str(m, "available_predeposit")), "spec_list", specList, "store_voucher_list",
						Trade.storeVoucherList(q.db, m.getString("member_id"), g.getString("store_id"), price * num));
				for (JSONObject c : Trade.memberCards(q.db, m.getString("member_id"))) {
					int slot = Trade.slotFor(c, g.getString("goods_id"));
					if (slot > 0) {
						out.put("service_card_info", Reply.obj("service_card_apply_id", c.getString("service_card_apply_id"),
								"service_card_numtag", String.valueOf(slot), "service_card_name", Trade.str(c, "service_card_name"),
								"service_card_num", Trade.str(c, "service_card_num" + slot)));
						break;
					}
				}
				return Reply.ok(out);
			}
		});

		// vr_buy_step3: creates the service order (state 10), pays it from the deposit (pd_pay 1 +
		// password) or with a service card (userservicepay 1), both giving state 20 and a code.
		r.on("member_vr_buy", "buy_step3", new Endpoint() {
			public Object handle(Req q) {
				JSONObject m = q.needMember();
				String mid = m.getString("member_id");
				JSONObject g = virtualGoods(q);
				int num = Math.max(1, q.intParam("quantity", 1));
				String storeId = g.getString("store_id");
				JSONObject s = Trade.store(q.db, storeId);
				String appointStore = Trade.given(q, "appoint_store_id");
				if (appointStore == null || GoodsApi.store(q.db, appointStore) == null) {
					appointStore = storeId;
				}
				String time = Trade.given(q, "appoint_starttime");
				if (time != null) {
					Trade.checkSlotTime(time);
					Trade.checkSlotFree(q.db, appointStore, time, null);
				}
				if (Trade.intOf(g, "goods_storage") < num) {
					throw new ApiError("库存不足");
				}
				boolean byCard = "1".equals(Trade.given(q, "userservicepay"));
				boolean pd = !byCard && "1".equals(Trade.given(q, "pd_pay"));
				double goodsTotal = Trade.price(g) * num;
				JSONObject card = null;
				int slot = 0;
				JSONObject v = null;
				double vp = 0;
				if (byCard) {
					String apply = Trade.given(q, "service_card_apply_id");
					String tag = Trade.given(q, "service_card_numtag");
					String gid = g.getString("goods_id");
					for (JSONObject c : Trade.memberCards(q.db, mid)) {
						if (apply != null && !apply.equals(c.getString("service_card_apply_id"))) {
							continue;
						}
						// The slot the preview named, else any slot of the card for this goods.
						int sl = tag != null && tag.matches("[1-5]") && gid.equals(c.getString("goods_id" + tag))
								? Integer.parseInt(tag) : Trade.slotFor(c, gid);
						if (sl > 0 && Trade.intOf(c, "service_card_num" + sl) >= num) {
							card = c;
							slot = sl;
							break;
						}
					}
					if (card == null) {
						throw new ApiError("该商品不能使用服务卡");
					}
				} else {
					v = Trade.voucherFor(q, m, storeId, goodsTotal);
					if (v == null && Trade.given(q, "voucher") != null) {
						throw new ApiError("代金券不可用");
					}
					vp = v == null ? 0 : Math.min(Trade.num(v, "voucher_price"), goodsTotal);
				}
				double amount = byCard ? 0 : goodsTotal - vp;
				if (pd) {
					Trade.checkPayPassword(m, q.param("password"));
					if (Trade.num(m, "available_predeposit") + 1e-9 < amount) {
						throw new ApiError("预存款余额不足");
					}
				}
				String phone = Trade.given(q, "buyer_phone");
				JSONObject o = Reply.obj("order_sn", Trade.serial(q.db, "7"), "buyer_id", mid, "buyer_name",
						m.getString("member_name"), "store_id", storeId, "store_name", Trade.str(s, "store_name"), "goods_id",
						g.getString("goods_id"), "goods_name", g.getString("goods_name"), "goods_price",
						Trade.money(Trade.price(g)), "goods_num", String.valueOf(num), "goods_image_url",
						Trade.str(g, "goods_image_url"), "gc_id", Trade.str(g, "gc_id"), "goods_amount",
						Trade.money(goodsTotal), "voucher_price", Trade.money(vp), "voucher_id", v == null ? "0"
								: v.getString("voucher_id"), "pd_amount", "0.00", "order_amount", Trade.money(amount),
						"order_state", "10", "payment_code", "online", "add_time", String.valueOf(Db.now()), "payment_time", "0",
						"finnshed_time", "0", "buyer_phone", phone == null ? "" : phone, "appoint_mobile", "",
						"appoint_plates",
						Trade.given(q, "appoint_plates") == null ? "" : Trade.given(q, "appoint_plates"),
						"appoint_starttime", time == null ? "" : time, "appoint_store_id", appointStore, "is_service_card",
						byCard || q.db.find("service_card", "goods_id", g.getString("goods_id")) != null ? "1" : "0",
						"service_card_apply_id", card == null ? "0" : card.getString("service_card_apply_id"),
						"refund_state", "0");
				String mobile = Trade.given(q, "appoint_mobile");
				o.put("appoint_mobile", mobile == null ? (phone == null ? "" : phone) : mobile);
				q.db.insert("vr_order", "order_id", o);
				g.put("goods_storage", String.valueOf(Trade.intOf(g, "goods_storage") - num));
				if (v != null) {
					Trade.useVoucher(v, o.getString("order_id"));
				}
				if (byCard) {
					card.put("service_card_num" + slot, String.valueOf(Trade.intOf(card, "service_card_num" + slot) - num));
					OrderApi.markVrPaid(q.db, o, "service_card");
				} else if (pd) {
					Trade.payFromDeposit(q.db, m, amount, o.getString("order_sn"), "下单，支付预存款，订单号: " + o.getString("order_sn"));
					OrderApi.markVrPaid(q.db, o, "predeposit");
				}
				return Reply.ok("order_id", o.getString("order_id"), "order_sn", o.getString("order_sn"), "order_amount",
						o.getString("order_amount"));
			}
		});

		// subscribe_time (GET store_id, appoint_starttime = "yyyy-MM-dd"): bookings per slot.
		r.on("member_yuyue", "appoint_time", new Endpoint() {
			public Object handle(Req q) {
				String storeId = Trade.given(q, "store_id");
				if (storeId == null || GoodsApi.store(q.db, storeId) == null) {
					throw new ApiError("店铺不存在");
				}
				String date = Trade.given(q, "appoint_starttime");
				if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
					throw new ApiError("日期不正确");
				}
				date = date.substring(0, 10);
				JSONObject counts = new JSONObject(true);
				for (int k = 1; k <= 12; k++) {
					counts.put(String.valueOf(k), "0");
				}
				for (JSONObject o : q.db.table("vr_order")) {
					String t = Trade.str(o, "appoint_starttime");
					String key = Trade.slotKey(t);
					if (!"0".equals(o.getString("order_state")) && storeId.equals(o.getString("appoint_store_id"))
							&& t.startsWith(date) && key != null) {
						counts.put(key, String.valueOf(counts.getIntValue(key) + 1));
					}
				}
				return Reply.ok("store_id", storeId, "date", date, "appoint_time", counts);
			}
		});

		// subscribe: books a time on the member's paid service order (order_id, else the newest
		// paid order of goods_id).
		r.on("member_yuyue", "appoint_add", new Endpoint() {
			public Object handle(Req q) {
				JSONObject m = q.needMember();
				String mid = m.getString("member_id");
				JSONObject o = null;
				String orderId = Trade.given(q, "order_id");
				if (orderId != null) {
					o = q.db.find("vr_order", "order_id", orderId);
				} else {
					String goodsId = Trade.given(q, "goods_id");
					for (JSONObject x : q.db.where("vr_order", "buyer_id", mid)) {
						if (goodsId != null && goodsId.equals(x.getString("goods_id")) && "20".equals(x.getString("order_state"))
								&& (o == null || x.getLongValue("add_time") >= o.getLongValue("add_time"))) {
							o = x;
						}
					}
				}
				if (o == null || !mid.equals(o.getString("buyer_id"))) {
					throw new ApiError("订单不存在");
				}
				if (!"20".equals(o.getString("order_state"))) {
					throw new ApiError("该订单不能预约");
				}
				String time = Trade.given(q, "starttime");
				if (time == null) {
					throw new ApiError("请选择预约时间");
				}
				Trade.checkSlotTime(time);
				String storeId = Trade.given(q, "install_store");
				if (storeId == null) {
					storeId = Trade.given(q, "appoint_store_id");
				}
				if (storeId == null || GoodsApi.store(q.db, storeId) == null) {
					storeId = o.getString("store_id");
				}
				Trade.checkSlotFree(q.db, storeId, time, o);
				o.put("appoint_starttime", time);
				o.put("appoint_store_id", storeId);
				String plates = Trade.given(q, "appoint_plates");
				if (plates != null) {
					o.put("appoint_plates", plates);
				}
				String mobile = Trade.given(q, "appoint_mobile");
				if (mobile != null) {
					o.put("appoint_mobile", mobile);
				}
				o.put("appoint_add_time", String.valueOf(Db.now()));
				return Reply.ok("res", "success");
			}
		});

		// invoiceList: the member's invoice titles.
		r.on("member_invoice", "invoice_list", new Endpoint() {
			public Object handle(Req q) {
				JSONArray out = new JSONArray();
				for (JSONObject inv : q.db.where("invoice", "member_id", q.memberId())) {
					out.add(Reply.pick(inv, "inv_id", "inv_state", "inv_title", "inv_content"));
				}
				return Reply.ok("invoice_list", out);
			}
		});
	}

	// ---- helpers ----

	private static boolean allNull(List<JSONObject> l) {
		for (JSONObject o : l) {
			if (o != null) {
				return false;
			}
		}
		return true;
	}

	/** The service goods named by goods_id, or ApiError. */
	static JSONObject virtualGoods(Req q) {
		JSONObject g = Trade.goods(q.db, Trade.given(q, "goods_id"));
		if (!"1".equals(g.getString("is_virtual"))) {
			throw new ApiError("该商品不是服务类商品");
		}
		return g;
	}

	/**
	 * The cart_id "goods_id|num[,goods_id|num...]" as lines {goods, num, total} grouped by store;
	 * physical goods in stock only.
	 */
	static Map<String, List<JSONObject>> cart(Req q) {
		String cartId = q.need("cart_id", "请选择商品");
		Map<String, List<JSONObject>> byStore = new LinkedHashMap<String, List<JSONObject>>();
		for (String item : cartId.split(",")) {
			String[] p = item.trim().split("\\|");
			JSONObject g = Trade.goods(q.db, p[0].trim());
			int num = 1;
			if (p.length > 1) {
				try {
					num = Integer.parseInt(p[1].trim());
				} catch (NumberFormatException e) {
					throw new ApiError("购买数量不正确");
				}
			}
			if (num < 1) {
				throw new ApiError("购买数量不正确");
			}
			if ("1".equals(g.getString("is_virtual"))) {
				throw new ApiError("服务类商品请直接预约购买");
			}
			if (Trade.intOf(g, "goods_storage") < num) {
				throw new ApiError("库存不足");
			}
			String storeId = g.getString("store_id");
			List<JSONObject> lines = byStore.get(storeId);
			if (lines == null) {
				lines = new ArrayList<JSONObject>();
				byStore.put(storeId, lines);
			}
			JSONObject line = new JSONObject();
			line.put("goods", g);
			line.put("num", num);
			line.put("total", Trade.price(g) * num);
			lines.add(line);
		}
		return byStore;
	}

	static double goodsAmount(List<JSONObject> lines) {
		double t = 0;
		for (JSONObject l : lines) {
			t += l.getDoubleValue("total");
		}
		return t;
	}

	/** The store's freight: each goods line's fixed goods_freight. */
	static double freight(List<JSONObject> lines) {
		double f = 0;
		for (JSONObject l : lines) {
			f += Trade.num(l.getJSONObject("goods"), "goods_freight");
		}
		return f;
	}

	private static JSONObject lineOut(JSONObject line) {
		JSONObject g = line.getJSONObject("goods");
		return Reply.obj("goods_id", g.getString("goods_id"), "goods_name", g.getString("goods_name"), "store_id",
				g.getString("store_id"), "gc_id", Trade.str(g, "gc_id"), "goods_price", Trade.money(Trade.price(g)),
				"goods_num", String.valueOf(line.getIntValue("num")), "goods_total", Trade.money(line.getDoubleValue("total")),
				"goods_freight", Trade.money(Trade.num(g, "goods_freight")), "goods_storage", Trade.str(g, "goods_storage"),
				"goods_image", Trade.str(g, "goods_image"), "goods_image_url", Trade.str(g, "goods_image_url"), "is_virtual",
				Trade.str(g, "is_virtual"));
	}

	/** The member's default address, else the first one, else null. */
	static JSONObject defaultAddress(Db db, String memberId) {
		JSONObject first = null;
		for (JSONObject a : db.where("address", "member_id", memberId)) {
			if ("1".equals(a.getString("is_default"))) {
				return a;
			}
			if (first == null) {
				first = a;
			}
		}
		return first;
	}
}
