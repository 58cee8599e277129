/*
 * At process start, onCreate stores the single instance for getInstance and builds the image
 * loader's shared display options. It starts the chat SDK only when getCurProcessName reports the
 * main process. Then it asks the location SDK for a fix, and the listener writes that fix into
 * mlocation and myLocation. Those public fields are read directly by other code, so readers must
 * allow for null until the first usable fix arrives.
 */
package com.obsanix.shopnc;

import java.util.List;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;

/**
 * The app's Application: sets up the image loader, the chat SDK and the phone's location at
 * start. mlocation and myLocation hold the last fix and stay null until there is one.
 */
public class Application extends android.app.Application {

	private static Application instance;

	/** 图片加载的显示选项 */
	public DisplayImageOptions options;
	/** 最近一次定位 */
	public BDLocation mlocation;
	/** 最近一次定位的坐标 (bd09ll) */
	public LatLng myLocation;

	private LocationClient locationClient;

	public static Application getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is set first so that code reached during the rest of onCreate can already
		// use getInstance.
		instance = this;

		// Images are cached in memory and on disk and rotated by their EXIF data. RGB_565 takes 2
		// bytes a pixel instead of 4 and has no alpha channel.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The loader must be initialised before any screen displays an image, and these options
		// become the default for every display call.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
				.build());

		// 融云只在主进程中初始化
		if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
			// A null process name fails the equals check, so in that case the chat SDK is not
			// initialised.
			RongIM.init(this);
		}

		startLocation();
	}

	/** One fix at start; a report without a fix leaves mlocation and myLocation as they were. */
	private void startLocation() {
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null report or the criteria-error type is ignored, so the last usable fix is
				// kept.
				if (location == null || location.getLocType() == BDLocation.TypeCriteriaException) {
					return;
				}
				mlocation = location;
				myLocation = new LatLng(location.getLatitude(), location.getLongitude());
			}
		});
		LocationClientOption option = new LocationClientOption();
		// Battery-saving mode, coordinates in bd09ll, a scan span of 0 so only a single fix is
		// requested, and address details in the result.
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/** 当前进程名, or null when the system does not say */
	public static String getCurProcessName(Context context) {
		// Finds this process's name by matching its pid in the running-process list. When the list
		// is null or has no match, it falls back to Application.getProcessName on API 28 and
		// later, and to null below that.
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return android.app.Application.getProcessName();
		}
		return null;
	}
}
