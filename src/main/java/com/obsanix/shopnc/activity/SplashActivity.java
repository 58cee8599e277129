/*
 * Shows the splash layout fading in with the app's version name, then leaves for MainActivity once
 * a background fetch of the carousel banners has finished. onCreate sets up the view and
 * animation, and onStart starts one worker thread that runs server() and then navigates. server()
 * always requests the banner JSON. Only when ACache holds no "banners" entry does it cache the
 * response for a day, parse it into Banner objects, preload each image and save the list through
 * bannerDao.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.db.bannerDao;
import com.obsanix.shopnc.entity.Banner;
import com.obsanix.shopnc.util.ACache;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动动画画面
 */
public class SplashActivity extends Activity {
	/**
	 * Used only as the fade-in duration in milliseconds. Nothing waits on it, so how long the
	 * splash lasts depends on server().
	 */
	private static final int sleepTime = 2000;
	private LinearLayout rootLayout;
	private TextView versionText;
	/**
	 * Set once in onStart and never cleared, which is what the early return there relies on.
	 */
	private Thread worker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_splash);
		super.onCreate(savedInstanceState);


		/**读取启动 Intent 携带的参数*/
		Intent intent = this.getIntent();
		String scheme = intent.getScheme();
		Uri uri = intent.getData();
		System.out.println("scheme:"+scheme);
		if (uri != null) {
			String host = uri.getHost();
			String dataString = intent.getDataString();
			String data = uri.getQueryParameter("id");
		}
		rootLayout = (LinearLayout) findViewById(R.id.splash_root);
		versionText = (TextView) findViewById(R.id.tv_version);
		versionText.setText(getVersion());

		// Fades the root layout from 30% to full opacity over 2000 ms.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(sleepTime);
		rootLayout.startAnimation(aa);

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs server() on a worker thread, then opens MainActivity and finishes the splash. The
		// splash stays up until server() returns, whether or not it succeeded, because server()
		// catches all of its exceptions. A second onStart (the user came back) starts no second one.
		if (worker != null) {
			return;
		}
		worker =  new Thread(new Runnable() {
			
			@Override
			public void run() {

				server();// 子线程网络访问接口方法.
				Intent inte = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(inte);
				finish();
			}
		});
		worker.start();


	}



	/**
	 * Returns the manifest versionName for this package. If the lookup throws
	 * NameNotFoundException, it returns a fixed error text, and that text is what tv_version
	 * shows.
	 */
	private String getVersion() {
		PackageManager pm = getPackageManager();
		String versionName = null;

		try {
			PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = packinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "版本号错误";
		}

		return versionName;



	}

	public void server() {
		HttpUtils httpUtils = new HttpUtils(this);
		JSONObject json;
		try {
			// The GET runs on every launch, before the cache check. A network failure therefore
			// skips the whole block and lands in the IOException catch.
			json = httpUtils.getResponseForGet(Constant.banner);
			// The block runs only when the cache has no live "banners" entry. So parsing and
			// saving happen at most once per entry lifetime.
			if(ACache.get(this).get("banners")==null){
				// The third argument is the lifetime in seconds: 86400 s is 24 hours. The entry is
				// written before parsing, so if parsing throws below, the entry still stands and
				// nothing is saved to bannerDao until it expires.
				ACache.get(this).put("banners", json,86400);
				// Expects the response to hold a "datas" object with a "class_list" array. If
				// either is missing, a JSONException skips the rest.
				JSONArray js = json.getJSONObject("datas").getJSONArray("class_list");
				List<Banner> banners = new ArrayList<Banner>();

				for(int i = 0;i<js.length();i++){
					JSONObject jsonObj = js.getJSONObject(i);
					Banner banner = new Banner(jsonObj.getInt("carousel_figure_id"), jsonObj.getInt("position_id"), jsonObj.getInt("url_type"),jsonObj.getString("img_url"),jsonObj.getString("link_url"),jsonObj.getString("goods_id"));
					banners.add(banner);
					// loadImageSync blocks this worker thread for each image. The splash stays
					// until every banner image has loaded or failed.
					ImageLoader.getInstance().loadImageSync(banner.getImg(), Application.getInstance().options);
				}
				bannerDao banner = new bannerDao(this);
				banner.sava_banner(banners);
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			Log.e("main", "轮播获取错误");
			e1.printStackTrace();
		}   catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}



	}
}
