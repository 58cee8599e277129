/*
 * Hosts four tab fragments behind a bottom RadioGroup and runs app-wide startup work. onCreate
 * sets the tinted status bar, starts a guest chat login and push registration, and publishes
 * itself in the static mainactivity. It then gives the fragments and the RadioGroup to
 * FragmentTabAdapter, whose callback swaps each tab's icon between a selected "_l" and a normal
 * "_h" drawable. Banners are fetched on a worker thread unless the cache already holds them, and a
 * version check runs on another thread. Back must be pressed twice within two seconds to end the
 * process.
 */
package com.obsanix.shopnc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.db.bannerDao;
import com.obsanix.shopnc.entity.Banner;
import com.obsanix.shopnc.fragment.CarButlerFragment;
import com.obsanix.shopnc.fragment.CarMallFragment;
import com.obsanix.shopnc.fragment.FragmentTabAdapter;
import com.obsanix.shopnc.fragment.HomeFragment;
import com.obsanix.shopnc.fragment.MyInfoFragment;
import com.obsanix.shopnc.util.ACache;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.RongImLogin;
import com.obsanix.shopnc.util.VersionUpdate;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//底部菜单
public class MainActivity extends BaseActivity implements
		View.OnClickListener {

	SystemBarTintManager mTintManager;//透明条

	public RadioButton rbt_home;
	public RadioButton rbt_carmall;
	public RadioButton rbt_carbutler;
	public RadioButton rbt_myinfo;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioGroup rgs;
	public String hello = "hello ";
	private TextView title;
	private Context context = this;
	private String apkurl;
	public String district = "获取位置失败";
	private long exitTime = 0;
	private int versionCode;
	/**
	 * Holds the most recently created instance; it is null until the first onCreate sets it.
	 */
	private static MainActivity mainactivity;
	
	/**
	 * Returns the same object as getMainActivityInstance, typed as BaseActivity.
	 */
	public static BaseActivity getInstance() {
		return getMainActivityInstance();
	}

	public static MainActivity getMainActivityInstance() {
		return mainactivity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_main);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		RongImLogin.RongyunGuest(this);
		PushMessage();  //消息推送
		mainactivity = this;
		// Must run before the tab callback can fire, because that callback and HideOther set
		// drawables on the rbt_ fields.
		initView();
		fragments.add(new HomeFragment());
		fragments.add(new CarMallFragment());
		fragments.add(new CarButlerFragment());
		fragments.add(new MyInfoFragment());
		rgs = (RadioGroup) findViewById(R.id.tabs_rg);

		// The callback's index 0 to 3 is matched to buttons in the order the fragments were added
		// above: home, mall, butler, my info.
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(
				MainActivity.this, fragments, R.id.tab_content, rgs);
		// 切换标签时更新按钮图标
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
					int checkedId, int index) {
				switch (index) {
				case 0:
					Drawable image = getResources().getDrawable(R.drawable.home_l);		
					// setCompoundDrawables draws using the drawable's bounds, so without setBounds
					// the icon would have zero size.
					image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
					rbt_home.setCompoundDrawables(null, image, null, null); 
					break;
				case 1:
					Drawable imageerror = getResources().getDrawable(R.drawable.shopp_l);
					imageerror.setBounds(0, 0, imageerror.getIntrinsicWidth(),
							imageerror.getIntrinsicHeight());
					rbt_carmall.setCompoundDrawables(null, imageerror, null, null);
					break;
				case 2:
					Drawable imagea = getResources().getDrawable(R.drawable.steward_l);
					imagea.setBounds(0, 0, imagea.getIntrinsicWidth(),
							imagea.getIntrinsicHeight());
					rbt_carbutler.setCompoundDrawables(null, imagea, null, null);
					break;
				case 3:
					Drawable imageah = getResources().getDrawable(R.drawable.isme_l);
					imageah.setBounds(0, 0, imageah.getIntrinsicWidth(),
							imageah.getIntrinsicHeight());
					rbt_myinfo.setCompoundDrawables(null, imageah, null, null);
					break;
				}
				// Resets the other three tabs so only one icon shows as selected; for index 2,
				// carbutler gets steward_l while the others get home_h, shopp_h and isme_h.
				HideOther(index);
			}
		});
		try {
			getData();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		UpDate();
	}
	private void PushMessage() {
		// 关闭logcat调试输出
				XGPushConfig.enableDebug(this, false);
				final Context context = getApplicationContext();
				// 使用信鸽
				XGPushManager.registerPush(context,
						new XGIOperateCallback() {

							@Override
							public void onSuccess(Object data, int flag) {

							}

							@Override
							public void onFail(Object data, int errCode,
									String msg) {

							}
						});
				// The push service is started with the application context, not this activity.
				Intent service = new Intent(context, XGPushService.class);
				context.startService(service);
	}

	// 其他标签恢复为未选中图标
	void HideOther(int i) {
		if (i != 0) {
			Drawable image = getResources().getDrawable(R.drawable.home_h);		
			image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
			rbt_home.setCompoundDrawables(null, image, null, null); 
			
		} if (i != 1) {
			Drawable imageerror = getResources().getDrawable(R.drawable.shopp_h);
			imageerror.setBounds(0, 0, imageerror.getIntrinsicWidth(),
					imageerror.getIntrinsicHeight());
			rbt_carmall.setCompoundDrawables(null, imageerror, null, null);
			
		} if (i != 2) {
			Drawable imagea = getResources().getDrawable(R.drawable.steward_h);
			imagea.setBounds(0, 0, imagea.getIntrinsicWidth(),
					imagea.getIntrinsicHeight());
			rbt_carbutler.setCompoundDrawables(null, imagea, null, null);
			
		} if (i != 3) {
			Drawable imageah = getResources().getDrawable(R.drawable.isme_h);
			imageah.setBounds(0, 0, imageah.getIntrinsicWidth(),
					imageah.getIntrinsicHeight());
			rbt_myinfo.setCompoundDrawables(null, imageah, null, null);
			
		}
	}

    private void getData() throws FileNotFoundException {

		// The network fetch happens only when the cache has no "banners" entry.
		if(ACache.get(this).get("banners")==null){
			
		
	    	new Thread(new Runnable() {
				@Override
				public void run() {
					HttpUtils httpUtils = new HttpUtils(MainActivity.this);
					try {
						JSONObject json = httpUtils.getResponseForGet(Constant.banner);
						// The raw response is cached, with lifetime argument 24*60*60 = 86400,
						// before parsing, so while that entry lasts later launches skip the fetch
						// even if parsing below throws.
						ACache.get(MainActivity.this).put("banners", json, 24*60*60);
						JSONObject js = json.getJSONObject("datas");

						JSONArray array = js.getJSONArray("class_list");
						List<Banner> list = new ArrayList<Banner>();
						// Each class_list entry becomes one Banner; a missing field throws
						// JSONException, and then nothing is passed to bannerDao.
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObj = array.getJSONObject(i);
							Banner banner = new Banner(jsonObj
									.getInt("carousel_figure_id"), jsonObj
									.getInt("position_id"), jsonObj.getInt("url_type"),
									jsonObj.getString("img_url"), jsonObj.getString("link_url"), jsonObj.getString("goods_id"));
							list.add(banner);
						}
						// The whole list is handed to bannerDao only after every entry parsed.
						new bannerDao(MainActivity.this).sava_banner(list);
					} catch (ClientProtocolException e) {
						
						e.printStackTrace();
					} catch (IOException e) {
						Log.e("main",
								"轮播获取错误");
						e.printStackTrace();
					} catch (JSONException e) {

						e.printStackTrace();
					} catch (Exception e) {
						System.out.println("ex:"+e.getMessage());
						e.printStackTrace();
				}
			}
	}).start();
	}

	}

	private void initView() {
		// tab_rb_a to tab_rb_d are bound in the same order as the tab indexes 0 to 3.
		rbt_home = (RadioButton) findViewById(R.id.tab_rb_a);
		rbt_carmall = (RadioButton) findViewById(R.id.tab_rb_b);
		rbt_carbutler = (RadioButton) findViewById(R.id.tab_rb_c);
		rbt_myinfo = (RadioButton) findViewById(R.id.tab_rb_d);

		rbt_myinfo
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// exitTime starts at 0, so the first press always shows the toast; presses at 0 ms and
			// 1500 ms exit, while presses at 0 ms and 2500 ms show the toast again.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出有车邦",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit(0) ends the whole process after finish, not just this activity.
				System.exit(0);
			}
			// Consuming the event keeps the superclass from finishing the activity on the first
			// press.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void UpDate() {
		// versionUpdate runs off the main thread, and any exception it throws is only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// context is this activity, set when the field was initialised.
				VersionUpdate vu = new VersionUpdate(context);
				try {
					vu.versionUpdate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
