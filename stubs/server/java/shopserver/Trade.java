// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import com.alibaba.fastjson.JSONObject;

/**
 * Shared trade state and rules for CheckoutApi, OrderApi and CouponApi (not a route file).
 *
 * Tables (all seeded by seed/orders.json, all keyed to the member by a member id field):
 * <ul>
 * <li>order (physical orders): order_id, order_sn, pay_sn, store_id, store_name, buyer_id, buyer_name,
 * add_time, payment_code, payment_time, finnshed_time, goods_amount, shipping_fee, voucher_price,
 * voucher_id, pd_amount, order_amount, order_state (0 cancelled, 10 unpaid, 20 paid, 30 shipped,
 * 40 received), evaluation_state (0/1), refund_state (0 none, 1 part, 2 all), lock_state (0/1),
 * refund_amount, address_id, reciver_name, reciver_info, shipping_code, express_id,
 * deliver_trace (array of trace lines, oldest first).</li>
 * <li>order_goods: rec_id, order_id, goods_id, goods_name, goods_price, goods_num, goods_pay_price,
 * goods_image, goods_image_url, store_id, buyer_id, gc_id.</li>
 * <li>vr_order (service orders): order_id, order_sn, buyer_id, store_id, store_name, goods_id,
 * goods_name, goods_price, goods_num, goods_image_url, gc_id, order_amount, voucher_price,
 * voucher_id, pd_amount, order_state (0 cancelled, 10 unpaid, 20 paid, 40 done), payment_code
 * (online / predeposit / service_card), add_time, payment_time, buyer_phone, appoint_mobile,
 * appoint_plates, appoint_starttime ("yyyy-MM-dd HH:00-HH:00"), appoint_store_id, is_service_card,
 * service_card_apply_id, refund_state (0/1).</li>
 * <li>vr_order_code: rec_id, order_id, buyer_id, store_id, vr_code, vr_state (0 unused, 1 used),
 * vr_indate, vr_usetime, pay_price, refund_lock (0/1), vr_invalid_refund, commis_rate.</li>
 * <li>vr_refund, refund_return, refund_reason, express, evaluate_goods, pd_log, invoice,
 * voucher_template, voucher_member, service_card, service_card_member: see the route files.</li>
 * </ul>
 * The member's deposit and pay password are the core's member fields available_predeposit,
 * freeze_predeposit and member_paypwd.
 */
public class Trade {
	/** A time slot is full at this many bookings (the app greys a slot out at 12). */
	static final int SLOT_LIMIT = 12;

	private static final Random RANDOM = new Random();

	// ---- numbers ----

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v + 0.0);
	}

	/** The field as a number; 0 when absent or not a number. */
	static double num(JSONObject row, String field) {
		String v = row.getString(field);
		if (v == null) {
			return 0;
		}
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int intOf(JSONObject row, String field) {
		return (int) Math.round(num(row, field));
	}

	static String str(JSONObject row, String field) {
		String v = row.getString(field);
		return v == null ? "" : v;
	}

	/** A request value the app may send as absent, empty or the text "null". */
	static String given(Req q, String name) {
		String v = q.param(name);
		if (v == null || v.trim().isEmpty() || "null".equals(v.trim())) {
			return null;
		}
		return v.trim();
	}

	// ---- serial numbers ----

	/** A new unique serial: prefix digit, epoch seconds, a 4-digit running number. */
	static String serial(Db db, String prefix) {
		JSONObject seq = db.object("trade_seq");
		int n = seq.getIntValue("n") + 1;
		seq.put("n", n);
		return prefix + Db.now() + String.format(Locale.US, "%04d", n % 10000);
	}

	/** A 12-digit redemption code not yet in vr_order_code. */
	static String newCode(Db db) {
		while (true) {
			StringBuilder sb = new StringBuilder();
			sb.append(1 + RANDOM.nextInt(9));
			for (int i = 0; i < 11; i++) {
				sb.append(RANDOM.nextInt(10));
			}
			if (db.find("vr_order_code", "vr_code", sb.toString()) == null) {
				return sb.toString();
			}
		}
	}

	// ---- goods ----

	/** The goods' selling price (promotion price when set). */
	static double price(JSONObject g) {
		double p = num(g, "goods_promotion_price");
		return p > 0 ? p : num(g, "goods_price");
	}

	/** The goods row, or ApiError. */
	static JSONObject goods(Db db, String goodsId) {
		JSONObject g = goodsId == null ? null : GoodsApi.goods(db, goodsId);
		if (g == null || "0".equals(g.getString("goods_state"))) {
			throw new ApiError("商品不存在");
		}
		return g;
	}

	static JSONObject store(Db db, String storeId) {
		JSONObject s = GoodsApi.store(db, storeId);
		return s == null ? new JSONObject() : s;
	}

	// ---- members: deposit and pay password ----

	/** Fails unless password is the member's pay password. */
	static void checkPayPassword(JSONObject member, String password) {
		String pwd = str(member, "member_paypwd");
		if (pwd.isEmpty()) {
			throw new ApiError("请先设置支付密码");
		}
		if (password == null || !pwd.equals(password.trim())) {
			throw new ApiError("支付密码错误");
		}
	}

	/** Takes amount off the member's available deposit (ApiError when it is short) and logs it. */
	static void payFromDeposit(Db db, JSONObject member, double amount, String orderSn, String desc) {
		double avail = num(member, "available_predeposit");
		if (avail + 1e-9 < amount) {
			throw new ApiError("预存款余额不足");
		}
		member.put("available_predeposit", money(avail - amount));
		JSONObject log = Reply.obj("lg_member_id", member.getString("member_id"), "lg_member_name",
				member.getString("member_name"), "lg_type", "order_pay", "lg_av_amount", money(-amount),
				"lg_order_sn", orderSn, "lg_add_time", String.valueOf(Db.now()), "lg_desc", desc);
		db.insert("pd_log", "lg_id", log);
	}

	// ---- vouchers ----

	/** Whether the member's voucher row can be used now on goods worth amount in store. */
	static boolean usable(JSONObject v, String storeId, double amount) {
		long now = Db.now();
		return "1".equals(v.getString("voucher_state")) && v.getLongValue("voucher_end_date") >= now
				&& v.getLongValue("voucher_start_date") <= now && storeId.equals(v.getString("voucher_store_id"))
				&& num(v, "voucher_limit") <= amount + 1e-9;
	}

	/**
	 * The member's vouchers usable in the store on goods worth amount, as the app's MyVoucher beans,
	 * keyed by voucher_t_id (one per template).
	 */
	static JSONObject storeVoucherList(Db db, String memberId, String storeId, double amount) {
		JSONObject out = new JSONObject(true);
		for (JSONObject v : db.where("voucher_member", "voucher_owner_id", memberId)) {
			String t = v.getString("voucher_t_id");
			if (usable(v, storeId, amount) && !out.containsKey(t)) {
				out.put(t, Reply.pick(v, "voucher_id", "voucher_t_id", "voucher_title", "voucher_desc",
						"voucher_price", "voucher_limit", "voucher_store_id", "voucher_start_date", "voucher_end_date",
						"voucher_code"));
			}
		}
		return out;
	}

	/**
	 * The voucher that the app's "t_id|store_id|price" names, for an order of the store worth
	 * amount; null when the param is absent or names another store; ApiError when the member has
	 * no such usable voucher.
	 */
	static JSONObject voucherFor(Req q, JSONObject member, String storeId, double amount) {
		String p = given(q, "voucher");
		if (p == null) {
			return null;
		}
		String[] parts = p.split("\\|");
		String tid = parts[0];
		if (parts.length > 1 && !parts[1].equals(storeId)) {
			return null;
		}
		for (JSONObject v : q.db.where("voucher_member", "voucher_owner_id", member.getString("member_id"))) {
			if (tid.equals(v.getString("voucher_t_id")) && usable(v, storeId, amount)) {
				return v;
			}
		}
		throw new ApiError("代金券不可用");
	}

	static void useVoucher(JSONObject v, String orderId) {
		v.put("voucher_state", "2");
		v.put("voucher_order_id", orderId);
		v.put("voucher_used_date", String.valueOf(Db.now()));
	}

	/** Gives a voucher back when its order is cancelled. */
	static void returnVoucher(Db db, String voucherId) {
		if (voucherId == null || voucherId.isEmpty() || "0".equals(voucherId)) {
			return;
		}
		JSONObject v = db.find("voucher_member", "voucher_id", voucherId);
		if (v != null && "2".equals(v.getString("voucher_state"))) {
			v.put("voucher_state", "1");
			v.remove("voucher_order_id");
			v.remove("voucher_used_date");
		}
	}

	// ---- service cards ----

	/** The member's unexpired cards. */
	static List<JSONObject> memberCards(Db db, String memberId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		long now = Db.now();
		for (JSONObject c : db.where("service_card_member", "buyer_id", memberId)) {
			if (c.getLongValue("end_time") == 0 || c.getLongValue("end_time") >= now) {
				out.add(c);
			}
		}
		return out;
	}

	/** The slot (1..5) of the card that covers goodsId with uses left, or 0. */
	static int slotFor(JSONObject card, String goodsId) {
		for (int i = 1; i <= 5; i++) {
			if (goodsId.equals(card.getString("goods_id" + i)) && intOf(card, "service_card_num" + i) > 0) {
				return i;
			}
		}
		return 0;
	}

	/** Gives the member the card that goods cardGoodsId sells (if it is a card), for order orderId. */
	static void grantCard(Db db, String memberId, JSONObject cardGoods, String orderId) {
		JSONObject def = db.find("service_card", "goods_id", cardGoods.getString("goods_id"));
		if (def == null) {
			return;
		}
		long now = Db.now();
		int months = intOf(def, "dateline");
		JSONObject c = Reply.obj("buyer_id", memberId, "order_id", orderId, "store_id", cardGoods.getString("store_id"),
				"service_card_goods_id", cardGoods.getString("goods_id"), "service_card_name",
				cardGoods.getString("goods_name"), "dateline", def.getString("dateline"), "add_time",
				String.valueOf(now), "end_time", String.valueOf(now + months * 30L * 86400));
		for (int i = 1; i <= 5; i++) {
			c.put("goods_id" + i, str(def, "goods_id" + i));
			c.put("service_card_num" + i, str(def, "service_card_num" + i));
		}
		db.insert("service_card_member", "service_card_apply_id", c);
	}

	// ---- appointments ----

	/**
	 * The app's slot key (the keys subscribe_time answers) of a time "yyyy-MM-dd HH:00-HH:00":
	 * 06-11h → "1".."5", 11-12h → "8", 12-13h → "6", 13-14h → "7", 14-18h → "9".."12"
	 * (the app shows keys 1-5 and 8-12 as 06:00-07:00 .. 17:00-18:00); null when not such a time.
	 */
	static String slotKey(String time) {
		if (time == null || time.length() < 13) {
			return null;
		}
		int h;
		try {
			h = Integer.parseInt(time.substring(11, 13));
		} catch (NumberFormatException e) {
			return null;
		}
		if (h >= 6 && h <= 10) {
			return String.valueOf(h - 5);
		}
		if (h == 11) {
			return "8";
		}
		if (h == 12) {
			return "6";
		}
		if (h == 13) {
			return "7";
		}
		if (h >= 14 && h <= 17) {
			return String.valueOf(h - 5);
		}
		return null;
	}

	/** Fails unless time is a bookable "yyyy-MM-dd HH:00-HH:00" slot of a real day. */
	static void checkSlotTime(String time) {
		String key = slotKey(time);
		boolean ok = key != null && time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:00-\\d{2}:00");
		if (ok) {
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				f.setLenient(false);
				f.parse(time.substring(0, 10));
			} catch (ParseException e) {
				ok = false;
			}
		}
		if (!ok) {
			throw new ApiError("预约时间不正确");
		}
	}

	/** The bookings of the store's slot: service orders not cancelled whose time is in it. */
	static int bookings(Db db, String storeId, String date, String key, JSONObject except) {
		int n = 0;
		for (JSONObject o : db.table("vr_order")) {
			if (o == except || "0".equals(o.getString("order_state"))) {
				continue;
			}
			String t = str(o, "appoint_starttime");
			if (storeId.equals(o.getString("appoint_store_id")) && t.startsWith(date) && key.equals(slotKey(t))) {
				n++;
			}
		}
		return n;
	}

	/** Fails when the store's slot of time already holds SLOT_LIMIT bookings. */
	static void checkSlotFree(Db db, String storeId, String time, JSONObject except) {
		if (bookings(db, storeId, time.substring(0, 10), slotKey(time), except) >= SLOT_LIMIT) {
			throw new ApiError("该时间段已约满，请选择其他时间");
		}
	}
}
