/*
 * Shows a car brand picker. A worker thread loads the brand list from the cache or by HTTP GET and
 * parses a hot-brand array, per-letter brand arrays and an image map. It then posts message 10000
 * to the handler, which runs on the main thread. The handler builds pinyin-sorted rows and binds
 * them to the list and to a header grid of hot brands. Tapping a brand slides in the series panel,
 * and itemclick slides in the version panel beside it. A rightward swipe of more than 50 pixels on
 * either panel runs CloseAnimation, which slides the panel out and hides it.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.adapter.HotCarBannerAdapter;
import com.obsanix.shopnc.adapter.SortAdapter;
import com.obsanix.shopnc.entity.CarBanner;
import com.obsanix.shopnc.entity.CarModel;
import com.obsanix.shopnc.entity.CharacterParser;
import com.obsanix.shopnc.entity.SortModel;
import com.obsanix.shopnc.fragment.CarSeriesFragment;
import com.obsanix.shopnc.fragment.CarVersionFragment;
import com.obsanix.shopnc.util.ACache;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.MyWindowsManage;
import com.obsanix.shopnc.util.PinyinComparator;
import com.obsanix.shopnc.widget.SideBar;
import com.obsanix.shopnc.widget.SideBar.OnTouchingLetterChangedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectLoveCarActivity extends Activity {
	private ListView sortListView;
	private TextView dialog;
	private SortAdapter adapter;
	private ImageView selectlovecar_back;
	private SideBar sideBar;
	private CharacterParser characterParser;
	private List<CarBanner> carbannerlist;
	private List<CarBanner> hotcarbanner;
	/**
	 * Sorted rows built from carbannerlist, one per brand, so index i here is adapter item i and
	 * list position i + 1 because of the header.
	 */
	private List<SortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	private FrameLayout.LayoutParams fraglp;
	private CarModel carmodel;
	private SortModel sortmodel;
	public FrameLayout selectcar_version, selectcar_series;
	/**
	 * Shared by the touch listeners of both panels; each ACTION_DOWN resets them, so one gesture
	 * never reuses the start point of another.
	 */
	private float DOWN_X, UP_X;
	private XListView carseries_xlistview;
	private View handerview;
	private GridView selcar_hander_gridview;
	private HotCarBannerAdapter hcba;
	private CarSeriesFragment carseries;
	private CarVersionFragment carversion;
	private ACache acache;
	/**
	 * Set in onCreate and never cleared here, so getInstance returns null until the first onCreate
	 * and afterwards returns the most recently created instance.
	 */
	private static SelectLoveCarActivity selectcar;
	
	private SystemBarTintManager mTintManager;
	
	public static SelectLoveCarActivity getInstance() {
		return selectcar;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar on KitKat and later lets SystemBarTintManager paint the tint
		// color behind it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){  
            getWindow().addFlags(  
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
        }  
		// requestWindowFeature must come before setContentView, which would otherwise throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectlovecaractivity);
		mTintManager=new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		selectcar=this;
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		acache = ACache.get(this);
		initViews();
		// getJSON may block on network I/O, so it runs off the main thread and hands its results
		// back only through handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getJSON();
			}
		}).start();
		
	}
	private void getJSON() {
		try {
			// A cached brand list skips the network entirely. Only a response that parsed is put in
			// the cache, so a failed request or a reply that does not parse is retried on the next
			// launch; either failure sends message 2.
			if (acache.getAsJSONObject("carBrandList") != null) {
				getData(acache.getAsJSONObject("carBrandList"));
			} else {
				JSONObject json = new HttpUtils(this)
						.getResponseForGet(Constant.car_brand);
				if (json != null) {
					getData(json);
					acache.put("carBrandList", json);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}
	/**
	 * getJSONArray throws on any missing letter key, which aborts the whole parse, so message 10000
	 * is not sent and the list stays empty. Only the listed letter keys are read, and any other letter
	 * is ignored. Their order here does not matter, because the handler re-sorts by pinyin.
	 */
	private void getData(JSONObject json) throws JSONException {
		// Brands under the "hot" key fill the header grid; the letter arrays below fill the sorted
		// list.
		JSONArray hotjsonarray = json.getJSONObject("datas")
				.getJSONObject("carBrandList").getJSONArray("hot");
		hotcarbanner = new ArrayList<CarBanner>();
		hotcarbanner = JSON.parseArray(hotjsonarray.toString(), CarBanner.class);
		JSONObject jsonobj = json.getJSONObject("datas").getJSONObject(
				"carBrandList");
		JSONArray jsona = jsonobj.getJSONArray("A");
		JSONArray jsonb = jsonobj.getJSONArray("B");
		JSONArray jsonc = jsonobj.getJSONArray("C");
		JSONArray jsond = jsonobj.getJSONArray("D");
		JSONArray jsonf = jsonobj.getJSONArray("F");
		JSONArray jsong = jsonobj.getJSONArray("G");
		JSONArray jsonh = jsonobj.getJSONArray("H");
		JSONArray jsonj = jsonobj.getJSONArray("J");
		JSONArray jsonk = jsonobj.getJSONArray("K");
		JSONArray jsonl = jsonobj.getJSONArray("L");
		JSONArray jsonm = jsonobj.getJSONArray("M");
		JSONArray jsonn = jsonobj.getJSONArray("N");
		JSONArray jsono = jsonobj.getJSONArray("O");
		JSONArray jsonp = jsonobj.getJSONArray("P");
		JSONArray jsonq = jsonobj.getJSONArray("Q");
		JSONArray jsonr = jsonobj.getJSONArray("R");
		JSONArray jsons = jsonobj.getJSONArray("S");
		JSONArray jsont = jsonobj.getJSONArray("T");
		JSONArray jsonw = jsonobj.getJSONArray("W");
		JSONArray jsonx = jsonobj.getJSONArray("X");
		JSONArray jsony = jsonobj.getJSONArray("Y");
		JSONArray jsonz = jsonobj.getJSONArray("Z");

		carbannerlist = new ArrayList<CarBanner>();
		carbannerlist.addAll(JSON.parseArray(jsona.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsonb.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsonc.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsond.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsonf.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsong.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsonh.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsonj.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsonk.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsonl.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsonm.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsonn.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsono.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsonp.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsonq.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsonr.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsons.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsont.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsonw.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsonx.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsony.toString(), CarBanner.class));
		carbannerlist.addAll(JSON.parseArray(jsonz.toString(), CarBanner.class));

		// Maps each make_name to its image value, which is copied onto every hot and listed brand.
		JSONObject jsonobject = json.getJSONObject("datas").getJSONObject(
				"carBrand_images");
		// getString throws if a brand name has no entry in carBrand_images, which also stops
		// message 10000 from being sent.
		for (int i = 0; i < hotcarbanner.size(); i++) {
			hotcarbanner.get(i).setMake_img(
					jsonobject.getString(hotcarbanner.get(i).make_name));
		}
		for (int i = 0; i < carbannerlist.size(); i++) {
			carbannerlist.get(i).setMake_img(
					jsonobject.getString(carbannerlist.get(i).make_name));
		}
		handler.sendEmptyMessage(10000);
	}

	Context context = this;
	/**
	 * Created in a field initializer during Activity construction on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10000) {

				// 填充排序源数据
				SourceDateList = filledData(carbannerlist);
				// 根据a-z进行排序
				Collections.sort(SourceDateList, pinyinComparator);

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new SortAdapter(SelectLoveCarActivity.this,
							SourceDateList);
				}

				// The header is added before setAdapter, which older platform versions require,
				// and it is not selectable. As a result, list position 0 is the header and adapter
				// item i sits at list position i + 1.
				sortListView.addHeaderView(handerview, null, false);

				if (hcba != null) {
					hcba.notifyDataSetChanged();
				} else {
					hcba = new HotCarBannerAdapter(
							SelectLoveCarActivity.this,
							hotcarbanner);
				}

				selcar_hander_gridview.setAdapter(hcba);

				sortListView.setAdapter(adapter);
			} else if (msg.what == 2) {
				// Sent by getJSON when the request returned null or the JSON did not parse.
				Toast.makeText(context, "服务器连接失败，请检查网络连接", Toast.LENGTH_SHORT).show();
			}

		}
	};

	private void initViews() {

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter != null) {
					if (s.equals("#")) {
						sortListView.setSelection(0);
					}
					// getPositionForSection returns the first adapter index for that letter, or -1
					// if none exists. The + 1 skips the header: if the first B row is adapter item
					// 5, the list jumps to position 6. For "#", position 0 is selected first and
					// the lookup still runs.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position + 1);
					}
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有头部视图，故用position - 1获取对应的对象

				selectcar_series.setVisibility(View.VISIBLE);
				selectcar_version.setVisibility(View.GONE);

				// The header is not selectable, so positions here start at 1 and position - 1 is
				// always a valid adapter index.
				sortmodel = (SortModel) adapter.getItem(position - 1);
				carseries.setCarBanner(sortmodel);

				// Scrolls the tapped row to the top of the list while the panel slides in over the
				// rest.
				sortListView.setSelection(position);
				SelectLoveCarActivity.this.OpenAnimation(selectcar_series);
				getFragmentManager().beginTransaction().show(carseries).commit();

			}
		});
		handerview = LayoutInflater.from(this).inflate(
				R.layout.selectcat_hander, null);

		selcar_hander_gridview = (GridView) handerview
				.findViewById(R.id.selcar_hander_gridview);
		selcar_hander_gridview
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						selectcar_series.setVisibility(View.VISIBLE);
						selectcar_version.setVisibility(View.GONE);

						// Finds the sorted row whose name equals the hot brand's make_name, or -1
						// if none does.
						int index = listlocation(position);
						// A hot brand that no sorted row names is opened from its own entry.
						sortmodel = index < 0 ? filledData(hotcarbanner.subList(position, position + 1)).get(0) : SourceDateList.get(index);// 开始
						carseries.setCarBanner(sortmodel);
						// With index -1 this selects position 0, the header; otherwise it selects
						// the matching row, offset by the header.
						sortListView.setSelection(index + 1);
						SelectLoveCarActivity.this.OpenAnimation(selectcar_series);
						getFragmentManager().beginTransaction().show(carseries).commit();

					}
				});

		// 返回。
		selectlovecar_back = (ImageView) findViewById(R.id.selectlovecar_back);
		selectlovecar_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		
		selectcar_series = (FrameLayout) findViewById(R.id.selectcar_series);
		fraglp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The series panel starts one fifth of the screen width from the left. On a
		// 1080-pixel-wide screen that is 216 pixels, leaving the brand list visible in that strip.
		leftMargin = MyWindowsManage.getWidth(SelectLoveCarActivity.this) / 5;
		fraglp.leftMargin = leftMargin;
		selectcar_series.setLayoutParams(fraglp);
		selectcar_series.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_DOWN is what makes the later ACTION_UP of the same
				// gesture arrive here.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					DOWN_X = 0.0f;
					UP_X = 0.0f;
					DOWN_X = event.getX();

					break;
				case MotionEvent.ACTION_UP:

					UP_X = event.getX();
					// Only a rightward movement counts. Down at x = 100 and up at x = 180 gives 80
					// > 50 and closes the panel, while a leftward swipe gives a negative value.
					if (UP_X - DOWN_X > 50) {
						// Mode 1 makes CloseAnimation hide the series panel when the slide ends.
						CloseAnimation(selectcar_series, 1);
					}
					break;
				}

				return true;
			}
		});
		
		selectcar_version = (FrameLayout) findViewById(R.id.selectcar_version);
		selectcar_version.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					DOWN_X = 0.0f;
					UP_X = 0.0f;
					DOWN_X = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					UP_X = event.getX();
					if (UP_X - DOWN_X > 50) {
						// Mode 0 makes CloseAnimation hide the version panel when the slide ends.
						CloseAnimation(selectcar_version, 0);
					}
					break;
				}

				return true;
			}
		});
		// Both fragments are added hidden to their frames at startup, and the click handlers only
		// show them. Their list fields are used by CloseAnimation, so those views must exist
		// before any close runs.
		carseries = new CarSeriesFragment();
		carversion = new CarVersionFragment();
		getFragmentManager().beginTransaction()
				.add(R.id.selectcar_version, carversion, "carversion")
				.hide(carversion).commit();
		getFragmentManager().beginTransaction()
				.add(R.id.selectcar_series, carseries, "carseries")
				.hide(carseries).commit();
	}

	/**
	 * Linear search that returns the first match. It bounds the loop by carbannerlist but reads
	 * SourceDateList, which filledData makes the same length. Both lists must already be filled by
	 * message 10000.
	 */
	public int listlocation(int position) {
		for (int i = 0; i < carbannerlist.size(); i++) {
			if (SourceDateList.get(i).getName()
					.equals(hotcarbanner.get(position).getMake_name())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Shared by initViews and itemclick, each of which recomputes it before applying it to a new
	 * LayoutParams.
	 */
	private int leftMargin = 0;

	/**
	 * Opens the version panel for the brand in sortmodel, so a brand must have been tapped first.
	 */
	public void itemclick(final CarModel carmodel) {
		fraglp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The version panel starts halfway across the series panel plus the fifth-of-screen
		// offset. With a 1080-pixel screen and an 864-pixel series panel, that is 432 + 216 = 648.
		leftMargin = selectcar_series.getMeasuredWidth() / 2
				+ MyWindowsManage.getWidth(SelectLoveCarActivity.this) / 5;
		fraglp.leftMargin = leftMargin;
		// The top margin of one row height leaves the topmost row of the list uncovered above the
		// panel.
		fraglp.topMargin=getXListViewItemHeight(sortListView);
		selectcar_version.setLayoutParams(fraglp);
		selectcar_version.setVisibility(View.VISIBLE);
		carversion.setLoadData(sortmodel, carmodel);
		getFragmentManager().beginTransaction().show(carversion).commit();
		OpenAnimation(selectcar_version);

	}

	/**
	 * 获得列表中一个ITEM的高度
	 * 
	 * @param mxlistview
	 * @return
	 */
	public int getXListViewItemHeight(ListView mxlistview) {
		int total_height = 0;
		ListAdapter adapter = mxlistview.getAdapter();
		if (adapter != null) {
			// Position 2 of the header-wrapping adapter is the second brand row, so this needs the
			// header plus at least two rows.
			View listItem = adapter.getView(2, null, mxlistview);
			// measure(0, 0) passes UNSPECIFIED in both directions, so the view reports its
			// natural, unconstrained height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			total_height = listItem.getMeasuredHeight(); // 获取子项的高度
		}
		return total_height;
	}

	/**
	 * 侧划关闭动画效果
	 * 
	 * @param selectcar_series2
	 * @param i
	 */
	public void CloseAnimation(final FrameLayout selectcar_series2, final int i) {

		// Moves the panel from its place to one full own-width to the right while fading from
		// opaque to 10 percent.
		TranslateAnimation mytranslateanimaiton = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
		AnimationSet set = new AnimationSet(true); // true是每个动画共享一个插补器
		set.addAnimation(mytranslateanimaiton);
		set.addAnimation(alphaAnimation);

		set.setDuration(1000); // 动画效果持续时间
		selectcar_series2.startAnimation(set); // 将动画效果应用于控件

		set.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Both fragment lists ignore touches during the one-second slide and are
				// re-enabled when it ends.
				carseries.carseries_xlistview.setEnabled(false);
				carversion.cartype_list.setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				carseries.carseries_xlistview.setEnabled(true);
				carversion.cartype_list.setEnabled(true);
				// The frame passed in is only animated; i alone decides which panel is hidden, so
				// the two must match.
				if (i == 1) {
					selectcar_series.setVisibility(View.GONE);
				} else if (i == 0) {
					selectcar_version.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 侧划展开动画效果
	 * 
	 * @param selectcar_series2
	 */
	public void OpenAnimation(FrameLayout selectcar_series2) {
		// The mirror of CloseAnimation: the panel enters from one own-width to the right and fades
		// in. It does not set visibility itself, so callers make the frame visible first.
		TranslateAnimation mytranslateanimaiton = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		AnimationSet set = new AnimationSet(true); // true是每个动画共享一个插补器
		set.addAnimation(mytranslateanimaiton);
		set.addAnimation(alphaAnimation);
		set.setDuration(1000); // 动画效果持续时间
		selectcar_series2.startAnimation(set); // 将动画效果应用于控件

	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param carbannerlist
	 * @return
	 */

	private List<SortModel> filledData(List<CarBanner> carbannerlist) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < carbannerlist.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(carbannerlist.get(i).getMake_name()); // 设置车标名称
			sortModel.setNameimage(carbannerlist.get(i).getMake_img());// 设置车标图标
			// The first character of getSelling's result, upper-cased, becomes the section letter.
			// substring(0, 1) needs that result to be non-empty.
			String sortString = characterParser
					.getSelling(carbannerlist.get(i).getMake_name())
					.substring(0, 1).toUpperCase();

			// Anything outside A to Z, such as a digit, falls into the "#" section.
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// An empty filter reuses SourceDateList itself, so the sort below reorders that list in
		// place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A row matches if the filter occurs anywhere in its name or starts the getSelling
				// text of that name.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}
}
