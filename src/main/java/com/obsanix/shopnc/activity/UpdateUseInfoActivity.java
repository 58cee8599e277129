/*
 * Shows the member's avatar and name from the launching intent and keeps the name in step with the
 * "user" preferences. onCreate reads the extras, remembers the stored member_truename, and draws
 * the avatar with the shared Universal Image Loader options. Tapping the name opens the name
 * editor with member_id. onResume compares the stored name with the remembered one and shows it
 * only when it changed, so an old stored name never replaces the intent's user_name.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人信息: the member's avatar and name, as the My tab passes them (member_id, user_name,
 * avator). Tapping the name opens UserNameUpdateActivity; a nickname saved there is shown on
 * return.
 */
public class UpdateUseInfoActivity extends Activity implements View.OnClickListener {
	private ImageView title_back_click;
	private TextView title_back_text;
	private ImageView iv_usericon;
	private TextView user_nickname;
	private SystemBarTintManager mTintManager;
	private String member_id, user_name, avator;
	private SharedPreferences sf;
	/** member_truename in the "user" preferences as last seen by this screen. */
	private String truename_before;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_userinfo);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		sf = getSharedPreferences("user", MODE_PRIVATE);
		// Read before the first onResume, so that resume sees no change: with "A" stored, the
		// intent's name stays, and only a save of "B" in the editor replaces it.
		truename_before = sf.getString("member_truename", null);

		member_id = getIntent().getStringExtra("member_id");
		user_name = getIntent().getStringExtra("user_name");
		avator = getIntent().getStringExtra("avator");

		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("个人信息");
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(this);
		iv_usericon = (ImageView) findViewById(R.id.iv_usericon);
		user_nickname = (TextView) findViewById(R.id.user_nickname);
		user_nickname.setOnClickListener(this);

		ImageLoader.getInstance().displayImage(avator, iv_usericon, Application.getInstance().options);
		// A missing user_name extra gives null, which shows as empty text.
		user_nickname.setText(user_name);
	}

	/**
	 * UserNameUpdateActivity saves the new nickname under member_truename and closes without a
	 * result, so a value that changed while it was open is the one just saved.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String truename = sf.getString("member_truename", null);
		// null means no nickname was ever saved, so the intent's user_name stays; updating
		// truename_before after showing makes later resumes do nothing until the next save.
		if (truename != null && !truename.equals(truename_before)) {
			user_nickname.setText(truename);
			truename_before = truename;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_nickname:
			// Started without a result request; the new name is picked up in onResume instead.
			Intent intent = new Intent(this, UserNameUpdateActivity.class);
			intent.putExtra("member_id", member_id);
			startActivity(intent);
			break;
		case R.id.title_back_click:
			finish();
			overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
			break;
		}
	}
}
