/*
 * Holds one car type's name, read from the type_name key of each list element.
 */
package com.obsanix.shopnc.entity;

/**
 * One car type of a brand series, an element of datas.carTypeList (fastjson bean).
 */
public class CarType {

	private String type_name;

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
}
