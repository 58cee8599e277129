/*
 * Reads a file's length and turns an image Uri into a file path: file Uris directly, other Uris
 * through a media query.
 */
package com.albetia.utils.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 获取文件的大小（字节），文件不存在时为0
	 */
	public static long getFileSize(String path) {
		// File.length returns 0 for a missing file, so an absent file and an empty file both give
		// 0.
		return new File(path).length();
	}

	/**
	 * 把选择图片返回的uri转换成文件路径：file://直接取路径，content://从媒体库中查询
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Only the DATA column is requested. A null cursor or an empty result leaves path null,
		// and the cursor is closed whenever it is non-null.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
