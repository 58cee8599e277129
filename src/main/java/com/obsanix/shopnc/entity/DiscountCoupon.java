/*
 * Carries one member voucher as text fields, filled through setters named after the reply's keys.
 * No field is parsed here, so price and dates stay text until a reader converts them.
 */
package com.obsanix.shopnc.entity;

/**
 * One voucher of the member, an element of datas.voucher_list of discount_coupon. The dates
 * are unix seconds as text.
 */
public class DiscountCoupon {

	private String voucher_title;
	private String voucher_desc;
	/**
	 * Kept as text, so the server's form of the amount, such as "10.00", is shown unchanged.
	 */
	private String voucher_price;
	/**
	 * Unix seconds must be multiplied by 1000 before they build a java.util.Date: "1500000000"
	 * becomes 1500000000000 ms.
	 */
	private String voucher_start_date;
	private String voucher_end_date;
	private String voucher_t_customimg;
	private String store_name;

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

	public String getVoucher_price() {
		return voucher_price;
	}

	public void setVoucher_price(String voucher_price) {
		this.voucher_price = voucher_price;
	}

	public String getVoucher_start_date() {
		return voucher_start_date;
	}

	public void setVoucher_start_date(String voucher_start_date) {
		this.voucher_start_date = voucher_start_date;
	}

	public String getVoucher_end_date() {
		return voucher_end_date;
	}

	public void setVoucher_end_date(String voucher_end_date) {
		this.voucher_end_date = voucher_end_date;
	}

	public String getVoucher_t_customimg() {
		return voucher_t_customimg;
	}

	public void setVoucher_t_customimg(String voucher_t_customimg) {
		this.voucher_t_customimg = voucher_t_customimg;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
}
