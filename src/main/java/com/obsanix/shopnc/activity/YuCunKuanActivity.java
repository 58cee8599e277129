/*
 * Shows the logged-in user's available and frozen pre-deposit balances. onCreate sets up the
 * views, which also reads the stored user key, then puts that key in a request map and calls
 * getData. getData fetches the balances on a background thread and stores them in the keyong and
 * dongjie fields. It then posts message 1 so that mHandler fills the two text views on the main
 * thread; a network failure posts message 2 instead. checkUser separately reports whether a
 * username and key are stored.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class YuCunKuanActivity extends Activity {
	private ImageView title_back_click;
	private TextView title_back_text;
	private SharedPreferences sf;
	String username, pwd;
	private String key;
	String keyong;
	String dongjie;
	private TextView tv_keyong, tv_dongjie;

	private SystemBarTintManager mTintManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 半透明,与沉浸式状态栏兼容---仅在4.4以上系统生效
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yucunkuan);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));// 状态栏颜色
		// initView must run first because it reads key from the preferences; otherwise the map
		// below would hold null.
		initView();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", key);

		getData(map);
	}

	/**
	 * Message 1 shows the balances fetched by getData, 2 reports a connection failure and 0 shows
	 * a login prompt; any other value is ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(YuCunKuanActivity.this, "请登录", Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				tv_keyong.setText(keyong);
				tv_dongjie.setText(dongjie);
				break;
			case 2:
				Toast.makeText(YuCunKuanActivity.this, "服务器连接失败，请检查网络连接",
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		};
	};

	private void initView() {
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("预存款");
		tv_keyong = (TextView) findViewById(R.id.tv_keyong);
		tv_dongjie = (TextView) findViewById(R.id.tv_dongjie);
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				YuCunKuanActivity.this.finish();
				YuCunKuanActivity.this.overridePendingTransition(
						R.anim.activity_enter_left, R.anim.activity_exit_right);
			}
		});
		sf = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Defaults to an empty string, so a user with no stored key still sends a key entry, just
		// an empty one.
		key = sf.getString("key", "");
	}

	public void getData(final HashMap<String, String> map) {

		new Thread() {
			public void run() {
				try {
					HttpUtils http = new HttpUtils(YuCunKuanActivity.this);
					// Both balances are read from datas.list; a missing key throws a
					// JSONException, which is logged without telling the user.
					JSONObject yucun = http.lianJie(Constant.yucunkuan, map)
							.getJSONObject("datas").getJSONObject("list");

					keyong = yucun.getString("available_predeposit");
					dongjie = yucun.getString("freeze_predeposit");
					mHandler.sendEmptyMessage(1);

				} catch (ClientProtocolException e) {

					// Protocol errors, like the JSON and other exceptions below, are only logged.
					// Only an IOException notifies the user, through message 2, and otherwise the
					// views keep their old text.
					e.printStackTrace();
				} catch (IOException e) {
					mHandler.sendEmptyMessage(2);
					e.printStackTrace();
				} catch (JSONException e) {

					System.out.println("json解析错误:" + e.getMessage());
					e.printStackTrace();

				} catch (Exception e) {
					Log.i("dev",
							"预存款==" + e.getClass() + "..........."
									+ e.getMessage());

				}
			}

		}.start();

	}

	/**
	 * Returns true only when both username and key are stored; the password is read into pwd but
	 * plays no part in the check. Missing values default to null here, unlike the empty-string
	 * default in initView, so an absent key counts as not logged in.
	 */
	private boolean checkUser() {
		boolean flag = false;
		sf = getSharedPreferences("user", Context.MODE_PRIVATE);
		username = sf.getString("username", null);
		pwd = sf.getString("password", null);
		key = sf.getString("key", null);
		if (username != null && key != null) {
			flag = true;
		} else {
			// 不输出密码和key的明文
			System.out.println("username：" + username
					+ "***********key>>>" + (key != null ? "***" : null));
		}
		return flag;
	}
}
