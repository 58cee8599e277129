/*
 * Base activity that wires the title bar's back arrow to finish whenever the content view is set,
 * and gives subclasses an empty ViewEdit hook that they override to handle a server reply by its
 * action code.
 */
package com.obsanix.shopnc.activity;

import org.json.JSONObject;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obsanix.shopnc.R;

/**
 * Base of the screens that load through util.httpRequest. The reply comes back to
 * {@link #ViewEdit(JSONObject, int)} on the main thread with the action code of the request.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * The title bar's back arrow closes the screen. A screen that sets its own listener after
	 * setContentView replaces this one.
	 */
	@Override
	public void onContentChanged() {
		// onContentChanged runs after every setContentView, so the listener is attached again each
		// time the layout is replaced.
		super.onContentChanged();
		View back = findViewById(R.id.title_back_click);
		// Layouts without a title_back_click view are skipped.
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/** httpRequest 的回调: json 是服务器返回的整个对象, action 是请求时给的编号 */
	public void ViewEdit(JSONObject json, int action) {
	}
}
