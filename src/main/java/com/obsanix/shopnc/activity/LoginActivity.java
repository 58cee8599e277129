/*
 * Logs a user in with account and password and stores the returned session. onCreate injects the
 * annotated views with ViewUtils before initView wires the buttons. checkUserLoin validates the
 * input, then login shows a progress dialog and posts the credentials on a worker thread; a good
 * reply is written to the "user" preferences and reported to mHandler as message 1, while a
 * server-side error or bad JSON is reported as 2. mHandler, on the main thread, then starts the
 * chat token step and closes the screen, or shows a failure toast and dismisses the dialog.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.RongImLogin;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.title_back_click)
	private ImageView title_back_click;
	@ViewInject(R.id.title_back_text)
	private TextView titleBack;
	@ViewInject(R.id.loginaccount)
	private EditText etAccount;
	@ViewInject(R.id.loginpassword)
	private EditText etPwd;
	@ViewInject(R.id.btn_login)
	private Button btnLogin;
	@ViewInject(R.id.register)
	private TextView tvReg;
	protected static final String TAG = "LoginActivity";
	private HttpUtils httputils;
	private HashMap<String, String> map;
	private String username;
	private String password;
	private String icon;
	/**
	 * Static, so it holds the dialog made by the latest login call; both the worker thread and
	 * mHandler dismiss it.
	 */
	public static ProgressDialog pd;
	private TextView find_password;
	private boolean progressShow;
	private SystemBarTintManager mTintManager;// 透明色
	JSONObject jsonObject;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The status bar is made translucent only from KitKat on; the tint manager then paints the
		// area behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_login);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		// Must run before initView, which calls setOnClickListener on btnLogin and tvReg, fields
		// that only injection fills.
		ViewUtils.inject(this);
		initView();
		titleBack.setText("登录");
	}

	private void initView() {
		btnLogin.setOnClickListener(this);
		tvReg.setOnClickListener(this);
		// Not annotated, so it is looked up by hand instead of being injected.
		find_password = (TextView) findViewById(R.id.find_password);
		find_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,
						FindPasswordActivity.class));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			checkUserLoin();
			break;
		case R.id.register:
			skipReg();
			break;
		}
	}

	  @OnClick(R.id.title_back_click) 
	  public void title_backClick(View v) {  
		  finish(); 
		  overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
	 
	  }

	// 跳转到注册
	public void skipReg() {
		Intent intent = new Intent(getApplicationContext(),
				VerifyPhoneActivity.class);
		startActivity(intent);
	}

	// 登录
	public void login() {
		progressShow = true;
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling the dialog only clears the flag; the request thread keeps running.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage("正在登录中...");
		pd.show();
		// 请求参数
		map = new HashMap<String, String>();
		// map and httputils are fields set here, before the thread starts, and read by that
		// thread.
		map.put("client", "android");
		map.put("username", username);
		map.put("password", password);
		httputils = new HttpUtils(this);
		System.out.println("***********" + username);
		// 以多线程方式连接服务器访问登录接口

		new Thread(new Runnable() {
			JSONObject jsonObject;

			@Override
			public void run() {
				try {
					// Blocking network call with the request parameters, which is why it runs on
					// its own thread and not the main thread.
					jsonObject = httputils
							.lianJie(
									com.obsanix.shopnc.util.Constant.login, map);
					System.out.println("json数据:" + jsonObject.toString());
					Log.i(TAG, "json数据" + jsonObject);
					JSONObject datas = jsonObject.getJSONObject("datas");

					// The server reports a rejected login as an "error" key inside datas, not as
					// an exception, and that maps to message 2.
					if (datas.has("error")) {
						mHandler.sendEmptyMessage(2);
					} else {
						// 登录成功，将用户名和key记录到SharePreferences中，密码不存（清除旧版本存下的）
						SharedPreferences spce = getSharedPreferences("user", MODE_PRIVATE);
						SharedPreferences.Editor editor = spce.edit();
						editor.putString("username", username);
						editor.remove("password");
						// getString throws JSONException if key, avatar or member_id is missing;
						// commit below is then skipped, so none of these values are saved and
						// message 2 is sent.
						editor.putString("key", datas.getString("key"));
						icon = datas.getString("avatar");
						editor.putString("icon", icon);
						editor.putString("member_id", datas.getString("member_id"));
						// 打印出来，验证是否真的记录到SharePreferences中
						System.out.println(">>>>>>>>>" + username);
						// commit writes synchronously, so the values are stored before message 1
						// is sent and the screen closes.
						editor.commit();
						if (pd.isShowing()) {
							pd.dismiss();
						}
						mHandler.sendEmptyMessage(1);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// A Toast has to be shown on the UI thread, so it is posted from the worker
					// with runOnUiThread.
					LoginActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(LoginActivity.this, "服务器连接失败，请检查网络连接",
									Toast.LENGTH_SHORT).show();

						}
					});
					e.printStackTrace();
				} catch (JSONException e) {
					System.out.println("json解析错误：" + e.getMessage());
					if (pd.isShowing()) {
						pd.dismiss();
					}
					mHandler.sendEmptyMessage(2);

				}
			}
		}).start();
	}

	// 获取用户输入，并验证用户密码
	public void checkUserLoin() {
		// These fields are read later by login and by the worker thread, so they must be set
		// before login is called.
		username = etAccount.getText().toString();
		password = etPwd.getText().toString();
		// 如果没有获得用户名和密码
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			System.out.println("用户名：" + username);
			login();
		}
	}

	/**
	 * Created with no Looper argument while the activity is built on the main thread, so
	 * handleMessage runs there, where Toast and finish are allowed.
	 */
	Handler mHandler = new Handler() {
		private String RongToken;
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				System.out.println("登录成功！");
				// icon was stored by the worker thread before it sent message 1; username is
				// passed for both of the first two arguments.
				RongImLogin rongImLogin = new RongImLogin(LoginActivity.this,username, username,icon);
			    rongImLogin.getRongToken();
				Conversation.ConversationType   type = Conversation.ConversationType.PRIVATE;

				LoginActivity.this.finish();
				break;
			case 2:
				System.out.println("登录失败！");
				Toast.makeText(LoginActivity.this, "登录失败！", Toast.LENGTH_SHORT)
						.show();
				// On failure the dialog is dismissed here, and the screen stays open for another
				// try.
				pd.dismiss();
				break;
			}

		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The exit animation is set, finish is called, and the key event is still passed on to
			// the superclass.
			overridePendingTransition(R.anim.activity_enter_left,
					R.anim.activity_exit_right);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
