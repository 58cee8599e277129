package com.obsanix.shopnc.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One virtual order (an appointment), an element of datas.order_list of virtual_order. The
 * state, times and amounts are kept as the text the server sent: add_time is unix seconds.
 *
 * code_list is left out of the JSON binding: the reply holds it as a map keyed by rec_id, and
 * VirtualOrderListFragment attaches its first entry by hand through setCode_list.
 */
public class VirtualOrder {

	private String order_id;
	private String order_sn;
	private String order_amount;
	private String order_state;
	private String order_state_text;
	private String add_time;
	private String store_id;
	private String store_name;
	private String goods_id;
	private String goods_name;
	private String goods_price;
	private String goods_num;
	private String goods_image_url;
	private String gc_id;
	private String appoint_starttime;
	private String live_store_address;
	private String is_service_card;
	private String service_card_amount;
	private boolean if_refund;
	private Code_List code_list;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getOrder_state_text() {
		return order_state_text;
	}

	public void setOrder_state_text(String order_state_text) {
		this.order_state_text = order_state_text;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public void setGoods_image_url(String goods_image_url) {
		this.goods_image_url = goods_image_url;
	}

	public String getGc_id() {
		return gc_id;
	}

	public void setGc_id(String gc_id) {
		this.gc_id = gc_id;
	}

	public String getAppoint_starttime() {
		return appoint_starttime;
	}

	public void setAppoint_starttime(String appoint_starttime) {
		this.appoint_starttime = appoint_starttime;
	}

	public String getLive_store_address() {
		return live_store_address;
	}

	public void setLive_store_address(String live_store_address) {
		this.live_store_address = live_store_address;
	}

	public String getIs_service_card() {
		return is_service_card;
	}

	public void setIs_service_card(String is_service_card) {
		this.is_service_card = is_service_card;
	}

	public String getService_card_amount() {
		return service_card_amount;
	}

	public void setService_card_amount(String service_card_amount) {
		this.service_card_amount = service_card_amount;
	}

	public boolean isIf_refund() {
		return if_refund;
	}

	public void setIf_refund(boolean if_refund) {
		this.if_refund = if_refund;
	}

	public Code_List getCode_list() {
		return code_list;
	}

	@JSONField(deserialize = false)
	public void setCode_list(Code_List code_list) {
		this.code_list = code_list;
	}
}
