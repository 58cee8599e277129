/*
 * Shows cities in a list grouped and sorted by the upper-cased initial of each name's converted
 * spelling, with a header grid of more city names and a letter side bar for jumping. onCreate
 * starts getData on a worker thread, which reads ACache or the network and sends mhandler message
 * 10012. That message builds and sorts SourceDateList, creates CityAdapter and inflates the
 * header, whose Initheader request ends in message 10013 filling the grid. Worker threads only
 * send messages, so all view changes happen inside mhandler.
 */
package com.obsanix.shopnc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.entity.CharacterParser;
import com.obsanix.shopnc.entity.City;
import com.obsanix.shopnc.util.ACache;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.widget.GridViewHome;
import com.obsanix.shopnc.widget.SideBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**选择城市页面
 */
public class CityListActivity extends Activity{
	private ListView x_listview;
	private TextView dialog;
	private SideBar sidrbar;
	/**
	 * Names for the header grid, replaced by each Initheader request and read only by the grid
	 * adapter after message 10013.
	 */
	private List<String> listcity;
	private GridViewHome gridview_city;
	private TextView title_back_text;
	private ImageView title_back_click;
	// 根据拼音来排列ListView里面的数据类
	/** 排列数据的对象 **/
	private CityPinyinComparator citypinyinComparator;
	/** 用来填充数据的list **/
	private List<City> SourceDateList = null;
	CityAdapter adapter;
	private Context context = this;
	/**
	 * Raw parse result written by the getData worker thread and read on the handler's thread when
	 * message 10012 arrives.
	 */
	private List<City> cityList;
	private CharacterParser characterParser;
	private SystemBarTintManager mTintManager;
	/**
	 * Created as a field on the thread that builds the activity, so handleMessage runs there and
	 * may touch views.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10012:
				// Sorted here so that the adapter's order and getPositionForSection agree: cities
				// sharing a letter sit together, and "#" comes last.
				SourceDateList = filledData(cityList);
				Collections.sort(SourceDateList, citypinyinComparator);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new CityAdapter(context, SourceDateList);
				}
				// The header is inflated only after the city list arrives, so the grid request in
				// Initheader always starts second.
				View headerview = LayoutInflater.from(context).inflate(R.layout.citylist_header, null);
				Initheader(headerview);
				// Adding the header before setAdapter keeps it working on platform versions before
				// KitKat, which reject headers added later. It makes the header unselectable and
				// shifts every list position by one.
				x_listview.addHeaderView(headerview, null, false);
				x_listview.setAdapter(adapter);
				break;
			case 10013:
				// Runs only after message 10012 has set gridview_city; each cell is a new centred
				// TextView holding one name from listcity.
				gridview_city.setAdapter(new BaseAdapter() {

					@SuppressLint("NewApi")
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						LinearLayout lin = new LinearLayout(context);
						lin.setPadding(5, 5, 5, 5);
						lin.setGravity(Gravity.CENTER);
						TextView textView = new TextView(context);
						textView.setText(listcity.get(position));
						textView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
						textView.setTextSize(18);
						lin.addView(textView);
						return lin;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public Object getItem(int position) {
						return listcity.get(position);
					}

					@Override
					public int getCount() {
						return listcity.size();
					}
				});
				break;
			default:
				break;
			}

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.citylistactivity);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		characterParser = CharacterParser.getInstance();
		citypinyinComparator = new CityPinyinComparator();
		InitView();
		getData(Constant.change_city);
	}

	/**
	 * 获取城市地址列表
	 * 
	 * @param url
	 */
	private void getData(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// A cached "citylist" skips the network. A response is stored under the same key
					// with Integer.MAX_VALUE as its lifetime once its city list has been read, so an
					// error reply is not kept.
					JSONObject json = ACache.get(context).getAsJSONObject("citylist");
					if (json == null) {
						// On a cache miss the request is sent with an empty parameter map.
						json = new HttpUtils(context).lianJie(url, new HashMap<String, String>());
					}
					cityList = new ArrayList<City>();
					// A reply lacking datas or city throws JSONException, which is only printed,
					// so no message is sent and the list is never shown.
					cityList = JSON.parseArray(json.getJSONObject("datas").getString("city"), City.class);
					ACache.get(context).put("citylist", json, Integer.MAX_VALUE);
					mhandler.sendEmptyMessage(10012);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void Initheader(View headerview) {
		gridview_city = (GridViewHome) headerview.findViewById(R.id.gridview_city);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Unlike getData, this request neither reads nor writes the cache.
					JSONObject json = new HttpUtils(context).lianJie(Constant.open_city,
							new HashMap<String, String>());
					JSONArray jsonarray = json.getJSONObject("datas").getJSONArray("city_list");
					listcity = new ArrayList<String>();
					for (int i = 0; i < jsonarray.length(); i++) {
						// Each array element becomes one grid cell, kept in server order.
						listcity.add(jsonarray.getString(i));
					}
					mhandler.sendEmptyMessage(10013);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void InitView() {
		title_back_text=(TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("城市列表");
		title_back_click=(ImageView) findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		x_listview = (ListView) findViewById(R.id.pinned_listview);
		dialog = (TextView) findViewById(R.id.dialog);
		sidrbar = (SideBar) findViewById(R.id.sidrbar);
		sidrbar.setTextView(dialog);

		// 设置右侧触摸监听
		sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter != null) {
					// The "#" key first scrolls to the top, then, like any letter, to the first
					// city of that group if one exists.
					if(s.equals("#")){
					x_listview.setSelection(0);
					}
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						// Adds one because the header occupies list position 0, so adapter index 0
						// is list position 1.
						x_listview.setSelection(position + 1);
					}
				}
			}
		});
	}

	/**
	 * Copies each parsed City into a new one, taking its display name from area_name, and assigns
	 * the group letter used for sorting and section headings.
	 */
	private List<City> filledData(List<City> cities) {
		List<City> mSortList = new ArrayList<City>();
		for (int i = 0; i < cities.size(); i++) {
			City city = new City();
			city.setName(cities.get(i).getArea_name());
			city.setAdd_time(cities.get(i).getAdd_time());
			city.setArea_id(cities.get(i).getArea_id());
			city.setArea_number(cities.get(i).getArea_number());
			city.setArea_sort(cities.get(i).getArea_sort());
			city.setFirst_letter(cities.get(i).getFirst_letter());
			city.setHot_city(cities.get(i).getHot_city());
			city.setArea_name(cities.get(i).getArea_name());
			city.setNumber(cities.get(i).getNumber());
			city.setParent_area_id(cities.get(i).getParent_area_id());
			city.setPost(cities.get(i).getPost());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(cities.get(i).getArea_name());
			// Takes the first character of the converted name and upper-cases it: one starting
			// with "s" gives "S", while one starting with a digit fails the A-Z test and gets "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					city.setSortLetters(sortString.toUpperCase());
				} else {
					city.setSortLetters("#");
				}
			mSortList.add(city);
		}
		return mSortList;

	}

	/**
	 * 根据传入的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// An empty filter reuses the full list; otherwise a city is kept when the text appears
		// anywhere in its name or at the start of its converted name.
		List<City> filterDateList = new ArrayList<City>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (City city : SourceDateList) {
				String name = city.getName();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(city);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, citypinyinComparator);
		adapter.updateListView(filterDateList);
	}

	public class CityPinyinComparator implements java.util.Comparator<City> {

		/**
		 * Cities marked "#" sort after every lettered city and tie with each other, while lettered
		 * cities compare by letter, so "B" comes before "C" and "Z" before "#".
		 */
		public int compare(City o1, City o2) {
		    if(o1.getSortLetters().equals("#") && o2.getSortLetters().equals("#")){
		    return 0;}
		    if(o2.getSortLetters().equals("#")){
		    return -1;}
		    if(o1.getSortLetters().equals("#")){
			return 1;	
		    }
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}

	}

	/**
	 * Keeps the list it is given by reference; updateListView swaps in another list and redraws.
	 */
	public class CityAdapter extends BaseAdapter {
		private List<City> cityList;
		private Context context;

		public CityAdapter(Context context, List<City> list) {
			this.context = context;
			this.cityList = list;
		}

		public void updateListView(List<City> list) {
			this.cityList = list;
			notifyDataSetChanged();
		}

		/**
		 * Scans linearly and returns the first index whose sort letter starts with the given
		 * character, or -1 when none does. Because the list is sorted, that index is the start of
		 * the group.
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = cityList.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup arg2) {
			// Builds new views on every call and ignores convertview, so nothing from a recycled
			// row carries over.
			LinearLayout lin = new LinearLayout(context);
			lin.setPadding(20, 15, 20, 15);
			lin.setOrientation(LinearLayout.VERTICAL);
			TextView textview1 = new TextView(context);
			textview1.setPadding(10, 10, 10, 10);
			textview1.setBackgroundColor(Color.GRAY);
			// The letter heading shows only on the first city of its group; with sorted letters A,
			// A, B it appears at positions 0 and 2.
			if (position == getPositionForSection(cityList.get(position).getSortLetters().charAt(0))) {
				textview1.setText(cityList.get(position).getSortLetters());
				textview1.setVisibility(View.VISIBLE);
			} else {
				textview1.setVisibility(View.GONE);
			}
			TextView textview = new TextView(context);
			textview.setPadding(10, 10, 10, 10);
			textview.setText(cityList.get(position).getName());
			textview.setTextSize(16);
			lin.addView(textview1);
			lin.addView(textview);
			return lin;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public int getCount() {
			return cityList.size();
		}

	}

}
