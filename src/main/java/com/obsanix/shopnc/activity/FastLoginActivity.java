/*
 * Shows the quick-login screen without a title bar. onCreate only sets the layout. initView, which
 * titles the header and looks up the back image, and back, which closes the screen, run only when
 * something else calls them.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.shopnc.R;

public class FastLoginActivity extends Activity implements OnClickListener  {
	
	private TextView title_back_text;
	private ImageView title_back_click;

	@Override 
	public void onCreate(Bundle savedInstanceState) {
	//去掉程序运行时的标题栏
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉Activity上面的标题栏
		
		setContentView(R.layout.activity_login1);
		}
			public void initView() {
				title_back_text = (TextView) findViewById(R.id.title_back_text);
				title_back_text.setText("快速登录");
				title_back_click = (ImageView) findViewById(R.id.title_back_click);
				
				
			
			}
		 /**
		  * Closes the screen with a slide-out to the right; the transition is set after finish so
		  * it applies to this exit.
		  */
		 public void back(View view) {
				FastLoginActivity.this.finish();
				overridePendingTransition(R.anim.activity_enter_left,
						R.anim.activity_exit_right);
				}

		@Override
		public void onClick(View v) {
		switch (v.getId()) {
		}
		}

}
