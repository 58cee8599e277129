/*
 * Resets a password through a phone code. The send button generates a six-digit code on the
 * device, sends it by SMS to the entered number and, on a success reply, starts a 60-second
 * countdown on the button. The code typed into the second field is checked against the stored code
 * locally, and a match reveals the new-password section. The submit button posts the new password
 * with the stored phone as username. All network calls go through request on a worker thread, and
 * results come back to the UI through runOnUiThread.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class FindPasswordActivity extends Activity {
	private Context context=this;
	private ImageView title_back_click;
	private TextView title_back_text;
	private EditText EditText01,editText1,editText2;
	private Button button1,button2;
	private LinearLayout lin;
	private String verifycode,phone;
	private SystemBarTintManager mTintManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题栏
		setContentView(R.layout.findpasswordactivity);
		mTintManager = new SystemBarTintManager(this);
		// enable status bar tint
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
	
		
		InitView();	
	}

	private void InitView() {
		title_back_click=(ImageView)findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				 FindPasswordActivity.this.finish();
			}
		});
		
		title_back_text=(TextView)findViewById(R.id.title_back_text);
		
		title_back_text.setText("忘记密码");
		
		EditText01=(EditText)findViewById(R.id.EditText01);
		editText1=(EditText)findViewById(R.id.editText1);
		editText2=(EditText)findViewById(R.id.editText2);
		button1=(Button)findViewById(R.id.button1);
		button2=(Button)findViewById(R.id.button2);
		lin=(LinearLayout)findViewById(R.id.lin);
		
		button2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each send restarts the countdown from 60 and stores the number and a fresh code,
				// so only the latest code is accepted.
				time = 60;
				phone = EditText01.getText().toString().trim();
				verifycode=RandomNum();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("text", "【示例商城】您的验证码是："+verifycode);
				map.put("mobile", phone);
				request(Constant.verify_phone, map);
			
			}
		});
		
		button1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// phone is the number captured at the last send, not what the field holds now.
				String newpassword=editText2.getText().toString().trim();
				if (!TextUtils.isEmpty(newpassword)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("password", newpassword);
					map.put("username", phone);
					request(Constant.find_password,map);
				}else {
					Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		editText1.addTextChangedListener(new TextWatcher(){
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
				// Only exactly six trimmed characters are compared. Any other length, or no code
				// sent yet, hides the section without a message.
				String st=editText1.getText().toString().trim();
				if (st.length()==6&&!TextUtils.isEmpty(verifycode)) {
					if (verifycode.equals(st)) {
						  lin.setVisibility(View.VISIBLE);
					}else {
						lin.setVisibility(View.INVISIBLE);
						Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
					}
				}else {
					 lin.setVisibility(View.INVISIBLE);
				}
				  
			}
		});
	}
	
	/**
	 * Used only to schedule the countdown runnable; its message switch handles no cases.
	 */
	public Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			
			}
		}
	};
	
	private int time = 60;
	// 验证码倒计时，每秒刷新一次按钮
	public Runnable run = new Runnable(){
		@Override
		public void run() {
			
			// Example trace: time 60 shows 59s first and counts down to 0s one second apart; the
			// next tick restores the label and colour and stops rescheduling.
			if (time==0) {
				button2.setText("获取验证码");
				mhandler.removeCallbacks(run);
				button2.setBackgroundColor(Color.parseColor("#33D2B2"));
			}
			else {
				
				time--;
				button2.setBackgroundColor(Color.parseColor("#CCCCCC"));
				button2.setText(time+"s");
				mhandler.postDelayed(run, 1000);
				
			}
			
		}
	};
	
	/**
	 * Builds six independent digits 0-9 as a string, so leading zeros stay (e.g. 042917) and the
	 * length always matches the watcher's six-character check.
	 */
	public String RandomNum() {
		String str="";
		Random ran=new SecureRandom();
		for (int i = 0; i < 6; i++) {
			str +=ran.nextInt(10);
		}
		return str;
	} 
	
	private void request(final String url,final HashMap<String,String> map){
		new Thread(new Runnable(){
			@Override
			public void run() {
				
				HttpUtils http=new  HttpUtils(context);
				try {
					final JSONObject json = http.lianJie(url, map);
					// The reply handler is chosen by the URL's ending; replies from other URLs are
					// ignored.
					if (url.endsWith("find_password")) {
						// A data value of "success" closes the screen; any other reply leaves it
						// open with no message.
						if("success".equals(json.getJSONObject("datas").getString("data"))){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT)
											.show();
									FindPasswordActivity.this.finish();
								}
							});
						}
					}
					else if (url.endsWith("sms")) {
							int state = json.getJSONObject("datas")
									.getJSONObject("data")
									.getInt("code");
							// Code 0 means the SMS was accepted. Removing queued ticks first keeps
							// a resend from running two countdowns at once.
							if (0 == state) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
										mhandler.removeCallbacks(run);
										mhandler.post(run);
									}
								});
								
							}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}

	}
