/*
 * Holds the newest version number and the apk download address as two strings set through setters;
 * both stay null until set.
 */
package com.albetia.utils.model;

/**
 * 服务器上最新版本的信息
 */
public class VersionModel {

	/** 最新版本号（整数的versionCode） */
	private String editionNum;
	/** apk的下载地址 */
	private String address;

	public String getEditionNum() {
		return editionNum;
	}

	public void setEditionNum(String editionNum) {
		this.editionNum = editionNum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
