/*
 * Carries the settings of one image load as read-only values set once in the constructor: the
 * target view, the address, the requested size, whether to keep the source image, where to save
 * it, and whether the result goes only to a listener.
 */
package com.albetia.utils.model;

import android.widget.ImageView;

/**
 * 一次图片加载的信息
 */
public class ImageLoadModel {

	/** 显示图片的view */
	private ImageView imageView;
	/** 图片地址 */
	private String url;
	/** 要求的高度 */
	private int reqHeight;
	/** 要求的宽度 */
	private int reqWidth;
	/** 是否显示原图 */
	private boolean showSource;
	/** 图片的保存路径 */
	private String cachePath;
	/** 加载完成后只交给监听处理，不显示到view上 */
	private boolean onlyRead;

	/**
	 * showSource is a Boolean that is unboxed on assignment, so passing null throws a
	 * NullPointerException.
	 */
	public ImageLoadModel(ImageView imageView, String url, int reqHeight, int reqWidth,
			Boolean showSource, String cachePath, boolean onlyRead) {
		this.imageView = imageView;
		this.url = url;
		this.reqHeight = reqHeight;
		this.reqWidth = reqWidth;
		this.showSource = showSource;
		this.cachePath = cachePath;
		this.onlyRead = onlyRead;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Returns the value given as cachePath.
	 */
	public String getSavePath() {
		return cachePath;
	}

	public int getReqWidth() {
		return reqWidth;
	}

	public int getReqHeight() {
		return reqHeight;
	}

	/**
	 * Returns the value given as showSource.
	 */
	public boolean isShowBigImage() {
		return showSource;
	}

	public boolean isOnlyRead() {
		return onlyRead;
	}
}
