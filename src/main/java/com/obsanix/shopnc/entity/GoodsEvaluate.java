/*
 * Carries one ordered goods row for the evaluation screen as text fields, set through setters
 * named after the reply's keys.
 */
package com.obsanix.shopnc.entity;

/**
 * One goods of an order to be evaluated, an element of datas.order_goods.
 */
public class GoodsEvaluate {

	private String goods_name;
	/**
	 * Price and quantity stay text; a reader that computes with them must parse them and cope with
	 * empty or null values.
	 */
	private String goods_price;
	private String goods_num;
	private String goods_image_url;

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
}
