package com.obsanix.shopnc.entity;

/**
 * One row of the A-Z car brand list: the brand name, its logo URL and the upper-case
 * letter (or "#") it is sorted and grouped under.
 */
public class SortModel {

	private String name;
	private String nameimage;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameimage() {
		return nameimage;
	}

	public void setNameimage(String nameimage) {
		this.nameimage = nameimage;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
