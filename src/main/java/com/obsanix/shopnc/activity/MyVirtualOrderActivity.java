/*
 * Hosts the list of virtual orders in a full-screen activity with a tinted status bar. onCreate
 * sets up the window, publishes this screen through the static instance, wires the back arrow and,
 * on a first start only, adds the list fragment into tab_content. getInstance hands out whichever
 * screen ran onCreate last, and returns null until one has.
 */
package com.obsanix.shopnc.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.fragment.VirtualOrderListFragment;

/**
 * 我的预约: the member's virtual orders (appointments), shown by VirtualOrderListFragment. The
 * callers after a payment send the int extra index, the tab of the goods order screen; the
 * virtual orders are one list, which shows whatever the index.
 */
public class MyVirtualOrderActivity extends FragmentActivity {
	private ImageView title_back_click;
	private TextView title_back_text;
	private SystemBarTintManager mTintManager;

	/**
	 * Holds the screen created most recently; the order rows start the appointment screen
	 * through it.
	 */
	private static MyVirtualOrderActivity instance;

	public static MyVirtualOrderActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_TRANSLUCENT_STATUS exists from KitKat on; the tint manager then paints its colour
		// behind the now transparent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// requestWindowFeature has to come before setContentView; once content is set, the window
		// throws instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_virtualorder);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		// Set on every onCreate and never cleared, so after this screen finishes, getInstance
		// still returns it until another one is created.
		instance = this;

		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("我的预约");
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish comes first, and the transition override then applies to the exit just
				// requested.
				finish();
				overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
			}
		});
		// A screen restored after a restart gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			// The fragment goes into the tab_content container of activity_my_virtualorder.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.tab_content, new VirtualOrderListFragment()).commit();
		}
	}
}
