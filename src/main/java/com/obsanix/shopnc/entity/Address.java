/*
 * Carries one region's id and display name, filled through setters named after the reply's keys.
 */
package com.obsanix.shopnc.entity;

/**
 * One region of the area picker (province, city or district), an element of
 * datas.area_list.
 */
public class Address {

	private String area_id;
	private String area_name;

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
}
