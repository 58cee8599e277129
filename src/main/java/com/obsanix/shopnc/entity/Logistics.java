/*
 * Holds one express company's id and name from the express list reply.
 */
package com.obsanix.shopnc.entity;

/**
 * One express company the goods can be sent back with, an element of datas.express_list.
 */
public class Logistics {

	private String id;
	private String e_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getE_name() {
		return e_name;
	}

	public void setE_name(String e_name) {
		this.e_name = e_name;
	}
}
