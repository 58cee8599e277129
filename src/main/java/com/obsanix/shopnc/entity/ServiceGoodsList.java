package com.obsanix.shopnc.entity;

/**
 * One service goods of a store (car wash, beauty or maintenance), an element of
 * datas.goods_list.
 */
public class ServiceGoodsList {

	private String goods_id;
	private String goods_name;
	private String goods_price;
	private String goods_image_url;
	private String live_store_address;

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

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public void setGoods_image_url(String goods_image_url) {
		this.goods_image_url = goods_image_url;
	}

	public String getLive_store_address() {
		return live_store_address;
	}

	public void setLive_store_address(String live_store_address) {
		this.live_store_address = live_store_address;
	}
}
