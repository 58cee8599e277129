package com.obsanix.shopnc.entity;

/**
 * One service store offered for insurance, an element of datas.store_list.
 */
public class StoreList {

	private String store_id;
	private String store_name;
	private String live_store_address;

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

	public String getLive_store_address() {
		return live_store_address;
	}

	public void setLive_store_address(String live_store_address) {
		this.live_store_address = live_store_address;
	}
}
