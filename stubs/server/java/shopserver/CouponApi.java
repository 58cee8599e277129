// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Coupons, vouchers, service cards, deposit: the member's vouchers by state
 * (discount_coupon), the vouchers on offer (coupon_list) and their exchange for points
 * (voucher_exchange), the service cards for sale (Service_Card), the member's cards with their
 * uses left (Myservice_Card) and the member's deposit (yucunkuan).
 *
 * Tables: voucher_template (on offer: voucher_t_id, voucher_t_title, voucher_t_desc,
 * voucher_t_start_date, voucher_t_end_date, voucher_t_price, voucher_t_limit, voucher_t_store_id,
 * voucher_t_storename, voucher_t_state 1/2, voucher_t_total, voucher_t_giveout, voucher_t_used,
 * voucher_t_eachlimit, voucher_t_points, voucher_t_customimg); voucher_member (the members'
 * vouchers: voucher_id, voucher_code, voucher_t_id, voucher_title, voucher_desc,
 * voucher_start_date, voucher_end_date, voucher_price, voucher_limit, voucher_store_id,
 * voucher_state 1 unused / 2 used / 3 expired, voucher_owner_id, voucher_order_id); service_card
 * (cards for sale, one goods each: goods_id, service_total, dateline in months, goods_id1..5 and
 * service_card_num1..5 = the services and their uses); service_card_member (the members' cards:
 * service_card_apply_id, buyer_id, order_id, store_id, service_card_goods_id, service_card_name,
 * dateline, add_time, end_time, goods_id1..5, service_card_num1..5 = uses left).
 * A voucher is "expired" (state 3 in the list) when unused past its end date.
 */
public class CouponApi {

	public static void register(Router r) {
		// discount_coupon (key, voucher_state 1 unused / 2 used / 3 expired, curpage): 10 a page.
		r.on("member_voucher", "voucher_list", new Endpoint() {
			public Object handle(Req q) {
				String mid = q.memberId();
				String state = q.param("voucher_state", "1").trim();
				long now = Db.now();
				List<JSONObject> all = new ArrayList<JSONObject>();
				for (JSONObject v : q.db.where("voucher_member", "voucher_owner_id", mid)) {
					String s = v.getString("voucher_state");
					boolean past = v.getLongValue("voucher_end_date") < now;
					String shown = "1".equals(s) && past ? "3" : s;
					if (state.equals(shown)) {
						all.add(v);
					}
				}
				Collections.sort(all, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return Long.compare(b.getLongValue("voucher_id"), a.getLongValue("voucher_id"));
					}
				});
				Page<JSONObject> p = Page.of(all, q, 10);
				JSONArray out = new JSONArray();
				for (JSONObject v : p.rows) {
					JSONObject row = Reply.pick(v, "voucher_id", "voucher_code", "voucher_t_id", "voucher_title",
							"voucher_desc", "voucher_start_date", "voucher_end_date", "voucher_price", "voucher_limit",
							"voucher_store_id", "voucher_state", "voucher_order_id");
					JSONObject t = q.db.find("voucher_template", "voucher_t_id", v.getString("voucher_t_id"));
					JSONObject s = GoodsApi.store(q.db, v.getString("voucher_store_id"));
					row.put("store_name", s == null ? "" : Trade.str(s, "store_name"));
					row.put("voucher_t_customimg", t == null ? "" : Trade.str(t, "voucher_t_customimg"));
					row.put("voucher_state", state);
					out.add(row);
				}
				return Reply.paged(p, Reply.obj("voucher_list", out));
			}
		});

		// coupon_list (&curpage=N, empty POST): the vouchers on offer, 10 a page.
		r.on("pointvoucher", "index", new Endpoint() {
			public Object handle(Req q) {
				List<JSONObject> all = new ArrayList<JSONObject>();
				for (JSONObject t : q.db.table("voucher_template")) {
					if (onOffer(t)) {
						all.add(t);
					}
				}
				Page<JSONObject> p = Page.of(all, q, 10);
				JSONArray out = new JSONArray();
				for (JSONObject t : p.rows) {
					JSONObject row = Reply.pick(t, "voucher_t_id", "voucher_t_title", "voucher_t_desc",
							"voucher_t_start_date", "voucher_t_end_date", "voucher_t_price", "voucher_t_limit",
							"voucher_t_store_id", "voucher_t_storename", "voucher_t_points", "voucher_t_eachlimit",
							"voucher_t_total", "voucher_t_giveout", "voucher_t_customimg");
					JSONObject s = GoodsApi.store(q.db, t.getString("voucher_t_store_id"));
					if (s != null) {
						row.put("voucher_t_storename", Trade.str(s, "store_name"));
					}
					out.add(row);
				}
				return Reply.paged(p, Reply.obj("voucher_list", out));
			}
		});

		// voucher exchange (key, vid = voucher_t_id): the member gets the voucher for its points.
		r.on("pointvoucher", "voucherexchange_save", new Endpoint() {
			public Object handle(Req q) {
				JSONObject m = q.needMember();
				String mid = m.getString("member_id");
				JSONObject t = q.db.find("voucher_template", "voucher_t_id", Trade.given(q, "vid"));
				if (t == null || !"1".equals(t.getString("voucher_t_state"))) {
					throw new ApiError("代金券不存在");
				}
				if (t.getLongValue("voucher_t_end_date") < Db.now()) {
					throw new ApiError("代金券已过期");
				}
				if (Trade.intOf(t, "voucher_t_giveout") >= Trade.intOf(t, "voucher_t_total")) {
					throw new ApiError("代金券已兑换完");
				}
				int had = 0;
				for (JSONObject v : q.db.where("voucher_member", "voucher_owner_id", mid)) {
					if (t.getString("voucher_t_id").equals(v.getString("voucher_t_id"))) {
						had++;
					}
				}
				int each = Trade.intOf(t, "voucher_t_eachlimit");
				if (each > 0 && had >= each) {
					throw new ApiError("该代金券每人限兑" + each + "张，您已兑换过");
				}
				int points = Trade.intOf(t, "voucher_t_points");
				if (Trade.intOf(m, "member_points") < points) {
					throw new ApiError("您的积分不足");
				}
				m.put("member_points", String.valueOf(Trade.intOf(m, "member_points") - points));
				t.put("voucher_t_giveout", String.valueOf(Trade.intOf(t, "voucher_t_giveout") + 1));
				q.db.insert("voucher_member", "voucher_id", Reply.obj("voucher_code", Trade.serial(q.db, "9"),
						"voucher_t_id", t.getString("voucher_t_id"), "voucher_title", t.getString("voucher_t_title"),
						"voucher_desc", t.getString("voucher_t_desc"), "voucher_start_date", String.valueOf(Db.now()),
						"voucher_end_date", t.getString("voucher_t_end_date"), "voucher_price", t.getString("voucher_t_price"),
						"voucher_limit", t.getString("voucher_t_limit"), "voucher_store_id", t.getString("voucher_t_store_id"),
						"voucher_state", "1", "voucher_active_date", String.valueOf(Db.now()), "voucher_owner_id", mid,
						"voucher_owner_name", m.getString("member_name")));
				return Reply.data("兑换成功");
			}
		});

		// Service_Card (no params): the service cards for sale.
		r.on("service_card", "card_list", new Endpoint() {
			public Object handle(Req q) {
				JSONArray out = new JSONArray();
				for (JSONObject c : q.db.table("service_card")) {
					JSONObject g = GoodsApi.goods(q.db, c.getString("goods_id"));
					if (g == null || "0".equals(g.getString("goods_state"))) {
						continue;
					}
					JSONObject s = GoodsApi.store(q.db, g.getString("store_id"));
					JSONObject row = Reply.obj("goods_id", g.getString("goods_id"), "goods_name", g.getString("goods_name"),
							"goods_price", Trade.money(Trade.price(g)), "goods_image_url", Trade.str(g, "goods_image_url"),
							"store_id", g.getString("store_id"), "store_name", s == null ? "" : Trade.str(s, "store_name"),
							"live_store_address", s == null ? "" : Trade.str(s, "live_store_address"), "service_total",
							Trade.str(c, "service_total"), "dateline", Trade.str(c, "dateline"));
					for (int i = 1; i <= 5; i++) {
						JSONObject sg = GoodsApi.goods(q.db, Trade.str(c, "goods_id" + i));
						row.put("goods_id" + i, Trade.str(c, "goods_id" + i));
						row.put("service_card_goods" + i, sg == null ? "" : Trade.str(sg, "goods_name"));
						row.put("service_card_num" + i, Trade.str(c, "service_card_num" + i));
					}
					out.add(row);
				}
				return Reply.ok("service_card_list", out);
			}
		});

		// Myservice_Card (key, curpage): the member's cards with the uses left, 10 a page.
		r.on("member_service_card", "card_list", new Endpoint() {
			public Object handle(Req q) {
				List<JSONObject> all = Trade.memberCards(q.db, q.memberId());
				Collections.reverse(all);
				Page<JSONObject> p = Page.of(all, q, 10);
				JSONArray out = new JSONArray();
				for (JSONObject c : p.rows) {
					JSONObject row = Reply.pick(c, "service_card_apply_id", "order_id", "buyer_id", "store_id",
							"service_card_goods_id", "service_card_name", "dateline", "add_time", "end_time");
					JSONObject cg = GoodsApi.goods(q.db, c.getString("service_card_goods_id"));
					row.put("goods_image", cg == null ? "" : Trade.str(cg, "goods_image_url"));
					for (int i = 1; i <= 5; i++) {
						JSONObject sg = GoodsApi.goods(q.db, Trade.str(c, "goods_id" + i));
						row.put("goods_id" + i, Trade.str(c, "goods_id" + i));
						row.put("goods_name" + i, sg == null ? "" : Trade.str(sg, "goods_name"));
						row.put("service_card_goods" + i, sg == null ? "" : Trade.str(sg, "goods_name"));
						row.put("gc_id" + i, sg == null ? "" : GoodsApi.topClass(q.db, Trade.str(sg, "gc_id")));
						row.put("image_path" + i, sg == null ? "" : Trade.str(sg, "goods_image_url"));
						row.put("service_card_num" + i, String.valueOf(Trade.intOf(c, "service_card_num" + i)));
					}
					out.add(row);
				}
				return Reply.paged(p, Reply.obj("list", out));
			}
		});

		// yucunkuan (key): the member's deposit, available and frozen.
		r.on("member_index", "predeposit", new Endpoint() {
			public Object handle(Req q) {
				JSONObject m = q.needMember();
				return Reply.ok("list", Reply.obj("available_predeposit", Trade.money(Trade.num(m, "available_predeposit")),
						"freeze_predeposit", Trade.money(Trade.num(m, "freeze_predeposit"))));
			}
		});
	}

	static boolean onOffer(JSONObject t) {
		return "1".equals(t.getString("voucher_t_state")) && t.getLongValue("voucher_t_end_date") >= Db.now()
				&& Trade.intOf(t, "voucher_t_giveout") < Trade.intOf(t, "voucher_t_total");
	}
}
