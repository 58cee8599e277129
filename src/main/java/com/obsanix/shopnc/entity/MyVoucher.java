package com.obsanix.shopnc.entity;

/**
 * One store voucher the member may use at checkout, a value of store_voucher_list. The
 * voucher takes voucher_price off an order of at least voucher_limit.
 */
public class MyVoucher {

	private String voucher_t_id;
	private String voucher_title;
	private String voucher_desc;
	private double voucher_price;
	private double voucher_limit;
	private String voucher_store_id;

	public String getVoucher_t_id() {
		return voucher_t_id;
	}

	public void setVoucher_t_id(String voucher_t_id) {
		this.voucher_t_id = voucher_t_id;
	}

	public String getVoucher_title() {
		return voucher_title;
	}

	public void setVoucher_title(String voucher_title) {
		this.voucher_title = voucher_title;
	}

	public String getVoucher_desc() {
		return voucher_desc;
	}

	public void setVoucher_desc(String voucher_desc) {
		this.voucher_desc = voucher_desc;
	}

	public double getVoucher_price() {
		return voucher_price;
	}

	public void setVoucher_price(double voucher_price) {
		this.voucher_price = voucher_price;
	}

	public double getVoucher_limit() {
		return voucher_limit;
	}

	public void setVoucher_limit(double voucher_limit) {
		this.voucher_limit = voucher_limit;
	}

	public String getVoucher_store_id() {
		return voucher_store_id;
	}

	public void setVoucher_store_id(String voucher_store_id) {
		this.voucher_store_id = voucher_store_id;
	}
}
