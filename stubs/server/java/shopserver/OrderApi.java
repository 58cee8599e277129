// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Orders: the member's physical orders (list by state, cancel, confirm receipt,
 * delivery trace, evaluate), refunds and returns (refund_all for paid orders, refund_goods for
 * shipped ones, the return list, shipping goods back) and service orders (list, cancel, refund,
 * redemption codes). State: see {@link Trade}.
 *
 * Physical order states: 10 待付款 → 20 待发货 (paid) → 30 待收货 (shipped; seeded orders only, no
 * seller acts here) → 40 交易完成 (received; evaluated once); 10 → 0 on cancel. A refund or return
 * locks the order (lock_state 1) until it is settled.
 * Refund/return rows (table refund_return): refund_type 1 refund / 2 return, return_type 1 no goods
 * back / 2 goods back, seller_state 1 pending / 2 agreed / 3 refused, refund_state 1 处理中 /
 * 2 待管理员处理 / 3 已完成, goods_state 1 to ship back / 2 shipped back / 3 not received / 4 received.
 * Service order states: 10 待付款 → 20 已支付 (codes issued) → 40 已完成; 10 → 0 on cancel.
 */
public class OrderApi {
	static final String[] ORDER_FIELDS = { "order_id", "order_sn", "pay_sn", "store_id", "store_name", "buyer_id",
			"buyer_name", "add_time", "payment_code", "payment_time", "finnshed_time", "goods_amount", "order_amount",
			"shipping_fee", "voucher_price", "pd_amount", "evaluation_state", "order_state", "refund_state", "lock_state",
			"refund_amount", "shipping_code", "reciver_name", "reciver_info" };
	static final String[] GOODS_FIELDS = { "rec_id", "order_id", "goods_id", "goods_name", "goods_price", "goods_num",
			"goods_pay_price", "goods_image", "goods_image_url", "store_id", "buyer_id" };
	static final String[] RETURN_FIELDS = { "refund_id", "refund_sn", "order_id", "order_sn", "store_id", "store_name",
			"buyer_id", "goods_id", "order_goods_id", "goods_name", "goods_num", "goods_image", "goods_image_url",
			"refund_amount", "refund_type", "return_type", "seller_state", "refund_state", "goods_state", "add_time",
			"reason_id", "reason_info", "buyer_message", "seller_message", "express_id", "invoice_no", "ship_time" };

	public static void register(Router r) {
		// order_list (GET &key=&order_state=&curpage=): the member's orders, newest first, 10 a page,
		// one group (pay_sn) per order.
		r.on("member_order", "order_list", new Endpoint() {
			public Object handle(Req q) {
				String mid = q.memberId();
				String state = Trade.given(q, "order_state");
				List<JSONObject> all = new ArrayList<JSONObject>();
				for (JSONObject o : q.db.where("order", "buyer_id", mid)) {
					if (state == null || state.equals(o.getString("order_state"))) {
						all.add(o);
					}
				}
				newestFirst(all);
				Page<JSONObject> p = Page.of(all, q, 10);
				JSONArray groups = new JSONArray();
				for (JSONObject o : p.rows) {
					JSONArray one = new JSONArray();
					one.add(orderOut(q.db, o));
					groups.add(Reply.obj("order_list", one, "pay_sn", o.getString("pay_sn"), "add_time",
							o.getString("add_time"), "pay_amount", o.getString("order_amount")));
				}
				return Reply.paged(p, Reply.obj("order_group_list", groups));
			}
		});

		// order_cancel_dindan: an unpaid order is cancelled; its voucher and stock come back.
		r.on("member_order", "order_cancel", new Endpoint() {
			public Object handle(Req q) {
				JSONObject o = ownOrder(q, Trade.given(q, "order_id"));
				if (!"10".equals(o.getString("order_state"))) {
					throw new ApiError("该订单不能取消");
				}
				o.put("order_state", "0");
				o.put("cancel_time", String.valueOf(Db.now()));
				Trade.returnVoucher(q.db, o.getString("voucher_id"));
				for (JSONObject rec : q.db.where("order_goods", "order_id", o.getString("order_id"))) {
					JSONObject g = GoodsApi.goods(q.db, rec.getString("goods_id"));
					if (g != null) {
						g.put("goods_storage", String.valueOf(Trade.intOf(g, "goods_storage") + Trade.intOf(rec, "goods_num")));
					}
				}
				return Reply.data("success");
			}
		});

		// order_receive: a shipped order is received (30 → 40).
		r.on("member_order", "order_receive", new Endpoint() {
			public Object handle(Req q) {
				JSONObject o = ownOrder(q, Trade.given(q, "order_id"));
				if (!"30".equals(o.getString("order_state"))) {
					throw new ApiError("该订单不能确认收货");
				}
				if ("1".equals(o.getString("lock_state"))) {
					throw new ApiError("订单退款退货中，不能确认收货");
				}
				o.put("order_state", "40");
				o.put("finnshed_time", String.valueOf(Db.now()));
				return Reply.data("success");
			}
		});

		// search_deliver: the carrier and trace lines (oldest first) of a shipped order.
		r.on("member_order", "search_deliver", new Endpoint() {
			public Object handle(Req q) {
				JSONObject o = ownOrder(q, Trade.given(q, "order_id"));
				JSONArray trace = o.getJSONArray("deliver_trace");
				if (Trade.str(o, "shipping_code").isEmpty() || trace == null || trace.isEmpty()) {
					throw new ApiError("该订单暂无物流信息");
				}
				JSONObject e = q.db.find("express", "id", o.getString("express_id"));
				return Reply.ok("express_name", e == null ? "" : Trade.str(e, "e_name"), "shipping_code",
						o.getString("shipping_code"), "deliver_info", trace);
			}
		});

		// evaluate_data: GET &order_id=&key= reads the goods of a received order not yet evaluated;
		// POST ...&order_id=N with key, comment, anony (the star rating, e.g. "4.0") saves it.
		r.on("member_evaluate", "index", new Endpoint() {
			public Object handle(Req q) {
				JSONObject o = ownOrder(q, Trade.given(q, "order_id"));
				if ("1".equals(o.getString("evaluation_state"))) {
					throw new ApiError("该订单已评价");
				}
				if (!"40".equals(o.getString("order_state"))) {
					throw new ApiError("订单未完成，不能评价");
				}
				List<JSONObject> recs = q.db.where("order_goods", "order_id", o.getString("order_id"));
				if (!"POST".equalsIgnoreCase(q.method)) {
					JSONArray goods = new JSONArray();
					for (JSONObject rec : recs) {
						goods.add(Reply.pick(rec, "rec_id", "goods_id", "goods_name", "goods_price", "goods_num",
								"goods_image_url"));
					}
					return Reply.ok("order_info", Reply.pick(o, "order_id", "order_sn", "store_id", "store_name"),
							"order_goods", goods);
				}
				String comment = Trade.given(q, "comment");
				if (comment == null) {
					throw new ApiError("请填写评价内容");
				}
				// The shop's 1-5 stars; a rating out of range counts as 5, as the shop does.
				int score = (int) Math.round(q.doubleParam("anony"));
				if (score < 1 || score > 5) {
					score = 5;
				}
				JSONObject m = q.needMember();
				for (JSONObject rec : recs) {
					q.db.insert("evaluate_goods", "geval_id", Reply.obj("geval_orderid", o.getString("order_id"),
							"geval_orderno", o.getString("order_sn"), "geval_ordergoodsid", rec.getString("rec_id"),
							"geval_goodsid", rec.getString("goods_id"), "geval_goodsname", rec.getString("goods_name"),
							"geval_goodsprice", rec.getString("goods_price"), "geval_scores", String.valueOf(score),
							"geval_content", comment, "geval_addtime", String.valueOf(Db.now()), "geval_storeid",
							o.getString("store_id"), "geval_storename", o.getString("store_name"), "geval_frommemberid",
							m.getString("member_id"), "geval_frommembername", m.getString("member_name")));
					JSONObject g = GoodsApi.goods(q.db, rec.getString("goods_id"));
					if (g != null) {
						int count = Trade.intOf(g, "evaluation_count");
						double star = Trade.num(g, "evaluation_good_star");
						g.put("evaluation_count", String.valueOf(count + 1));
						g.put("evaluation_good_star", String.valueOf(Math.round((star * count + score) / (count + 1))));
					}
				}
				o.put("evaluation_state", "1");
				o.put("evaluation_time", String.valueOf(Db.now()));
				return Reply.data("评价成功");
			}
		});

		// refund_wfh (&order_id=): a refund of a whole paid order not shipped yet.
		r.on("member_refund", "refund_all", new Endpoint() {
			public Object handle(Req q) {
				JSONObject o = ownOrder(q, Trade.given(q, "order_id"));
				if (!"20".equals(o.getString("order_state")) || !canRefund(o)) {
					throw new ApiError("该订单不能申请退款");
				}
				String message = q.need("buyer_message", "请填写退款说明");
				List<JSONObject> recs = q.db.where("order_goods", "order_id", o.getString("order_id"));
				JSONObject first = recs.isEmpty() ? new JSONObject() : recs.get(0);
				JSONObject rr = newReturn(q.db, o, first, "1", "1", Trade.num(o, "order_amount"), "0", "取消订单，全部退款",
						message);
				rr.put("order_goods_id", "0");
				rr.put("goods_id", "0");
				rr.put("goods_state", "0");
				o.put("lock_state", "1");
				o.put("refund_state", "2");
				return Reply.data("success");
			}
		});

		// refund_yfh (&order_id=&rec_id=): a return of one goods line of a shipped order.
		r.on("member_refund", "refund_goods", new Endpoint() {
			public Object handle(Req q) {
				JSONObject o = ownOrder(q, Trade.given(q, "order_id"));
				if (!"30".equals(o.getString("order_state")) || !canRefund(o)) {
					throw new ApiError("该订单不能申请退货");
				}
				JSONObject rec = q.db.find("order_goods", "rec_id", Trade.given(q, "rec_id"));
				if (rec == null || !o.getString("order_id").equals(rec.getString("order_id"))) {
					throw new ApiError("商品不存在");
				}
				JSONObject reason = q.db.find("refund_reason", "reason_id", Trade.given(q, "reason_id"));
				if (reason == null) {
					throw new ApiError("请选择退货原因");
				}
				String message = q.need("buyer_message", "请填写退货说明");
				newReturn(q.db, o, rec, "2", "2", Trade.num(rec, "goods_pay_price"), reason.getString("reason_id"),
						reason.getString("reason_info"), message);
				o.put("lock_state", "1");
				o.put("refund_state", "1");
				return Reply.data("success");
			}
		});

		// sales_return: the member's refunds and returns, newest first.
		r.on("member_return", "return_list", new Endpoint() {
			public Object handle(Req q) {
				List<JSONObject> all = q.db.where("refund_return", "buyer_id", q.memberId());
				Collections.sort(all, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						int c = Long.compare(b.getLongValue("add_time"), a.getLongValue("add_time"));
						return c != 0 ? c : Long.compare(b.getLongValue("refund_id"), a.getLongValue("refund_id"));
					}
				});
				JSONArray out = new JSONArray();
				for (JSONObject rr : all) {
					out.add(Reply.pick(rr, RETURN_FIELDS));
				}
				return Reply.ok("return_list", out);
			}
		});

		// returninfo (&return_id=): one return and the carriers to ship it back with.
		r.on("member_return", "ship", new Endpoint() {
			public Object handle(Req q) {
				JSONObject rr = ownReturn(q);
				JSONArray express = new JSONArray();
				for (JSONObject e : q.db.table("express")) {
					if (!"0".equals(e.getString("e_state"))) {
						express.add(Reply.pick(e, "id", "e_name", "e_code", "e_letter"));
					}
				}
				return Reply.ok("return", Reply.pick(rr, RETURN_FIELDS), "express_list", express);
			}
		});

		// return_apply (&return_id=): the goods of an agreed return are shipped back (goods_state 1 → 2).
		r.on("member_return", "submit_ship", new Endpoint() {
			public Object handle(Req q) {
				JSONObject rr = ownReturn(q);
				if (!"2".equals(rr.getString("return_type")) || !"2".equals(rr.getString("seller_state"))
						|| !"1".equals(rr.getString("goods_state"))) {
					throw new ApiError("该退货不需要发货");
				}
				JSONObject e = q.db.find("express", "id", Trade.given(q, "express_id"));
				if (e == null) {
					throw new ApiError("请选择物流公司");
				}
				String invoice = q.need("invoice_no", "请填写物流单号");
				rr.put("express_id", e.getString("id"));
				rr.put("invoice_no", invoice);
				rr.put("ship_time", String.valueOf(Db.now()));
				rr.put("goods_state", "2");
				return Reply.data("success");
			}
		});

		// virtual_order (GET key, curpage): the member's service orders, newest first, 10 a page.
		r.on("member_vr_order", "order_list", new Endpoint() {
			public Object handle(Req q) {
				List<JSONObject> all = q.db.where("vr_order", "buyer_id", q.memberId());
				newestFirst(all);
				Page<JSONObject> p = Page.of(all, q, 10);
				JSONArray out = new JSONArray();
				for (JSONObject o : p.rows) {
					out.add(vrOrderOut(q.db, o));
				}
				return Reply.paged(p, Reply.obj("order_list", out));
			}
		});

		// order_cancel: an unpaid service order is cancelled; its voucher comes back.
		r.on("member_vr_order", "order_cancel", new Endpoint() {
			public Object handle(Req q) {
				JSONObject o = ownVrOrder(q, Trade.given(q, "order_id"));
				if (!"10".equals(o.getString("order_state"))) {
					throw new ApiError("该订单不能取消");
				}
				o.put("order_state", "0");
				o.put("cancel_time", String.valueOf(Db.now()));
				Trade.returnVoucher(q.db, o.getString("voucher_id"));
				JSONObject g = GoodsApi.goods(q.db, o.getString("goods_id"));
				if (g != null) {
					g.put("goods_storage", String.valueOf(Trade.intOf(g, "goods_storage") + Trade.intOf(o, "goods_num")));
				}
				return Reply.data("success");
			}
		});

		// see_usablecode: the order's redemption codes.
		r.on("member_vr_order", "code_list", new Endpoint() {
			public Object handle(Req q) {
				JSONObject o = ownVrOrder(q, Trade.given(q, "order_id"));
				List<JSONObject> codes = q.db.where("vr_order_code", "order_id", o.getString("order_id"));
				if (codes.isEmpty()) {
					throw new ApiError("该订单没有兑换码");
				}
				JSONArray out = new JSONArray();
				for (JSONObject c : codes) {
					out.add(Reply.pick(c, "rec_id", "order_id", "vr_code", "vr_state", "vr_indate", "vr_usetime",
							"refund_lock"));
				}
				return Reply.ok("code_list", out);
			}
		});

		// refund (&order_id=): a refund of a paid service order's unused codes.
		r.on("member_vr_refund", "refund_add", new Endpoint() {
			public Object handle(Req q) {
				JSONObject o = ownVrOrder(q, Trade.given(q, "order_id"));
				if (!ifVrRefund(q.db, o) || refundableAmount(o) < 1) {
					throw new ApiError("该订单不能申请退款");
				}
				String message = q.param("buyer_message", "").trim();
				List<String> codes = new ArrayList<String>();
				double amount = 0;
				for (JSONObject c : q.db.where("vr_order_code", "order_id", o.getString("order_id"))) {
					if ("0".equals(c.getString("vr_state")) && !"1".equals(c.getString("refund_lock"))) {
						c.put("refund_lock", "1");
						codes.add(c.getString("vr_code"));
						amount += Trade.num(c, "pay_price");
					}
				}
				q.db.insert("vr_refund", "refund_id", Reply.obj("refund_sn", Trade.serial(q.db, "6"), "order_id",
						o.getString("order_id"), "order_sn", o.getString("order_sn"), "buyer_id", o.getString("buyer_id"),
						"store_id", o.getString("store_id"), "goods_id", o.getString("goods_id"), "goods_name",
						o.getString("goods_name"), "goods_num", String.valueOf(codes.size()), "refund_amount",
						Trade.money(amount), "code_sn", String.join(",", codes), "buyer_message", message, "admin_state",
						"1", "add_time", String.valueOf(Db.now())));
				o.put("refund_state", "1");
				return Reply.data("success");
			}
		});
	}

	// ---- payment (also used by CheckoutApi) ----

	/** Marks a physical order paid (10 → 20) by payment code and counts the sale. */
	static void markPaid(Db db, JSONObject o, String paymentCode) {
		o.put("order_state", "20");
		o.put("payment_code", paymentCode);
		o.put("payment_time", String.valueOf(Db.now()));
		if ("predeposit".equals(paymentCode)) {
			o.put("pd_amount", o.getString("order_amount"));
		}
		for (JSONObject rec : db.where("order_goods", "order_id", o.getString("order_id"))) {
			addSale(db, rec.getString("goods_id"), Trade.intOf(rec, "goods_num"));
		}
	}

	/**
	 * Marks a service order paid (10 → 20): issues one redemption code a unit (valid a year), counts
	 * the sale and, for a service card's goods, gives the member the card.
	 */
	static void markVrPaid(Db db, JSONObject o, String paymentCode) {
		long now = Db.now();
		o.put("order_state", "20");
		o.put("payment_code", paymentCode);
		o.put("payment_time", String.valueOf(now));
		if ("predeposit".equals(paymentCode)) {
			o.put("pd_amount", o.getString("order_amount"));
		}
		int num = Math.max(1, Trade.intOf(o, "goods_num"));
		for (int i = 0; i < num; i++) {
			db.insert("vr_order_code", "rec_id", Reply.obj("order_id", o.getString("order_id"), "buyer_id",
					o.getString("buyer_id"), "store_id", o.getString("store_id"), "vr_code", Trade.newCode(db), "vr_state",
					"0", "vr_indate", String.valueOf(now + 365L * 86400), "vr_usetime", "0", "pay_price",
					Trade.money(Trade.num(o, "order_amount") / num), "refund_lock", "0", "vr_invalid_refund", "1",
					"commis_rate", "0"));
		}
		addSale(db, o.getString("goods_id"), num);
		JSONObject g = GoodsApi.goods(db, o.getString("goods_id"));
		if (g != null) {
			Trade.grantCard(db, o.getString("buyer_id"), g, o.getString("order_id"));
		}
	}

	private static void addSale(Db db, String goodsId, int num) {
		JSONObject g = GoodsApi.goods(db, goodsId);
		if (g != null) {
			g.put("goods_salenum", String.valueOf(Trade.intOf(g, "goods_salenum") + num));
		}
	}

	// ---- rows as the app reads them ----

	static String stateDesc(String state) {
		if ("0".equals(state)) {
			return "已取消";
		} else if ("10".equals(state)) {
			return "待付款";
		} else if ("20".equals(state)) {
			return "待发货";
		} else if ("30".equals(state)) {
			return "待收货";
		} else if ("40".equals(state)) {
			return "交易完成";
		}
		return "";
	}

	/** Refunds are open to a paid (20) or shipped (30) order with no refund or return yet. */
	static boolean canRefund(JSONObject o) {
		String s = o.getString("order_state");
		String rs = Trade.str(o, "refund_state");
		return ("20".equals(s) || "30".equals(s)) && !"1".equals(o.getString("lock_state"))
				&& (rs.isEmpty() || "0".equals(rs)) && Trade.num(o, "order_amount") > 0;
	}

	static JSONObject orderOut(Db db, JSONObject o) {
		JSONObject out = Reply.pick(o, ORDER_FIELDS);
		String s = o.getString("order_state");
		out.put("state_desc", "1".equals(o.getString("lock_state")) && !"0".equals(s) ? stateDesc(s) + "(退款退货中)"
				: stateDesc(s));
		out.put("if_evaluation", "40".equals(s) && !"1".equals(o.getString("evaluation_state")));
		out.put("if_refund_cancel", canRefund(o));
		JSONArray goods = new JSONArray();
		for (JSONObject rec : db.where("order_goods", "order_id", o.getString("order_id"))) {
			goods.add(Reply.pick(rec, GOODS_FIELDS));
		}
		out.put("extend_order_goods", goods);
		return out;
	}

	static String vrStateText(String state) {
		if ("0".equals(state)) {
			return "已取消";
		} else if ("10".equals(state)) {
			return "待付款";
		} else if ("20".equals(state)) {
			return "已支付";
		} else if ("40".equals(state)) {
			return "已完成";
		}
		return "";
	}

	/** The money a paid order's refund could give back, whole yuan (orders paid with a card give none). */
	static int refundableAmount(JSONObject o) {
		String st = o.getString("order_state");
		if ("service_card".equals(o.getString("payment_code")) || !("20".equals(st) || "40".equals(st))) {
			return 0;
		}
		return (int) Math.floor(Trade.num(o, "order_amount") + 1e-9);
	}

	/** A paid service order with unused codes and no refund yet may be refunded. */
	static boolean ifVrRefund(Db db, JSONObject o) {
		if (!"20".equals(o.getString("order_state")) || "1".equals(o.getString("refund_state"))) {
			return false;
		}
		for (JSONObject c : db.where("vr_order_code", "order_id", o.getString("order_id"))) {
			if ("0".equals(c.getString("vr_state")) && !"1".equals(c.getString("refund_lock"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A service order as the app's VirtualOrder reads it. is_service_card "1" = paid with a service
	 * card or buying one (no booking from the list); service_card_amount = the money a refund
	 * could give back, whole yuan (the app offers "申请退款" when it is above 0); code_list =
	 * {rec_id: code} when codes are issued.
	 */
	static JSONObject vrOrderOut(Db db, JSONObject o) {
		JSONObject out = Reply.pick(o, "order_id", "order_sn", "store_id", "store_name", "buyer_id", "add_time",
				"payment_code", "payment_time", "goods_id", "goods_name", "goods_price", "goods_num", "goods_image_url",
				"order_amount", "order_state", "appoint_starttime", "appoint_plates", "appoint_mobile", "buyer_phone",
				"is_service_card", "refund_state");
		out.put("gc_id", GoodsApi.topClass(db, Trade.str(o, "gc_id")));
		out.put("order_state_text", vrStateText(o.getString("order_state")));
		JSONObject s = GoodsApi.store(db, Trade.str(o, "appoint_store_id").isEmpty() ? o.getString("store_id")
				: o.getString("appoint_store_id"));
		out.put("live_store_address", s == null ? "" : Trade.str(s, "live_store_address"));
		out.put("service_card_amount", String.valueOf(refundableAmount(o)));
		out.put("if_refund", ifVrRefund(db, o));
		List<JSONObject> codes = db.where("vr_order_code", "order_id", o.getString("order_id"));
		if (!codes.isEmpty()) {
			JSONObject cl = new JSONObject(true);
			for (JSONObject c : codes) {
				cl.put(c.getString("rec_id"), Reply.pick(c, "rec_id", "order_id", "buyer_id", "store_id", "vr_code",
						"vr_state", "vr_indate", "vr_usetime", "pay_price", "refund_lock", "vr_invalid_refund",
						"commis_rate"));
			}
			out.put("code_list", cl);
		}
		return out;
	}

	// ---- lookups ----

	static void newestFirst(List<JSONObject> rows) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = Long.compare(b.getLongValue("add_time"), a.getLongValue("add_time"));
				return c != 0 ? c : Long.compare(b.getLongValue("order_id"), a.getLongValue("order_id"));
			}
		});
	}

	static JSONObject ownOrder(Req q, String orderId) {
		String mid = q.memberId();
		JSONObject o = orderId == null ? null : q.db.find("order", "order_id", orderId);
		if (o == null || !mid.equals(o.getString("buyer_id"))) {
			throw new ApiError("订单不存在");
		}
		return o;
	}

	static JSONObject ownVrOrder(Req q, String orderId) {
		String mid = q.memberId();
		JSONObject o = orderId == null ? null : q.db.find("vr_order", "order_id", orderId);
		if (o == null || !mid.equals(o.getString("buyer_id"))) {
			throw new ApiError("订单不存在");
		}
		return o;
	}

	static JSONObject ownReturn(Req q) {
		String mid = q.memberId();
		JSONObject rr = q.db.find("refund_return", "refund_id", Trade.given(q, "return_id"));
		if (rr == null || !mid.equals(rr.getString("buyer_id"))) {
			throw new ApiError("退货记录不存在");
		}
		return rr;
	}

	private static JSONObject newReturn(Db db, JSONObject o, JSONObject rec, String refundType, String returnType,
			double amount, String reasonId, String reasonInfo, String message) {
		return db.insert("refund_return", "refund_id", Reply.obj("refund_sn", Trade.serial(db, "3"), "order_id",
				o.getString("order_id"), "order_sn", o.getString("order_sn"), "store_id", o.getString("store_id"),
				"store_name", o.getString("store_name"), "buyer_id", o.getString("buyer_id"), "goods_id",
				Trade.str(rec, "goods_id"), "order_goods_id", Trade.str(rec, "rec_id"), "goods_name",
				Trade.str(rec, "goods_name"), "goods_num", Trade.str(rec, "goods_num"), "goods_image",
				Trade.str(rec, "goods_image"), "goods_image_url", Trade.str(rec, "goods_image_url"), "refund_amount",
				Trade.money(amount), "refund_type", refundType, "return_type", returnType, "seller_state", "1",
				"refund_state", "1", "goods_state", "1", "add_time", String.valueOf(Db.now()), "reason_id", reasonId,
				"reason_info", reasonInfo, "buyer_message", message, "seller_message", "", "express_id", "0",
				"invoice_no", "", "ship_time", "0"));
	}
}
