package com.obsanix.shopnc.activity;

import android.app.Activity;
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
import java.security.SecureRandom;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a member in by phone. A six-digit code is made on the device and sent to the entered number
 * by SMS through the server, and the user must type it back before the quick-login request goes
 * out. Both requests go through sendmessage on a worker thread, which chooses its handling by the
 * URL's ending. It reports to mhandler with 102 (code sent), 103 (send failed) or 104 (login
 * failed). A successful login stores key, username and member_id in the "user" preferences and
 * closes the screen.
 */
public class QuickLoginActivity extends Activity {

	private TextView title_right_text;
	private ImageView title_back_click;
	private TextView title_back_text;
	private EditText edit_phone;
	private Button Btn_send;
	private Context context = this;

	/**
	 * 通过网络返回的数据进行判断，然后更新界面
	 */
	Handler mhandler = new Handler() {

		public void handleMessage(Message msg) {

			// Code sent: a 60-second countdown starts on the send button, which stays disabled
			// until the countdown ends.
			if (msg.what == 102) {
				 i = 0;
				mhandler.postDelayed(runnable, 1000);
				Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 103) {
				Btn_send.setEnabled(true);
				Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 104) {
				Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
			}

		};
	};
	/**
	 * Seconds elapsed in the countdown, shared by mhandler and runnable; it is reset to 0 each
	 * time a code is sent.
	 */
	int i = 0;
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Runs once a second. The first tick shows "59s", and at i == 60 the button is enabled
			// and labelled "重新发送" in place of "0s".
			i++;
			Btn_send.setText((60 - i) + "s");
			if (i != 60) {
				mhandler.postDelayed(runnable, 1000);

			} else {
				Btn_send.setEnabled(true);
				mhandler.removeCallbacks(runnable);
				Btn_send.setText("重新发送");
			}

		};
	};
	private String phone;
	private String verify_code;
	private EditText edit_verify;
	private TextView textView1;
	private SystemBarTintManager mTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {   
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        } 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quickloginactivity);
		mTintManager=new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		InitView();
	}

	private void InitView() {
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_right_text = (TextView) findViewById(R.id.title_right_text);

		title_back_text.setText("手机快速登录");
		title_back_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		edit_phone = (EditText) findViewById(R.id.edit_phone);// 用户输入的手机号
		Btn_send = (Button) findViewById(R.id.Btn_send);// 点击之后发送验证码
		edit_verify = (EditText) findViewById(R.id.edit_verify);// 验证码

		Btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = edit_phone.getText().toString().trim();
				verify_code = verifycode();
				// Only a trimmed number of exactly 11 characters is sent. Each tap makes a new
				// code, so only the latest one is accepted later.
				if (!(phone == null) && phone.length() == 11) {
					Btn_send.setEnabled(false);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("mobile", phone);
					map.put("text", "【示例商城】您的验证码是："+verify_code);
					sendmessage(Constant.verify_phone, map);
				} else {
					Toast.makeText(context, "手机号码不正确，请重新输入", Toast.LENGTH_SHORT).show();
				}
			}
		});

		textView1=(TextView) findViewById(R.id.textView1_qd);
		textView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String edit_code=edit_verify.getText().toString().trim();
				// Compares with the code made at the last send tap. Before any tap verify_code is
				// null, so equals fails and the error toast shows. The login uses the phone
				// captured at that tap, not the field's current text.
				if(edit_code.equals(verify_code)){
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("mobile", phone);
					map.put("client", "android");
					sendmessage(Constant.fast_login, map);
					
				}else{
					Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public String verifycode() {
		String code = "";
		SecureRandom ran = new SecureRandom();
		// Six digits from 0 to 9 are appended as text, so leading zeros are kept, as in "042917".
		for (int i = 0; i < 6; i++) {
			code += ran.nextInt(10);
		}
		return code;
	}

	public void sendmessage(final String Url, final HashMap<String, String> map) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new HttpUtils(context).lianJie(Url, map);
					if (json != null) {
						// A URL ending in neither suffix gets no handling.
						if (Url.endsWith("&op=sms")) {
							if (json.getJSONObject("datas").has("data")) {
								mhandler.sendEmptyMessage(102);
							} else if (json.getJSONObject("datas").has("error")) {
								mhandler.sendEmptyMessage(103);
							}
						}else if(Url.endsWith("&op=quick_login")){
							
							String key=json.getJSONObject("datas").getString("key");
							String username=json.getJSONObject("datas").getString("username");
							String member_id=json.getJSONObject("datas").getString("member_id");
							// If any field is empty, nothing is saved and the screen stays open. A
							// missing field instead throws JSONException and leads to the 104
							// toast.
							if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(member_id)){
								SharedPreferences.Editor share=getSharedPreferences("user", MODE_PRIVATE).edit();
								share.putString("key", key);
								share.putString("username", username);
								share.putString("member_id", member_id);
								share.commit();
								finish();
							}
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// The URL's ending picks the message: a failed SMS request gives 103, which
					// re-enables the button, and anything else gives 104.
					mhandler.sendEmptyMessage(Url.endsWith("&op=sms") ? 103 : 104);
				} catch (IOException e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(Url.endsWith("&op=sms") ? 103 : 104);
				} catch (JSONException e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(Url.endsWith("&op=sms") ? 103 : 104);
				}
			}
		}).start();
	}

}
