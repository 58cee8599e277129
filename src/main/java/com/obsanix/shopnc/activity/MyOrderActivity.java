/*
 * Shows the user's orders in five tabs, each backed by one fragment in a ViewPager, with a cursor
 * image sliding under the tab titles. The starting tab comes from the "index" intent extra, which
 * defaults to 0. Tapping a title calls SelectIndex, which recolors the titles and switches the
 * page. The pager's listener then runs anim and recolors again, so taps and swipes end in the same
 * state. anim keeps currIndex as the cursor's current slot, so every animation starts where the
 * last one ended.
 */
package com.obsanix.shopnc.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.fragment.FahuoFragmnet;
import com.obsanix.shopnc.fragment.FukuanFragmnet;
import com.obsanix.shopnc.fragment.PingjiaFragmnet;
import com.obsanix.shopnc.fragment.QuanbuFragment;
import com.obsanix.shopnc.fragment.ShouhuoFragmnet;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends FragmentActivity implements OnClickListener{
	private TextView title_back_text;
	private ImageView title_back_click;
	private TextView quanbu;
	private TextView fukuan;
	private TextView fahuo;
	private TextView shouhuo;
	private TextView pingjie;
	private int selectedColor;
	private int unSelectedColor;

	// constant int pageSize
	private static final int pageSize = 5;
	private ViewPager viewPager;
	private SystemBarTintManager mTintManager;

	private int ShowIndex;
	private ImageView imageView;
	private List<Fragment> fragments;
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页面的编号
	private int bmpW;// 动画图片宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_order);
		// 创建状态栏的管理实例
		mTintManager = new SystemBarTintManager(this);
		// 激活状态栏设置
		mTintManager.setStatusBarTintEnabled(true);

		// Read before initView, because both the cursor setup and the pager setup use it.
		ShowIndex = this.getIntent().getIntExtra("index", 0);
		// 设置一个颜色给系统栏
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		initView();
	}

	/**
	 * 初始化Views
	 */
	private void initView() {
		selectedColor = getResources().getColor(R.color.tab_title_pressed_color);
		unSelectedColor = getResources().getColor(R.color.tab_title_normal_color);
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("我的订单");
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(this);
		// Order matters. InitImageView sets offset and bmpW before anim uses them. InitTextView
		// must run before InitViewPager, because SelectIndex colors the title views it finds.
		InitImageView();
		InitTextView();
		InitViewPager();
	}

	/*
	 * 初始化导航调
	 */
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		fragments = new ArrayList<Fragment>();
		fragments.add(new QuanbuFragment());
		fragments.add(new FukuanFragmnet());
		fragments.add(new FahuoFragmnet());
		fragments.add(new ShouhuoFragmnet());
		fragments.add(new PingjiaFragmnet());
		viewPager.setAdapter(new myPagerAdapter(
				getSupportFragmentManager(), fragments));
		// With a limit of 4, all five pages stay alive, so switching tabs does not destroy any
		// fragment's view.
		viewPager.setOffscreenPageLimit(4);
		// This runs before the page listener is attached, so the initial selection does not call
		// anim again. InitImageView has already moved the cursor to ShowIndex.
		SelectIndex(ShowIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化等于头部索引的Views
	 */
	private void InitTextView() {
		quanbu = (TextView) findViewById(R.id.tab_1);
		fukuan = (TextView) findViewById(R.id.tab_2);
		fahuo = (TextView) findViewById(R.id.tab_3);
		shouhuo = (TextView) findViewById(R.id.tab_4);
		pingjie = (TextView) findViewById(R.id.tab_5);
		quanbu.setTextColor(selectedColor);
		fukuan.setTextColor(unSelectedColor);
		fahuo.setTextColor(unSelectedColor);
		quanbu.setText("全部");
		fukuan.setText("待付款");
		fahuo.setText("待发货");
		pingjie.setText("待评价");
		shouhuo.setText("待收货");
		quanbu.setOnClickListener(new MyOnClickListener(0));
		fukuan.setOnClickListener(new MyOnClickListener(1));
		fahuo.setOnClickListener(new MyOnClickListener(2));
		shouhuo.setOnClickListener(new MyOnClickListener(3));
		pingjie.setOnClickListener(new MyOnClickListener(4));
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_selected_bg).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the cursor in the first slot, using integer division. Example: a screen 1080
		// wide with a bitmap 100 wide gives 1080/5 = 216, then (216-100)/2 = 58.
		offset = ((screenW / pageSize) - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置

		// Animates from slot 0, since currIndex is still 0, to the requested tab.
		anim(ShowIndex);
	}

	/**
	 * 通过点击 选中相应viewpager 切换viewpager
	 */
	private void SelectIndex(int index) {
		switch (index) {
		case 0:
			quanbu.setTextColor(selectedColor);
			fukuan.setTextColor(unSelectedColor);
			fahuo.setTextColor(unSelectedColor);
			shouhuo.setTextColor(unSelectedColor);
			pingjie.setTextColor(unSelectedColor);
			break;
		case 1:
			fukuan.setTextColor(selectedColor);
			quanbu.setTextColor(unSelectedColor);
			fahuo.setTextColor(unSelectedColor);
			shouhuo.setTextColor(unSelectedColor);
			pingjie.setTextColor(unSelectedColor);
			break;
		case 2:
			fahuo.setTextColor(selectedColor);
			quanbu.setTextColor(unSelectedColor);
			fukuan.setTextColor(unSelectedColor);
			shouhuo.setTextColor(unSelectedColor);
			pingjie.setTextColor(unSelectedColor);
			break;
		case 3:
			shouhuo.setTextColor(selectedColor);
			fahuo.setTextColor(unSelectedColor);
			quanbu.setTextColor(unSelectedColor);
			fukuan.setTextColor(unSelectedColor);
			pingjie.setTextColor(unSelectedColor);
			break;
		case 4:
			pingjie.setTextColor(selectedColor);
			fahuo.setTextColor(unSelectedColor);
			quanbu.setTextColor(unSelectedColor);
			fukuan.setTextColor(unSelectedColor);
			shouhuo.setTextColor(unSelectedColor);
			break;
		default:
			break;
		}
		// When the page actually changes, the pager calls onPageSelected, which animates the
		// cursor. An index outside 0 to 4 skips recoloring but is still passed here.
		viewPager.setCurrentItem(index);
	}

	/**
	 * 动画变换
	 */
	public void anim(int index) {
		// One slot width, which is the margin on both sides plus the bitmap width. With the
		// numbers above, 58*2+100 = 216, matching screenW/pageSize.
		int one = offset * 2 + bmpW;// 两个相邻页面的偏移量
		int two = one * 2;
		// Moves from the old slot to the new one, relative to the matrix offset. Example: going
		// from tab 1 to tab 3 translates x from 216 to 648.
		Animation animation = new TranslateAnimation(currIndex * one, one
				* index, 0, 0);
		currIndex = index;
		// Without fillAfter, the cursor would snap back to slot 0 when the animation ends.
		animation.setFillAfter(true);// true 图片停在动画结束的位置
		animation.setDuration(300);
		imageView.startAnimation(animation);
	}

	/**
	 * 头标点击监听
	 *
	 */
	private class MyOnClickListener implements OnClickListener {
		/**
		 * Fixed per title view, from 0 for "全部" to 4 for "待评价".
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			SelectIndex(index);
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back_click:
			finish();
			// Plays a slide-out transition instead of the default one.
			overridePendingTransition(R.anim.activity_enter_left,
					R.anim.activity_exit_right);
			break;
		default:break;
		}

	}
	/**
	 * 定义适配器
	 */
	class myPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;

		public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns null only for an empty or missing list; otherwise it returns the fragment at
			// that position.
			return (fragmentList == null || fragmentList.size() == 0) ? null
					: fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The tab titles are separate TextViews, so the pager supplies none.
			return null;
		}

	}
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Called for both swipes and title taps. This is the only place the cursor moves after
			// startup, and it runs before the titles are recolored the same way SelectIndex does.
			anim(arg0);
			switch (arg0) {
			case 0:
				quanbu.setTextColor(selectedColor);
				fukuan.setTextColor(unSelectedColor);
				fahuo.setTextColor(unSelectedColor);
				pingjie.setTextColor(unSelectedColor);
				shouhuo.setTextColor(unSelectedColor);
				break;
			case 1:
				fukuan.setTextColor(selectedColor);
				quanbu.setTextColor(unSelectedColor);
				fahuo.setTextColor(unSelectedColor);
				pingjie.setTextColor(unSelectedColor);
				shouhuo.setTextColor(unSelectedColor);
				break;
			case 2:
				fahuo.setTextColor(selectedColor);
				quanbu.setTextColor(unSelectedColor);
				fukuan.setTextColor(unSelectedColor);
				pingjie.setTextColor(unSelectedColor);
				shouhuo.setTextColor(unSelectedColor);
				break;
			case 3:
				shouhuo.setTextColor(selectedColor);
				fahuo.setTextColor(unSelectedColor);
				quanbu.setTextColor(unSelectedColor);
				fukuan.setTextColor(unSelectedColor);
				pingjie.setTextColor(unSelectedColor);
				break;
			case 4:
				pingjie.setTextColor(selectedColor);
				fahuo.setTextColor(unSelectedColor);
				quanbu.setTextColor(unSelectedColor);
				fukuan.setTextColor(unSelectedColor);
				shouhuo.setTextColor(unSelectedColor);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

}
