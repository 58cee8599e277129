/*
 * Registers a new account. onCreate makes the status bar translucent and tinted on KitKat and
 * later, fills the username and email fields with the "phone" extra, and sets up the back and
 * register buttons. The register handler checks the fields, then posts them to Constant.register
 * on a new thread while a progress dialog shows. A reply whose datas holds an error key becomes
 * message 2 for mHandler; otherwise message 1 is sent. On success the username is saved in the
 * "user" preferences and any saved password is removed before the activity finishes.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends Activity {

	EditText reg_username; // 用户名
	EditText reg_password; // 密码
	EditText reg_confirm_password; // 确认密码
	EditText dt_email;

	Button bt_register;
	String username;
	String password;
	String password_confirm;
	String email;

	public HttpUtils httputils;
	public HashMap<String, String> map;
	public static ProgressDialog pd;
	private TextView title_back_text;
	private ImageView title_back_click;
	private SystemBarTintManager mTintManager;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置状态栏透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		phone = getIntent().getStringExtra("phone");

		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("注册");
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		reg_username = (EditText) findViewById(R.id.username);
		reg_password = (EditText) findViewById(R.id.password);
		reg_confirm_password = (EditText) findViewById(R.id.confirm_password);
		dt_email = (EditText) findViewById(R.id.dt_email);
		dt_email.setText(phone);
		reg_username.setText(phone);
		title_back_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_enter_left,
						R.anim.activity_exit_right);
			}
		});
		bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getRegFinfo();
			}

			public void getRegFinfo() {
				username = reg_username.getText().toString().trim();
				password = reg_password.getText().toString().trim();
				password_confirm = reg_confirm_password.getText().toString()
						.trim();
				email = dt_email.getText().toString().trim();
				// Checks run in this order and stop at the first failure with a toast: password,
				// confirmation, their match, then email. The username is not checked here.
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(password_confirm)) {
					Toast.makeText(RegisterActivity.this, "确认密码不能为空", Toast.LENGTH_LONG).show();
				} else if (!password.equals(password_confirm)) {
					Toast.makeText(RegisterActivity.this, "两次密码输入不一致", Toast.LENGTH_LONG)
							.show();
				} else if (TextUtils.isEmpty(email)) {
					Toast.makeText(RegisterActivity.this, "邮箱不能为空", Toast.LENGTH_LONG).show();
					if (isEmail(email)) {
						Toast.makeText(RegisterActivity.this, "邮箱格式不正确", Toast.LENGTH_LONG)
								.show();
					}
				} else {

					// Besides the form fields the request carries client = "android".
					map = new HashMap<String, String>();
					map.put("client", "android");
					map.put("username", username);
					map.put("password", password);
					map.put("password_confirm", password_confirm);
					map.put("email", email);
					httputils = new HttpUtils(RegisterActivity.this);
					// pd is static, so it is shared by every instance of this activity; it stays
					// up until the reply is handled.
					pd = new ProgressDialog(RegisterActivity.this);
					pd.setMessage("正在注册中.....");
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					new Thread() {
						public void run() {
							super.run();
							try {
								JSONObject dataJson = httputils.lianJie(
										Constant.register, map);
								// A datas object containing an "error" key means the server
								// refused the registration and becomes message 2.
								if (dataJson.getJSONObject("datas").has(
										"error")) {
									mHandler.sendEmptyMessage(2);
									pd.dismiss();
								} else {
									// Message 1 is sent only when the username is non-empty; the
									// dialog is dismissed either way.
									if (!TextUtils.isEmpty(username)
											&& !TextUtils.isEmpty(password)) {
										SharedPreferences spce = getSharedPreferences(
												"user", Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = spce
												.edit();
										editor.putString("username", username);
										// Only the username is kept, and any stored password is
										// removed; commit writes synchronously, which is
										// acceptable on this worker thread.
										editor.remove("password");
										editor.commit();

										if (pd.isShowing()) {
											pd.dismiss();
										}
										mHandler.sendEmptyMessage(1);
									}
									pd.dismiss();

								}
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								// Toasts must run on the UI thread, hence runOnUiThread; the toast
								// shows only if the dialog is still up.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (pd.isShowing()) {
											pd.dismiss();
											Toast.makeText(
													RegisterActivity.this,
													"服务器连接失败，请检查网络连接",
													Toast.LENGTH_SHORT).show();
										}
									}
								});
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
								System.out.println("json解析错误："
										+ e.getMessage());
							}
						}
					}.start();
				}
			}
		});
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views and dialogs.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();

				// Reuses the static dialog to show the success text just before the activity
				// finishes.
				pd.setMessage("注册成功");
				pd.show();

				finish();
				break;
			case 2:
				Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
				break;

			}
		}

	};

	private boolean isEmail(String strEmail) {
		String strPattern = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

}
