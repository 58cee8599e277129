/*
 * Sets up the conversation-list screen: a translucent status bar tinted by SystemBarTintManager,
 * no window title, the title text "会话", and a back arrow that finishes with a slide-out animation.
 * The steps run in a fixed order because the window flag and title feature must be settled before
 * the content view and the tint manager are created.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;

/**
 * 会话: the chat conversations with the stores' customer service. The list itself belongs to the
 * chat service (RongIM), which fills the conversationlist area; until a conversation exists the
 * area says so.
 */
public class ConversationListActivity extends Activity {
	private ImageView title_back_click;
	private TextView title_back_text;
	private SystemBarTintManager mTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is added before SystemBarTintManager is constructed, because the manager reads
		// it only once; below KitKat the flag is not added and the tint calls do nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_conversationlist);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		// Paints the status-bar strip in the same colour whenever tinting is active.
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));

		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("会话");
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called straight after finish, so this pair of animations replaces the default
				// exit transition.
				overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
			}
		});
	}
}
