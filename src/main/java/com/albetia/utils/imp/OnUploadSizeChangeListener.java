package com.albetia.utils.imp;

/**
 * 文件上传的回调接口
 */
public interface OnUploadSizeChangeListener {

	/**
	 * 上传进度变化
	 * @param totalSize		文件总大小
	 * @param uploadSize	已上传大小
	 * @param progress		上传的百分比
	 */
	void onUploadSizeChange(long totalSize, long uploadSize, int progress);

	/**
	 * 上传成功
	 * @param result 服务器返回的内容
	 */
	void onUploadSuccess(String result);

	/**
	 * 上传失败
	 * @param error 失败信息，可能为null
	 */
	void onUploadFaild(String error);
}
