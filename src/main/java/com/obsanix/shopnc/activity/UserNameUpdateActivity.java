/*
 * Changes the member's nickname. onClick rejects an empty entry, then getData() shows a progress
 * dialog and builds a map of member_id (from the launching Intent) and the typed member_truename.
 * A worker thread posts the map to the member_info endpoint with the stored key appended, but only
 * if checkUser() finds a stored username and key. A reply without "error" under "datas" stores the
 * new nickname in the "user" preferences and dismisses the dialog. Both branches send message 2,
 * whose handler closes the screen.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 昵称修改页面
 */
public class UserNameUpdateActivity extends Activity implements View.OnClickListener {

	private ImageView title_back_click;


	private EditText dt_username;
	private HttpUtils httputils;
	private TextView tv_save;
	private TextView title_back_text;


	public static ProgressDialog pd;
	String member_truename, member_id;
	SharedPreferences sf;
	String username, key, pwd,avatar;
	private HashMap<String, String> map;
	private boolean progressShow;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_name_update);
		intiView();


	}


	public void intiView() {
		dt_username = (EditText) findViewById(R.id.dt_username);
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("修改昵称");
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		title_back_click.setOnClickListener(this);
		// member_id is null when the launching Intent carries no such extra.
		member_id = getIntent().getStringExtra("member_id");
	}

	public void getData() {

		progressShow = true;
		// Kept in a static field, so the worker thread reaches it through the class name.
		pd = new ProgressDialog(this);

		// A touch outside does not close the dialog. Back still cancels it, which clears
		// progressShow.
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage("正在保存...");
		pd.show();


		map = new HashMap<String, String>();
		System.out.println("map用户名：" + member_truename);
		map.put("member_id", member_id);
		System.out.println("member_id用户名：" + member_id);
		map.put("member_truename", member_truename);


		new Thread(new Runnable() {

			@Override
			public void run() {
				try {



					// If no username or key is stored, the thread ends without a request or a
					// message.
					if (checkUser()) {


						JSONObject json = new HttpUtils(getApplicationContext()).lianJie(
								Constant.member_info + key, map);
						if (json.getJSONObject("datas").has("error")) {

							// An error reply sends the same message as success, so the screen
							// closes either way.
							mHandler.sendEmptyMessage(2);


						} else{



							// Writes to the same "user" file that checkUser() reads. commit() is
							// synchronous, which is acceptable here because this runs off the UI
							// thread.
							SharedPreferences spce = getSharedPreferences("user", MODE_PRIVATE);
							SharedPreferences.Editor editor = spce.edit();
							editor.putString("member_truename",
									member_truename);

							editor.commit();
							System.out.println("修改用户名11111："+member_truename);

							if (UserNameUpdateActivity.pd.isShowing()) {
								UserNameUpdateActivity.pd.dismiss();
							}

										mHandler.sendEmptyMessage(2);

							System.out.println("修改用户名22222："+member_truename);



						}
					}
				} catch (JSONException e) {
					System.out.println("json解析错误：" + e.getMessage());
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();

	}


	/**
	 * Bound to the UI thread's looper because it is created with the activity. Code 2 is the only
	 * case handled, and it finishes the screen.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

				case 2:


					System.out.println("用户名修改成功！");
					finish();
					break;
			}

		};
	};

	/**
	 * 判断是否有用户信息存在
	 */
	private boolean checkUser() {
		boolean check = false;
		sf = getSharedPreferences("user", MODE_PRIVATE);
		username = sf.getString("username", null);
		pwd = sf.getString("password", null);
		key = sf.getString("key", null);

		if (username == null || key == null) {
			System.out.println("username："+username);

		} else {

			check = true;

		}

		return check;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_save:


				member_truename = dt_username.getText().toString();
				// isEmpty is true for null or "". Whitespace-only input passes, because the text
				// is not trimmed.
				if (TextUtils.isEmpty(member_truename)) {

					Toast.makeText(getApplicationContext(), "请输入昵称", Toast.LENGTH_LONG).show();

				} else {


					getData();
				}

				break;
			case R.id.title_back_click:
				finish();
				overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
				break;
		}
	}


}
