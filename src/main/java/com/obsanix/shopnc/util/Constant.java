/*
 * Every URL of the shop's API is built once, when the class loads, from HOST and an act/op pair
 * passed through api(). Nothing changes the URLs afterwards. HOST is declared above every URL
 * field because static fields initialise in textual order: a URL field moved above it would be
 * built while HOST is still null and would start with "null/mobile". getcityList and getsortList
 * turn the name arrays held by GoodsNameAndId into items numbered from 1, and each call builds a
 * new list.
 */
package com.obsanix.shopnc.util;

import java.util.ArrayList;
import java.util.List;

import com.obsanix.shopnc.entity.GoodsNameAndId;

/**
 * Every URL of the shop's API. Each one is the host (system property "shop.host", default
 * http://www.shop.example) plus "/mobile/index.php?act=<area>&op=<name>", so each already holds
 * "?" and callers may append "&k=v". Callers append ids to some of them, format others, and
 * branch on how they end, so their endings are fixed.
 */
public class Constant {

	/** The scheme, host and port put before each API path. Read once, when the class loads. */
	public static final String HOST = host();

	/**
	 * The property is used exactly as given, so a trailing slash in it gives a double slash before
	 * "mobile".
	 */
	private static String host() {
		return System.getProperty("shop.host", "http://www.shop.example");
	}

	private static String api(String act, String op) {
		return HOST + "/mobile/index.php?act=" + act + "&op=" + op;
	}

	// 首页
	public static final String Home = api("index", "index");
	public static final String banner = api("index", "banner");
	public static final String home_store = api("index", "home_store");
	public static final String update = api("index", "version");
	public static final String aboutUs = api("article", "article_show");

	// 登录、注册
	public static final String login = api("login", "index");
	public static final String register = api("login", "register");
	public static final String verify_phone = api("connect", "sms");
	public static final String fast_login = api("connect", "quick_login");
	public static final String find_password = api("connect", "find_password");
	public static final String rongyun_token = api("rongyun", "token");

	// 会员
	public static final String member_info = api("member_index", "member_info") + "&key=";
	public static final String yucunkuan = api("member_index", "predeposit");

	// 地址
	public static final String addrList = api("member_address", "address_list");
	public static final String add_address = api("member_address", "address_add");
	public static final String edit_address = api("member_address", "address_edit");
	public static final String del_address = api("member_address", "address_del");
	public static final String default_address = api("member_address", "address_default");
	public static final String address_list = api("member_address", "area_list");
	public static final String change_city = api("area", "city_list");
	public static final String open_city = api("area", "open_city");

	// 商品、分类
	public static final String goods_class = api("goods", "goods_class");
	public static final String classify = api("goods", "classify");
	public static final String gooods_list = api("goods", "goods_list");
	/**
	 * The goods id goes straight after "goods_id=", for example ...&op=goods_detail&goods_id=100.
	 */
	public static final String goods_details = api("goods", "goods_detail") + "&goods_id=";
	public static final String goods_introduce = api("goods", "goods_body");

	// 收藏
	public static final String listCollection = api("member_favorites", "favorites_list");
	public static final String addCollection = api("member_favorites", "favorites_add");
	public static final String delCollection = api("member_favorites", "favorites_del");

	// 店铺
	public static final String search_store = api("store", "search_store");
	/**
	 * Same pattern: the store id is appended directly after "store_id=".
	 */
	public static final String store_details = api("store", "store_info") + "&store_id=";

	// 购买
	public static final String buySteps1 = api("member_buy", "buy_step1");
	public static final String buySteps2 = api("member_buy", "buy_step2");
	public static final String shippingAddr = api("member_buy", "change_address");
	public static final String check_password = api("member_buy", "check_password");
	public static final String vr_buy_step2 = api("member_vr_buy", "buy_step2");
	public static final String vr_buy_step3 = api("member_vr_buy", "buy_step3");
	public static final String invoiceList = api("member_invoice", "invoice_list");

	// 预约
	public static final String subscribe = api("member_yuyue", "appoint_add");
	public static final String subscribe_time = api("member_yuyue", "appoint_time");

	// 实物订单
	public static final String order_list = api("member_order", "order_list");
	public static final String order_cancel_dindan = api("member_order", "order_cancel");
	public static final String order_receive = api("member_order", "order_receive");
	public static final String search_deliver = api("member_order", "search_deliver");
	public static final String evaluate_data = api("member_evaluate", "index");

	// 退款、退货
	public static final String refund_wfh = api("member_refund", "refund_all") + "&order_id=%s";
	public static final String refund_yfh = api("member_refund", "refund_goods") + "&order_id=%s&rec_id=%s";
	public static final String sales_return = api("member_return", "return_list");
	/**
	 * returninfo and return_apply both end in "&return_id=" and differ only by op: ship versus
	 * submit_ship.
	 */
	public static final String returninfo = api("member_return", "ship") + "&return_id=";
	public static final String return_apply = api("member_return", "submit_ship") + "&return_id=";

	// 虚拟订单
	public static final String virtual_order = api("member_vr_order", "order_list");
	public static final String order_cancel = api("member_vr_order", "order_cancel");
	public static final String see_usablecode = api("member_vr_order", "code_list");
	/**
	 * This refund uses act member_vr_refund, the service-order area, and takes the order id
	 * appended. The two formatted refund URLs above use member_refund.
	 */
	public static final String refund = api("member_vr_refund", "refund_add") + "&order_id=";

	// 优惠券、代金券、服务卡
	public static final String discount_coupon = api("member_voucher", "voucher_list");
	/**
	 * Ends in "&curpage=", so the caller appends a page number, for example 1.
	 */
	public static final String coupon_list = api("pointvoucher", "index") + "&curpage=";
	public static final String voucher_exchange = api("pointvoucher", "voucherexchange_save");
	public static final String Service_Card = api("service_card", "card_list");
	public static final String Myservice_Card = api("member_service_card", "card_list");

	// 爱车
	public static final String car_brand = api("car", "carBrandList");
	public static final String car_series = api("car", "carSeriesList");
	public static final String car_type = api("car", "carTypeList");
	public static final String carinfo = api("member_car", "carinfo");
	public static final String carinfo_edit = api("member_car", "carinfo_edit");
	/**
	 * Ends in "&username=", so the caller appends the name directly.
	 */
	public static final String carSteward = api("member_car", "car_steward") + "&username=";
	public static final String CarWeiZhang = api("car", "weizhang");

	// 保养
	public static final String maintain_Items = api("maintain", "items");
	public static final String maintain_goods_List = api("maintain", "goods_list");
	public static final String maintain_record = api("maintain", "record");

	// 保险
	public static final String insueance_bx_list = api("insurance", "store_list");
	public static final String insueance_info = api("insurance", "bx_info");
	public static final String insueance_input = api("insurance", "bx_input");

	/** 城市筛选: gc_id is the city's number, gc_name its name. */
	public static List<GoodsNameAndId> getcityList() {
		// Items are built fresh on each call, so changes a caller makes to the returned list or
		// its items never reach later calls.
		return toList(GoodsNameAndId.citylist);
	}

	/** 排序: gc_id is the numeric sort key sent as "key", gc_name the label. */
	public static List<GoodsNameAndId> getsortList() {
		// The keys are array positions, not server ids, so reordering the names in sortList
		// changes which key each label sends.
		return toList(GoodsNameAndId.sortList);
	}

	private static List<GoodsNameAndId> toList(String[] names) {
		List<GoodsNameAndId> list = new ArrayList<GoodsNameAndId>();
		for (int i = 0; i < names.length; i++) {
			GoodsNameAndId item = new GoodsNameAndId();
			// Numbering starts at 1: a three-name array gives "1", "2", "3". An empty array gives
			// an empty list.
			item.setGc_id(String.valueOf(i + 1));
			item.setGc_name(names[i]);
			list.add(item);
		}
		return list;
	}
}
