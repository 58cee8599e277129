/*
 * Uploads one file as a multipart POST on an AsyncTask background thread and reports progress and
 * outcome to an OnUploadSizeChangeListener. When a save path is set, doInBackground first
 * compresses the image into that path and uploads the compressed copy instead. The entity's
 * progress callback stores uploadSize and publishes a percentage, which onProgressUpdate forwards
 * on the main thread together with totalSize. The result string doubles as a status: onPostExecute
 * sends an empty result, or one starting with "error", to the failure callback. The server URL is
 * passed as the first argument to execute.
 */
package com.albetia.utils.tools;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.utils.imp.OnUploadSizeChangeListener;
import com.albetia.utils.model.CustomMultipartEntity;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 文件上传帮助类 功能描述:实现图片文件在非主线程上传--用户在上传过的图片或文件,如果想修改上传,只有重新选择文件
 * 
 */
public class UploadFileUtils extends AsyncTask<String, Integer, String> {
	/** 文件路径 */
	private String filePath;
	/** 压缩后保存路径 */
	private String savePath;
	/** 上传回调接口 */
	private OnUploadSizeChangeListener uploadListener;
	/** 文件总大小 */
	private long totalSize = 0;
	/** 已上传大小 */
	private long uploadSize = 0;
	/** 文件允许的最大体积 */
	private int maxFileSize = 300 * 1024;
	/** 文件的宽度 */
	private int width = 400;
	/** 文件的高度 */
	private int height = 400;
	/** 文件参数名 */
	private String paramName = "data";

	/**
	 * 构造函数 功能描述:构造函数：适用那些不需要进行图片的操作，直接进行上传
	 * 
	 * @param filePath
	 * @param uploadListener
	 */
	public UploadFileUtils(String filePath, OnUploadSizeChangeListener uploadListener) {

		this.filePath = filePath;
		this.uploadListener = uploadListener;
	}

	/**
	 * 构造函数 功能描述:构造函数，适用于那些进行图片操作后，再进行上传的一部分耗时操作
	 * 
	 * @param filePath
	 * @param savePath
	 * @param uploadListener
	 */
	public UploadFileUtils(String filePath, String savePath, OnUploadSizeChangeListener uploadListener) {

		this.filePath = filePath;
		this.savePath = savePath;
		this.uploadListener = uploadListener;

	}

	/**
	 * 构造函数 功能描述:构造函数，适用于那些进行图片操作后，再进行上传的一部分耗时操作,该构造方法可以传入对图片操作的各种参数，
	 * 参数不足的时候，自动采取maxFileSize = 1024 * 300; reqHeight = 400; reqWidth =
	 * 400;
	 * 
	 * @param filePath
	 * @param savePath
	 * @param uploadListener
	 * @param maxFileSize
	 *            文件压缩体积
	 * @param reqWidth
	 *            图片的宽度
	 * @param reqHeight
	 *            图片的高度
	 */
	public UploadFileUtils(String filePath, String savePath, OnUploadSizeChangeListener uploadListener,
			int maxFileSize, int reqWidth, int reqHeight) {

		this.filePath = filePath;
		this.savePath = savePath;
		this.width = reqWidth;
		this.height = reqHeight;
		this.uploadListener = uploadListener;
		// 如果传了大小参数，就设置文件的大小，否则自动采用默认值maxFileSize = 1024 * 300;
		if (maxFileSize > 0) {

			// Only a positive size replaces the default; zero or a negative value keeps 300 * 1024
			// = 307200 bytes.
			this.maxFileSize = maxFileSize;
		}

	}
	
	/**
	 * 构造函数 功能描述:构造函数，适用于那些进行图片操作后，再进行上传的一部分耗时操作,该构造方法可以传入对图片操作的各种参数，
	 * 以及需要传输的参数的名字
	 * 
	 * @param filePath
	 * @param savePath
	 * @param paramName
	 * @param uploadListener
	 */
	public UploadFileUtils(String filePath, String savePath, String paramName,OnUploadSizeChangeListener uploadListener) {
		this.filePath = filePath;
		this.savePath = savePath;
		this.uploadListener = uploadListener;
		this.paramName = paramName;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {

		// With the two-argument constructor savePath stays null, so the file is sent as it is;
		// otherwise the compressed copy replaces filePath for the upload.
		if (this.savePath != null) {

			ImageUtils.compressImageFile(filePath, savePath, maxFileSize, width, height);
			filePath = savePath;
		}

		String serverResponse = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(params[0]);
		try {
			CustomMultipartEntity entity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {

				@Override
				public void transferred(long num) {


					uploadSize = num;
					// Gives the percent of bytes sent against the length measured below, e.g.
					// 51200 of 204800 gives 25. uploadSize is kept so onProgressUpdate can report
					// the raw count alongside the percentage.
					publishProgress((int) ((num / (float) totalSize) * 100));
				}
			});
			entity.addPart(paramName, new FileBody(new File(filePath)));
			// Measured after addPart so the length includes the file part, and before execute
			// because the progress callback divides by it while the body is sent.
			totalSize = entity.getContentLength();
			Log.i("chen", "文件的总大小是===" + totalSize);
			httpPost.setEntity(entity);
			HttpResponse response = httpclient.execute(httpPost, localContext);
			serverResponse = EntityUtils.toString(response.getEntity());
			// Status codes of 300 and up keep the body but gain the "error" prefix, so
			// onPostExecute treats them as failures.
			if (response.getStatusLine().getStatusCode() >= 300) {
				serverResponse = "error===" + response.getStatusLine() + "==" + serverResponse;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("chen", "error===" + e.getMessage() + "==" + e.getClass());
			// Exceptions become a result string with the same "error" prefix instead of
			// propagating, so every failure reaches onUploadFaild.
			serverResponse = "error===" + e.getMessage() + "==" + e.getClass();
		}
		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		Log.i("chen", "下载进度===" + progress[0]);

		if (uploadListener != null) {
			
			uploadListener.onUploadSizeChange(totalSize, uploadSize, progress[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i("chen", "result is==" + result);
		// Null or empty results also count as failure, e.g. a 200 response with an empty body goes
		// to onUploadFaild.
		if (!TextUtils.isEmpty(result) && !result.startsWith("error")) {

			if (uploadListener != null) {

				uploadListener.onUploadSuccess(result);
			}
		}else {
			if (uploadListener != null) {

				uploadListener.onUploadFaild(result);
			}
		}
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}

}
