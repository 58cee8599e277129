/*
 * Checks for a newer app version and downloads the APK, showing progress in a status bar
 * notification. Subclasses supply getNewVersionInfo, which getNewVersion runs on a worker thread
 * and posts to the handler; the handler compares its edition number with the installed version
 * code and offers an update dialog. Confirming calls showNotification, which builds the
 * notification the handler later updates, then starts getNewApk on another thread. Progress,
 * completion and failure return as handler messages, so every notification change happens on the
 * handler's thread.
 */
package com.albetia.utils.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.albetia.utils.model.VersionModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新帮助类
 */
public abstract class VersionUtils {
	public static final String tag = VersionUtils.class.getName();
	/*标记符号*/
	private boolean flag = false;
	/*通知ID*/
	public static final int NOTIFY_ID = 10000;
	/*通知管理器*/
	private NotificationManager manager;
	/*通知*/
	private Notification notification;
	/*上下文*/
	private Context context;
	/**
	 * Set when a GET_NEW_VERSION message arrives and read later by downLoadApk and getNewApk for
	 * the download address, so a download can start only after a version check has delivered a
	 * model.
	 */
	private VersionModel versionModel;
	/*显示对话框*/
	private boolean isShow;
	/*下载进度文字*/
	private int processTextID;
	/*下载进度条*/
	private int processBarID;
	/*文件保存路径*/
	private String savePath;
	/*获取最新版本*/
	public static final int GET_NEW_VERSION = 2000;
	/*下载完成*/
	public static final int APP_DOWNLOAD_COMPLETE = 2001;
	/*更新下载进度*/
	public static final int APP_DOWNLOAD_ING = 2002;
	/*下载失败*/
	private static final int APP_DOWNLOAD_FAILED = 2003;
	/**
	 * 构造函数
	 * 功能描述：
	 * 
	 * @param context
	 * @param savePath 用以保存的下载apk的地址 
	 * @param isShow 是否显示提示信息保存
	 */
	public VersionUtils(Context context,String savePath,boolean isShow) {
		this.context = context;
		this.isShow = isShow;
		// The notification manager and the progress view ids are resolved once by resource name
		// here, so the notification layout must contain views named tv_progress and
		// pb_version_count.
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		processTextID = SystemUtils.getResourceID(context, "tv_progress", "id");
		processBarID = SystemUtils.getResourceID(context, "pb_version_count", "id");
		this.savePath = savePath;
	}
	/**
	 * 
	 * 消息处理机制
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int txtID = 0;
			switch (msg.what) {
			case GET_NEW_VERSION:
				TipUtils.dismissProgressDialog();
				// A null result from getNewVersionInfo is reported as a network error, and only
				// when isShow is set; silent checks just stop.
				if (null == msg.obj) {
					if(isShow){
						txtID = SystemUtils.getResourceID(context, "net_error", "string");
						TipUtils.showToast(context,txtID);
					}
					return;
				}
				versionModel = (VersionModel) msg.obj;
				String editionNum = versionModel.getEditionNum();
				// An empty edition number ends the check before parsing, with a toast only when
				// isShow is set.
				if(TextUtils.isEmpty(editionNum)){
					if(isShow){
						txtID = SystemUtils.getResourceID(context, "version_null", "string");
						TipUtils.showToast(context, txtID);
					}
					return;
				}
				// 获取当前版本编码
				int versionCode = SystemUtils.getVerCode(context,null);
				// The edition number is parsed as an integer and compared with the installed
				// version code, e.g. edition "12" against code 11 opens the dialog, while 11 or
				// lower shows the latest-version toast when isShow is set.
				int code = Integer.valueOf(versionModel.getEditionNum());
				if (code >versionCode) {
					getVersionUpdateDialog(versionModel);
				}else{
					if(isShow){
						txtID = SystemUtils.getResourceID(context, "new_last_version", "string");
						TipUtils.showToast(context, txtID);
					}
				}
				break;
			case APP_DOWNLOAD_ING:
				// Reuses the RemoteViews attached in showNotification; msg.obj is the percentage
				// from getNewApk, shown both as text and as the bar value out of 100.
				RemoteViews contentView = notification.contentView;
				contentView.setTextViewText(processTextID, getProgressString((Integer)msg.obj));
		        contentView.setProgressBar(processBarID, 100, (Integer)msg.obj, false);		        
		        manager.notify(NOTIFY_ID, notification);
				break;
			case APP_DOWNLOAD_FAILED:
				// A failed download removes the notification entirely instead of leaving a stalled
				// bar.
				manager.cancel(NOTIFY_ID);
				break;
			case APP_DOWNLOAD_COMPLETE:
				int finishTxtID = SystemUtils.getResourceID(context, "down_finish", "string");
				int installTxtID = SystemUtils.getResourceID(context, "click_install", "string");			
				
				//修改状态栏相关内容，更新界面，，点击后安装
		        RemoteViews contentView1 = notification.contentView;
		        contentView1.setTextViewText(processTextID, context.getString(finishTxtID));
		        contentView1.setProgressBar(processBarID, 100, 100, false);//使得进度条看起来完成
		        // Replaces the ongoing and no-clear flags set in showNotification, so the finished
		        // notification can be dismissed by tapping it.
		        notification.flags = Notification.FLAG_AUTO_CANCEL;
		        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		        Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        // Tapping opens the file at savePath as an APK through a file URI, handing it to
		        // the package installer.
		        intent.setDataAndType(Uri.parse("file://"+savePath), "application/vnd.android.package-archive");
		        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(),0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
		        notification.setLatestEventInfo(context.getApplicationContext(),context.getString(finishTxtID),context.getString(installTxtID),pendingIntent);
		        manager.notify(NOTIFY_ID, notification);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 版本更新提示对话框
	 * 功能描述：如果不是最新版本，显示该弹出框确认是否更新
	 * 
	 * @param versionModel
	 * @return void
	 */
	private void getVersionUpdateDialog(final VersionModel versionModel) {
		// Resources are resolved by name at run time, so the style, the layout and both button ids
		// must exist under these names.
		int styleID = SystemUtils.getResourceID(context, "albetia_version_dialog", "style");
		int versionID = SystemUtils.getResourceID(context, "dialog_version_update", "layout");
		int cancelID = SystemUtils.getResourceID(context, "tv_update_cancel", "id");
		int sureID = SystemUtils.getResourceID(context, "tv_update_sure", "id");
		final Dialog updateDialog = new Dialog(context,styleID);
		View view = View.inflate(context, versionID, null);
		TextView cancelTextView = (TextView) view.findViewById(cancelID);
		TextView sureTextView = (TextView) view.findViewById(sureID);
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();				
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
				showNotification();
			}
		});
		updateDialog.setContentView(view);
		updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		updateDialog.setCancelable(true);
		// The back key can close the dialog but touches outside it cannot, so the user decides
		// through the buttons or back.
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.show();
	}

	/**
	 * 发送通知，下载Apk
	 * 
	 * @Description:
	 * @return void
	 */
	protected void showNotification() {
		int txtID = SystemUtils.getResourceID(context, "downloading", "string");
		int viewID = SystemUtils.getResourceID(context, "dialog_version_notify", "layout");
		int imgID = SystemUtils.getResourceID(context, "img_app_icon", "id");
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		notification = new Notification(applicationInfo.icon, context.getString(txtID), System.currentTimeMillis());
		// Ongoing and no-clear keep the user from swiping the notification away while the download
		// runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				viewID);
		// 设置通知的显示参数
		remoteViews.setTextViewText(processTextID, getProgressString(0));
		remoteViews.setProgressBar(processBarID, 100, 0, false);
		remoteViews.setImageViewResource(imgID, applicationInfo.icon);
        // The broadcast PendingIntent only gives contentIntent a value; this class sets up no
        // receiver for it.
        Intent intent = new Intent("xxx");// 随便设定一个action			
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);		
		notification.contentIntent = pendingIntent; // 必须设置			
		notification.contentView = remoteViews; // 必须设置
		manager.notify(NOTIFY_ID, notification);
		// 开启一个新的线程下载
		downLoadApk();
	}

	/**
	 * 
	 * 下载Apk文件
	 * 
	 * @Description:
	 * @return void
	 */
	private void downLoadApk() {
		// Without a download address the notification just posted is cancelled and no thread
		// starts.
		if (TextUtils.isEmpty(versionModel.getAddress())) {
			manager.cancel(NOTIFY_ID);
			return;
		}
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				//获取文件
				getNewApk();
			}
		});
		thread.start();
	}

	private void getNewApk() {
		try {
			// The read loop stops, and no completion message is sent, whenever flag is false.
			flag = true;
			URL url = new URL(versionModel.getAddress());
			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(6000);
			conn.setRequestMethod("GET");
			Log.i(tag, "启动下载111----------");
			// The content length is -1 when the server sends none; progress messages are then
			// skipped and completion is accepted without comparing byte counts.
			int filecount = conn.getContentLength();
			Log.i(tag, "启动下载----------file：" + filecount);
			InputStream inputStream = conn.getInputStream();

			File file = new File(savePath);
			
			FileOutputStream outputStream = new FileOutputStream(file);

			byte[] buf = new byte[1024];
			int len = 0;
			// 已下载的字节数
			int down = 0;
			int now = 0;
			int pass = 0;
			while ((len = inputStream.read(buf)) != -1) {
				if(!flag){
					break;
				}
				
				// pass is the percentage before this chunk and now the one after it, multiplied as
				// long so files over about 21 MB do not overflow int. A message goes out only when
				// now is a multiple of 5 and differs from pass, e.g. with 200000 bytes, going from
				// 9216 to 10240 moves 4 to 5 and posts 5, while the next chunk staying at 5 posts
				// nothing.
				pass = (int) (down * 100L / filecount);
				
				down += len;
				now = (int) (down * 100L / filecount);
				Log.i(tag, "下载进度==" + now);
				if (filecount > 0 && now%5==0&& pass!=now) {
					Message msg = handler.obtainMessage();
					msg.what = APP_DOWNLOAD_ING;
					msg.obj = now;
					handler.sendMessage(msg);
				}
				outputStream.write(buf, 0, len);
			}
			// Completion is posted only when every announced byte arrived or no length was
			// announced, and only if the loop was not stopped through flag.
			if(flag && (down == filecount || filecount < 0)){
				handler.sendEmptyMessage(APP_DOWNLOAD_COMPLETE);
			}
			inputStream.close();
			outputStream.close();
			conn.disconnect();
		} catch (Exception e) {
			Log.i(tag, "下载文件异常===" + e.getMessage() + "==" + e.getClass());
			// Any exception, including failure to open savePath, posts APP_DOWNLOAD_FAILED so the
			// handler cancels the notification.
			handler.sendEmptyMessage(APP_DOWNLOAD_FAILED);
			e.printStackTrace();
		}
	}
	/**
	 * 格式化Apk下载进度文本信息
	 * 功能描述：将下载apk的进度转化为文本信息
	 * 
	 * @param progress
	 * @return String
	 */
	private String getProgressString(int progress) {
		int txtID = SystemUtils.getResourceID(context, "version_down_count", "string");
		String temp = context.getString(txtID);
		// The string resource is used as a format with the percentage as its argument, and a
		// percent sign is appended after it, e.g. progress 35 gives the formatted text followed by
		// "%".
		String result = String.format(temp, progress);
		return result + "%";
	}

	/*
	 * 获取最新版本信息
	 */
	public void getNewVersion() {
		// The progress dialog appears only for visible checks; the handler dismisses it on
		// GET_NEW_VERSION either way.
		if (isShow) {
			int txtID = SystemUtils.getResourceID(context, "check_version_update", "string");
			TipUtils.showProgressDialog(context, txtID);
		}
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = GET_NEW_VERSION;
				// getNewVersionInfo runs on this worker thread, so it can do blocking work without
				// stalling the caller; its result, possibly null, is handed to the handler.
				msg.obj = getNewVersionInfo();
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Returns the latest version's model, or null, which the handler reports as a network error.
	 */
	public abstract VersionModel getNewVersionInfo();

}
