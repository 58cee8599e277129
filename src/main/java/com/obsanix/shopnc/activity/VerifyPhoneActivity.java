/*
 * Verifies a phone number by generating a six-digit code on the device, sending it to the server
 * for SMS delivery, and comparing what the user types against it. The send button's click handler
 * builds the code, checks that the number is 11 characters long, disables itself and calls
 * sendmessage. The background thread in sendmessage reports back to mhandler with message 102 or
 * 103. On 102 the handler starts a countdown that keeps the button disabled for 60 seconds; on 103
 * it re-enables the button at once. The text watcher on the code field opens RegisterActivity with
 * the phone number once six matching characters are entered.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/** 手机验证*/
public class VerifyPhoneActivity extends Activity {
	
	private ImageView title_back_click;
	private TextView title_back_text;
	private TextView title_right_text;
	private EditText edit_phone;
	private EditText edit_verify;
	private Button Btn_send;
	
	private String phone;
	/**
	 * Regenerated on every send click, even when the phone check then fails, so a code from an
	 * earlier SMS stops matching once the button is pressed again.
	 */
	private String verify_code;
	private SystemBarTintManager mTintManager;

	private Context context = this;
	Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			// Resetting i before posting restarts the countdown from 60 each time a send succeeds.
			if(msg.what == 102){//短信发送成功
				i = 0;
				mhandler.postDelayed(runnable, 1000);
				Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 103){
				Btn_send.setEnabled(true);
				Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
    /**
     * Countdown step counter shared by mhandler and runnable, both of which run on the main
     * thread's looper.
     */
    int i = 0;
    /**倒计时60s*/
    Runnable runnable = new Runnable() {
		@Override
		public void run() {
			i++;
			Btn_send.setText((60-i) + "s");
			// Each run adds one and shows 60-i, so the label goes 59s, 58s, down to 1s; on the
			// 60th run it stops rescheduling, re-enables the button and shows the resend text.
			if (i != 60) {
				mhandler.postDelayed(runnable, 1000);
			} else {
				Btn_send.setEnabled(true);
				mhandler.removeCallbacks(runnable);
				Btn_send.setText("重新发送");
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.verifyphone_activity);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));// 状态栏颜色
		InitView();
	}
	private void InitView() {
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_right_text = (TextView) findViewById(R.id.title_right_text);
		title_back_text.setText("手机验证");
		
		title_back_click.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				VerifyPhoneActivity.this.finish();
			}
			
		});
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		Btn_send = (Button) findViewById(R.id.Btn_send);
		edit_verify = (EditText) findViewById(R.id.edit_verify);
		
		Btn_send.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				//获取手机号码并验证手机号码是否有效
				phone = edit_phone.getText().toString().trim();
				verify_code = verifycode();
				// The only check is an exact length of 11 characters after trimming.
				if(phone != null && phone.length() == 11){
					// Disabled before the request so repeat taps cannot start a second send; it is
					// re-enabled by message 103 or when the countdown ends.
					Btn_send.setEnabled(false);
					
					sendmessage(phone,verify_code);
				}else{
					Toast.makeText(context, "手机号码不正确，请重新输入", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
		edit_verify.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String edit_code = edit_verify.getText().toString().trim();
				// The comparison runs only at exactly six characters, the length verifycode always
				// produces. Shorter input is ignored silently, and a wrong six-character entry
				// shows an error toast.
				if(edit_code.length() == 6){
					if(edit_code.equals(verify_code)){
						// 验证码正确,启动注册界面
						Intent intent = new Intent(VerifyPhoneActivity.this, RegisterActivity.class);
						intent.putExtra("phone", phone);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		});

	}
	/**生成验证码*/
	public String verifycode() {
		String code = "";
		Random ran = new SecureRandom();
		// The local i shadows the countdown field, so generating a code does not disturb a running
		// countdown. Each of the six steps appends one digit from 0 to 9, giving for example
		// "042917". Leading zeros are kept because the code is built as a string.
		for (int i = 0; i < 6; i++) {
			code = code + ran.nextInt(10);
		}
		return code;
	}
	public void sendmessage(final String phone, final String verifycode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobile", phone);
				// The server receives only the phone number and this text, with the code embedded
				// in the text.
				map.put("text", "【示例商城】您的验证码是：" + verifycode);
				try {
					JSONObject json = new HttpUtils(context).lianJie(
							Constant.verify_phone, map);
					// A reply whose datas object has a data key counts as sent, and one with an
					// error key counts as failed. Any network or JSON exception is also reported
					// as a failure, so the button is re-enabled.
					if (json.getJSONObject("datas").has("data")) {
						mhandler.sendEmptyMessage(102);
					} else if (json.getJSONObject("datas").has("error")) {
						mhandler.sendEmptyMessage(103);
					}
					mhandler.sendEmptyMessage(1);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(103);
				} catch (IOException e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(103);
				} catch (JSONException e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(103);
				}
			}
		}).start();
	}
}
