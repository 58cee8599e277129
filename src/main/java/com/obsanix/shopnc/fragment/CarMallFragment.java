/*
 * Lists goods categories below a banner header and opens a goods list for the tapped category.
 * ininView starts getData on a background thread. That thread posts any cached category array
 * first and then the server's copy, each converted by jsonToList and handed to mHandler, which
 * swaps in a new adapter. A separate handler moves the banner one page every two seconds until
 * onDestroy clears isRunning.
 */
package com.obsanix.shopnc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.activity.GoodsListActivity;
import com.obsanix.shopnc.adapter.GoodsCalssAdapter;
import com.obsanix.shopnc.adapter.MyPagerAdapter;
import com.obsanix.shopnc.db.bannerDao;
import com.obsanix.shopnc.entity.Banner;
import com.obsanix.shopnc.util.ACache;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.MyWindowsManage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  CarMallFragment extends Fragment {

	private ViewPager viewPager;
	private ArrayList<ImageView> imageList;
	private LinearLayout pointGroup;
	private ImageView title_back_click;
	private TextView title_back_text;

	private View rootView;
	private XListView listView;
	GoodsCalssAdapter adapter;
	/**
	 * Index of the enabled banner dot. It starts at 0 to match the first dot.
	 */
	protected int lastPosition;
	/**
	 * Category rows behind the adapter. Only message 1 replaces them, on the main thread; item
	 * clicks read them by position.
	 */
	ArrayList<HashMap<String, String>> list;
	HashMap<String, String> hashmap;
	/**
	 * Set true when the banner starts and false in onDestroy; the tick checks it before
	 * rescheduling.
	 */
	private boolean isRunning = false;
	
	private MyPagerAdapter mp;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_car_mall, container, false);
		// ininView must run first because it assigns listView, which the click listener below
		// needs.
		ininView();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// positions include the list's two header rows
				Bundle bundle=new Bundle();
				// The tapped row's gc_id and gc_name are the only data passed to
				// GoodsListActivity.
				bundle.putString("gc_id", list.get(position-2).get("gc_id").toString());
				bundle.putString("gc_name",list.get(position-2).get("gc_name").toString());
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return rootView;
	}
	/**
	 * Called once per inflated view, because dots are appended to pointGroup without clearing it.
	 */
	public void ininView() {
		
		title_back_click = (ImageView)rootView.findViewById(R.id.title_back_click);
		// INVISIBLE keeps the back icon's space in the title bar, which GONE would remove.
		title_back_click.setVisibility(View.INVISIBLE);
		title_back_text = (TextView)rootView.findViewById(R.id.title_back_text);
		title_back_text.setText("车商城");
		listView = (XListView) rootView.findViewById(R.id.lv);
		// Results come back through mHandler, which cannot run until this main-thread call
		// returns. So the adapter is always set on a list that already has its header.
		getData();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.myviewpager, null);
		listView.addHeaderView(view,null,false);
		// Pull-to-load and pull-to-refresh are both off, so the list loads once per view.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		viewPager = (ViewPager)view.findViewById(R.id.viewpager);
		pointGroup = (LinearLayout)view.findViewById(R.id.point_group);
		
		
		bannerDao db = new bannerDao(getActivity());
		// Banners are read synchronously using the argument 2. Each entry gets one page view and
		// one indicator dot.
		List<Banner> bannerList = db.get_banner(2);

		imageList = new ArrayList<ImageView>();
		for (int i = 0; i < bannerList.size(); i++) {
			ImageView image = new ImageView(getActivity());
			ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
			int width = MyWindowsManage.getWidth(getActivity());
			lp.width = width;
			// Each page is half as tall as the screen is wide.
			lp.height = width / 2;
			image.setLayoutParams(lp);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			imageList.add(image);
			
			ImageView point = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 20;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);

			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			pointGroup.addView(point);
		}
		
		mp = new MyPagerAdapter();
		mp.setImagelist(bannerList);
		mp.setImageViewlist(imageList);
		viewPager.setAdapter(mp);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


			@Override
			public void onPageSelected(int position) {

				// Maps any page index onto a dot: with 4 banners, page 6 lights dot 2.
				int newPosition = position % imageList.size();
				pointGroup.getChildAt(newPosition).setEnabled(true);
				pointGroup.getChildAt(lastPosition).setEnabled(false);
				lastPosition = newPosition;

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		isRunning = true;
		
		// First tick comes after 2000 ms; each tick queues the next while isRunning holds.
		handler.sendEmptyMessageDelayed(0,2000);
	}
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// A tick already queued still moves the banner once more, then skips rescheduling, so the
    	// loop ends.
    	isRunning = false;
    }
    // auto-scrolls the banner while isRunning is set
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		try {
    			// If this throws, the reschedule below is skipped and the loop stops after the
    			// exception is printed.
    			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    			if(isRunning){
    				handler.sendEmptyMessageDelayed(0, 2000);
    			}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    };
    
    /**
     * Runs on the main thread. 1 rebuilds the adapter from the list it carries, 2 shows a
     * connection-failure toast.
     */
    Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;// the user has left
			switch (msg.what) {
			case 1:
				// Each message builds a fresh adapter, so the cached list and then the server list
				// render in turn.
				list = (ArrayList<HashMap<String, String>>) msg.obj;
				adapter = new GoodsCalssAdapter(getActivity(), list);
				listView.setAdapter(adapter);
				break;
			case 2:
				Toast.makeText(getActivity(), "服务器连接失败，请检查网络连接", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
    
	 /**
	  * Each call starts its own thread, which can post message 1 twice: once from the cache and
	  * once from the server.
	  */
	 public void getData() {

			new Thread() {
				@Override
				public void run() {
					try {
						// Any cached categories are posted first, so rows can appear before the
						// request finishes.
						JSONArray cacheArray = ACache.get(getActivity()).getAsJSONArray("goods_class");
						if (cacheArray != null) {
							try {
								// A malformed cached array is only printed; the network request
								// still runs.
								jsonToList(cacheArray);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						JSONObject rs = new HttpUtils(getActivity())
									.getResponseForGet(Constant.goods_class);
							
						if (rs!=null) {
							// The new array is cached before it is converted, so a conversion
							// error still leaves it cached.
							JSONArray jArray = rs.getJSONObject("datas").getJSONArray("class_list");
								// cache for one day
								ACache.get(getActivity())
										.put("goods_class",jArray, 86400);
								
								jsonToList(jArray);
							}else{
								// A null response shows the toast, and any list already posted
								// from the cache stays on screen.
								mHandler.sendEmptyMessage(2);
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							mHandler.sendEmptyMessage(2);
							e.printStackTrace();
						} catch (JSONException e) {
							// JSON errors on the server path are only printed; no toast is shown.
							System.out.println("json解析错误:" + e.getMessage());
							e.printStackTrace();
						}
					}

				}.start();
			}	 
	 
	 /**
	  * Builds a new list on the calling thread and posts it in message 1 once it is complete, so
	  * list is replaced on the main thread only.
	  */
	 public void jsonToList(JSONArray json) throws JSONException{
		 ArrayList<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();
		 for(int i = 0 ; i<json.length(); i++){
		      // hashmap is a field, but every row gets a new map, so no two rows share one.
		      hashmap=new HashMap<String, String>();
		     JSONObject js1 = (JSONObject)json.opt(i);
		     // Every key is required. A missing one makes getString throw JSONException, which
		     // aborts the whole list so nothing is posted.
		     hashmap.put("gc_id", ""+js1.getString("gc_id"));
		     hashmap.put("gc_name", ""+js1.getString("gc_name"));
		     hashmap.put("type_id", js1.getString("type_id"));
		     hashmap.put("type_name", ""+js1.getString("type_name"));
		     hashmap.put("gc_parent_id", ""+js1.getString("gc_parent_id"));
		     hashmap.put("commis_rate", ""+js1.getString("commis_rate"));
		     hashmap.put("gc_sort", ""+js1.getString("gc_sort"));
		     hashmap.put("gc_virtual", ""+js1.getString("gc_virtual"));
		     hashmap.put("gc_title", ""+js1.getString("gc_title"));
		     hashmap.put("gc_keywords", ""+js1.getString("gc_keywords"));
		     hashmap.put("gc_description", ""+js1.getString("gc_description"));
		     hashmap.put("gc_show", ""+js1.getString("gc_show"));
		     hashmap.put("image", ""+js1.getString("image"));
		     hashmap.put("text", ""+js1.getString("text"));
		     list.add(hashmap);
		 }	
		 mHandler.obtainMessage(1, list).sendToTarget();
	 }
}
