/*
 * A fixed screen titled "保险询价" that fills two text views from string resources, formatted with set
 * values and rendered as HTML, and opens InsuranceInfoActivity when the image is tapped.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;

public class InsuranceEnquiryActivity extends Activity {
	Context context=this;
	private TextView title_back_text;
	private TextView textView1;
	private TextView textView4;
	private ImageView imageView1;
	private ImageView title_back_click;

	private SystemBarTintManager mTintManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and later the status bar is made translucent, and the tint manager then
		// colours it.
		if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    }
		// Must be called before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题栏
		setContentView(R.layout.insuranceenquiryactivity);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		InitView();
	}

	private void InitView() {
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_text= (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("保险询价");
		title_back_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textView1 = (TextView) findViewById(R.id.textView1);
		// Only the format string is parsed for placeholders, so the "%" inside the argument "15%"
		// is inserted as it is; Html.fromHtml then renders any tags in the result.
		textView1.setText(Html.fromHtml(String.format(getResources().getString(R.string.insurance_t_string), "7","15%")));
		textView4 = (TextView) findViewById(R.id.textView4);
		textView4.setText(Html.fromHtml(String.format(getResources().getString(R.string.insurance_explain), "礼物")));
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// context is this activity, so the new screen opens on top of it.
				startActivity(new Intent(context, InsuranceInfoActivity.class));
			}
		});
		
		
		
	}


}
