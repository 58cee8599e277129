package com.obsanix.shopnc.entity;

/**
 * One service card on sale, an element of datas.service_card_list. A card holds up to five
 * services, each a goods name with its number of uses.
 */
public class ServiceCard {

	private String goods_id;
	private String goods_name;
	private String goods_price;
	private String store_name;
	private String live_store_address;
	private String service_total;
	private String dateline;
	private String service_card_goods1;
	private String service_card_goods2;
	private String service_card_goods3;
	private String service_card_goods4;
	private String service_card_goods5;
	private String service_card_num1;
	private String service_card_num2;
	private String service_card_num3;
	private String service_card_num4;
	private String service_card_num5;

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

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getLive_store_address() {
		return live_store_address;
	}

	public void setLive_store_address(String live_store_address) {
		this.live_store_address = live_store_address;
	}

	public String getService_total() {
		return service_total;
	}

	public void setService_total(String service_total) {
		this.service_total = service_total;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getService_card_goods1() {
		return service_card_goods1;
	}

	public void setService_card_goods1(String service_card_goods1) {
		this.service_card_goods1 = service_card_goods1;
	}

	public String getService_card_goods2() {
		return service_card_goods2;
	}

	public void setService_card_goods2(String service_card_goods2) {
		this.service_card_goods2 = service_card_goods2;
	}

	public String getService_card_goods3() {
		return service_card_goods3;
	}

	public void setService_card_goods3(String service_card_goods3) {
		this.service_card_goods3 = service_card_goods3;
	}

	public String getService_card_goods4() {
		return service_card_goods4;
	}

	public void setService_card_goods4(String service_card_goods4) {
		this.service_card_goods4 = service_card_goods4;
	}

	public String getService_card_goods5() {
		return service_card_goods5;
	}

	public void setService_card_goods5(String service_card_goods5) {
		this.service_card_goods5 = service_card_goods5;
	}

	public String getService_card_num1() {
		return service_card_num1;
	}

	public void setService_card_num1(String service_card_num1) {
		this.service_card_num1 = service_card_num1;
	}

	public String getService_card_num2() {
		return service_card_num2;
	}

	public void setService_card_num2(String service_card_num2) {
		this.service_card_num2 = service_card_num2;
	}

	public String getService_card_num3() {
		return service_card_num3;
	}

	public void setService_card_num3(String service_card_num3) {
		this.service_card_num3 = service_card_num3;
	}

	public String getService_card_num4() {
		return service_card_num4;
	}

	public void setService_card_num4(String service_card_num4) {
		this.service_card_num4 = service_card_num4;
	}

	public String getService_card_num5() {
		return service_card_num5;
	}

	public void setService_card_num5(String service_card_num5) {
		this.service_card_num5 = service_card_num5;
	}
}
