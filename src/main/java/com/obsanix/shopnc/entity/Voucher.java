package com.obsanix.shopnc.entity;

/**
 * One voucher template that points can be exchanged for, an element of datas.voucher_list of
 * the voucher centre. voucher_t_end_date is unix seconds as text.
 */
public class Voucher {

	private String voucher_t_id;
	private String voucher_t_title;
	private String voucher_t_desc;
	private String voucher_t_price;
	private String voucher_t_limit;
	private String voucher_t_points;
	private String voucher_t_end_date;
	private String voucher_t_storename;

	public String getVoucher_t_id() {
		return voucher_t_id;
	}

	public void setVoucher_t_id(String voucher_t_id) {
		this.voucher_t_id = voucher_t_id;
	}

	public String getVoucher_t_title() {
		return voucher_t_title;
	}

	public void setVoucher_t_title(String voucher_t_title) {
		this.voucher_t_title = voucher_t_title;
	}

	public String getVoucher_t_desc() {
		return voucher_t_desc;
	}

	public void setVoucher_t_desc(String voucher_t_desc) {
		this.voucher_t_desc = voucher_t_desc;
	}

	public String getVoucher_t_price() {
		return voucher_t_price;
	}

	public void setVoucher_t_price(String voucher_t_price) {
		this.voucher_t_price = voucher_t_price;
	}

	public String getVoucher_t_limit() {
		return voucher_t_limit;
	}

	public void setVoucher_t_limit(String voucher_t_limit) {
		this.voucher_t_limit = voucher_t_limit;
	}

	public String getVoucher_t_points() {
		return voucher_t_points;
	}

	public void setVoucher_t_points(String voucher_t_points) {
		this.voucher_t_points = voucher_t_points;
	}

	public String getVoucher_t_end_date() {
		return voucher_t_end_date;
	}

	public void setVoucher_t_end_date(String voucher_t_end_date) {
		this.voucher_t_end_date = voucher_t_end_date;
	}

	public String getVoucher_t_storename() {
		return voucher_t_storename;
	}

	public void setVoucher_t_storename(String voucher_t_storename) {
		this.voucher_t_storename = voucher_t_storename;
	}
}
