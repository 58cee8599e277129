/*
 * Shows a title-less screen from the activity_car_info layout and sets its title_back_click text
 * view to the vehicle info heading.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.obsanix.shopnc.R;

public class CarInfoActivity extends Activity {
	private TextView title_back_click;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_info);
		initView();
	}

	public void initView() {
		title_back_click = (TextView) findViewById(R.id.title_back_click);
		title_back_click.setText("车辆信息");
	}
}
