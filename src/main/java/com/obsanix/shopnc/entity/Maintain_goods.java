/*
 * Maps one goods_list element onto fourteen text fields through paired getters and setters, whose
 * names equal the JSON keys so fastjson can match them. It holds the goods' identity, prices and
 * sales, its rating, and the store with its location. Nothing is parsed or checked, so numbers
 * stay text and a key absent from the reply leaves its field null.
 */
package com.obsanix.shopnc.entity;

/**
 * One goods row of the goods_list replies (maintenance, beauty and car wash lists), bound by
 * fastjson from datas.goods_list. Every value is kept as the text the server sent.
 */
public class Maintain_goods {

	private String goods_id;
	private String goods_name;
	private String goods_jingle;
	/**
	 * goods_price and goods_marketprice are separate texts, so comparing them means parsing both
	 * first.
	 */
	private String goods_price;
	private String goods_marketprice;
	private String goods_salenum;
	private String goods_image_url;
	/**
	 * The rating is text as well; a star display must turn it into a number and handle null.
	 */
	private String evaluation_good_star;
	private String wait_num;
	private String store_name;
	private String grade_id;
	private String live_store_address;
	/**
	 * live_store_lat and live_store_lng arrive as text; a map or distance calculation has to parse
	 * them and must handle null when the reply lacks the key.
	 */
	private String live_store_lat;
	private String live_store_lng;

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

	public String getGoods_jingle() {
		return goods_jingle;
	}

	public void setGoods_jingle(String goods_jingle) {
		this.goods_jingle = goods_jingle;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_marketprice() {
		return goods_marketprice;
	}

	public void setGoods_marketprice(String goods_marketprice) {
		this.goods_marketprice = goods_marketprice;
	}

	public String getGoods_salenum() {
		return goods_salenum;
	}

	public void setGoods_salenum(String goods_salenum) {
		this.goods_salenum = goods_salenum;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public void setGoods_image_url(String goods_image_url) {
		this.goods_image_url = goods_image_url;
	}

	public String getEvaluation_good_star() {
		return evaluation_good_star;
	}

	public void setEvaluation_good_star(String evaluation_good_star) {
		this.evaluation_good_star = evaluation_good_star;
	}

	public String getWait_num() {
		return wait_num;
	}

	public void setWait_num(String wait_num) {
		this.wait_num = wait_num;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getGrade_id() {
		return grade_id;
	}

	public void setGrade_id(String grade_id) {
		this.grade_id = grade_id;
	}

	public String getLive_store_address() {
		return live_store_address;
	}

	public void setLive_store_address(String live_store_address) {
		this.live_store_address = live_store_address;
	}

	public String getLive_store_lat() {
		return live_store_lat;
	}

	public void setLive_store_lat(String live_store_lat) {
		this.live_store_lat = live_store_lat;
	}

	public String getLive_store_lng() {
		return live_store_lng;
	}

	public void setLive_store_lng(String live_store_lng) {
		this.live_store_lng = live_store_lng;
	}
}
