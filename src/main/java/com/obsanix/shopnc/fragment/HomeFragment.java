/*
 * Builds the home screen: a pull-to-refresh list whose rows are nearby stores, topped by a header
 * with an auto-advancing banner pager and its dots, a six-entry grid, and three promotion images.
 * onCreateView inflates the layout, runs intiView to wire the header and all listeners, then
 * starts location. Each location callback stores longitude and latitude in locationmap and runs
 * getData on a new thread. getData fills home_list and sends message 110, so mhandler updates the
 * adapter on the main thread. getHome fetches the promotion image URLs the same way and sends 120.
 * Refresh and load-more only change curpage and restart location, so every page load passes
 * through the location callback.
 */
package com.obsanix.shopnc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.activity.CarCosmetologyActivity;
import com.obsanix.shopnc.activity.CheckMaintainProduct;
import com.obsanix.shopnc.activity.CityListActivity;
import com.obsanix.shopnc.activity.CleanCarActivity;
import com.obsanix.shopnc.activity.GoodsListActivity;
import com.obsanix.shopnc.activity.InsuranceEnquiryActivity;
import com.obsanix.shopnc.activity.PreferentialCardActivity;
import com.obsanix.shopnc.activity.SelectLoveCarActivity;
import com.obsanix.shopnc.activity.ServiceStoreDetailActivity;
import com.obsanix.shopnc.activity.SingleArticle;
import com.obsanix.shopnc.activity.VoucherActivity;
import com.obsanix.shopnc.adapter.GridViewAdapter;
import com.obsanix.shopnc.adapter.HomeFragmentAdapter;
import com.obsanix.shopnc.adapter.MyPagerAdapter;
import com.obsanix.shopnc.db.bannerDao;
import com.obsanix.shopnc.entity.Banner;
import com.obsanix.shopnc.model.Shop;
import com.obsanix.shopnc.util.ACache;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.MyLocation;
import com.obsanix.shopnc.util.MyWindowsManage;
import com.obsanix.shopnc.widget.GridViewHome;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment{
	/**
	 * Set in onActivityCreated, so getInstance returns null until the fragment's activity has been
	 * created.
	 */
	private static HomeFragment homefragment;//存放切换页面的值
	/**
	 * Replaced with a new empty list on each successful getData call.
	 */
	public static ArrayList<Shop> shopList;
	public View rootView;
	private View HeaderView;
	private TextView title;//定位
	private XListView homefragment_xlistview;
	//轮播图区域
	private ViewPager viewPager;private LinearLayout pointGroup;
	private ArrayList<ImageView> imageList;private TextView iamgeDesc;
	/**
	 * lastPosition is the index of the dot currently enabled; it starts at 0, matching the first
	 * dot that intiView enables.
	 */
	private MyPagerAdapter mp; protected int lastPosition;
	private final int[] imageIds = new int[] { 
				R.drawable.carlist1, R.drawable.carlist2,R.drawable.carlist3,R.drawable.carlist5,R.drawable.carlist6};
	private GridViewHome gv_home; //九宫格
	private GridViewAdapter mAdapter = null; //九宫格适配器
	/**
	 * titleArr and imgArr are parallel, and the grid click switch in intiView maps positions 0 to
	 * 5 to these entries in this order, so reordering either array means changing that switch too.
	 */
	private String[] titleArr = { "洗车", "美容","保养", "服务卡", "保险","更多服务"};
	private int[] imgArr = { R.drawable.homeicon1, R.drawable.homeicon2, R.drawable.homeicon3,R.drawable.homeicon4,R.drawable.homeicon5,R.drawable.homeicon6};
	//优惠专区
	private ImageView privilege_left,privilege_right_bottom,privilege_right_top;
	private String left_image,right_top_image;private String right_bottom_image;
	//附近
	private HashMap<String, String> locationmap;private List<HashMap<String, Object>> home_list;
	/**
	 * curpage is the 1-based page of nearby stores sent with each request; page_total comes from
	 * the last response and decides whether load-more stays enabled.
	 */
	private int curpage=1;MyLocation mylocation;private HomeFragmentAdapter hfa;private int page_total;
     public static HomeFragment getInstance(){
    	 return homefragment;
     }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		homefragment=this;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.homefragment, container, false);
		// Must run after rootView is inflated, because intiView looks up the list through
		// rootView.
		intiView();
		mylocation = new MyLocation(getActivity());
		mylocation.start();//开始定位
		title = (TextView) rootView.findViewById(R.id.title);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转城市列表
				startActivity(new Intent(getActivity(), CityListActivity.class));
			}
		});
		//回调定位
		mylocation.setonLocationListener(new MyLocation.LocationListen() {
			@Override
			public void location(LatLng LocalLatlng, String district) {
				title.setText(district);
				locationmap = new HashMap<String, String>();
				locationmap.put("lng", LocalLatlng.longitude+"");
				locationmap.put("lat", LocalLatlng.latitude+"");
				Log.e("location__lng", LocalLatlng.longitude+"+++"+LocalLatlng.latitude);
				new Thread(new Runnable() {
					public void run() {
						getData();
						}
				}).start();
			}
		});
		// Runs independently of location, so the promotion images can load before or after the
		// store list.
		getHome();
		return rootView;
	}
	/**
	 * Reads the "home2" object from the third element of the "datas" array and stores its three
	 * image URLs in fields. Message 120 then has mhandler load them on the main thread. On any
	 * exception, only the stack trace is printed and no message is sent, so the image views keep
	 * whatever the layout gives them.
	 */
	public void getHome() {
		new Thread(new Runnable() {
			public void run() {
				JSONObject json;
				try {
					json = new HttpUtils(getActivity()).getResponseForGet(Constant.Home + "&type=json");
					if (json != null) {
						JSONObject jsonobj = json.getJSONArray("datas").getJSONObject(2).getJSONObject("home2");
						left_image = jsonobj.getString("square_image");
						right_top_image = jsonobj.getString("rectangle1_image");
						right_bottom_image = jsonobj.getString("rectangle2_image");
						mhandler.sendEmptyMessage(120);
					}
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
	/**
	 * Created as a field while the fragment is built, so handleMessage runs on that thread's
	 * looper and may touch views; 110 refreshes the store list, 120 loads the promotion images.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 110:
				if (home_list.size() <= 0) {
					homefragment_xlistview.setPullLoadEnable(false);
				}
				// The page check runs after the empty check and decides the final state: with
				// page_total 3, curpage 3 disables load-more and curpage 2 enables it.
				if (curpage == page_total) {
					homefragment_xlistview.setPullLoadEnable(false);
				} else {
					homefragment_xlistview.setPullLoadEnable(true);
				}
				hfa.setHomeData(home_list);
				break;
			case 120:
				//优惠专区
				ImageLoader.getInstance().displayImage(left_image, privilege_left,
				Application.getInstance().options);
				 
				ImageLoader.getInstance().displayImage(right_top_image,
				privilege_right_top, Application.getInstance().options);
				ImageLoader.getInstance().displayImage(right_bottom_image,
				privilege_right_bottom, Application.getInstance().options);
				 
				break;
			default:
				break;
			}
		};
	};
	//获取附近信息数据
	private void getData() {
		JSONObject json;
		try {
			json = new HttpUtils(getActivity()).lianJie(Constant.home_store+"&curpage="+curpage, locationmap);
			if(json!=null){
				shopList = new ArrayList<Shop>();
				// Only page 1 starts a fresh list, so a refresh replaces the rows and each later
				// page appends to them.
				if (curpage == 1) {
					home_list = new ArrayList<HashMap<String, Object>>();
				}
				page_total=json.getInt("page_total");
				ACache.get(getActivity()).put("fujin", json);
				JSONArray datas = json.getJSONObject("datas").getJSONArray("data");
				for(int i = 0; i<datas.length();i++){
					JSONObject js1 = datas.getJSONObject(i);
					HashMap<String, Object> hash = new HashMap<String, Object>();
					hash.put("store_id", js1.getString("store_id"));
					hash.put("store_name", js1.getString("store_name"));
					hash.put("live_store_address", js1.getString("live_store_address"));
					hash.put("live_store_lng", js1.getString("live_store_lng"));
					hash.put("live_store_lat", js1.getString("live_store_lat"));
					hash.put("store_avatar", js1.getString("store_avatar"));
					hash.put("grade_id", js1.getString("grade_id"));
					JSONArray service = js1.getJSONArray("service");
					// Copies the JSON service array into a plain String[] of the same length; an
					// empty array gives a zero-length array.
					String[] str= new String[service.length()];
					for(int j = 0 ;j<service.length();j++){
						str[j]=service.getString(j);
					}
					hash.put("service", str);
					hash.put("now_appoint", js1.getString("now_appoint"));
					hash.put("distance", js1.getString("distance"));
					home_list.add(hash);
				}
				System.out.println("附近----------"+home_list.size());
				mhandler.sendEmptyMessage(110);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 初始化View
	 */
	@SuppressWarnings("deprecation")
	public void intiView() {
		homefragment_xlistview = (XListView) rootView.findViewById(R.id.homefragment_xlistview);
		HeaderView=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null,false);
		// The header is added as not selectable, yet it still takes list positions, which is why
		// the row click handler subtracts the header count.
		homefragment_xlistview.addHeaderView(HeaderView, null, false);
		homefragment_xlistview.setPullLoadEnable(true); //加载
		homefragment_xlistview.setPullRefreshEnable(true); //刷新
		hfa = new HomeFragmentAdapter(getActivity());
		homefragment_xlistview.setAdapter(hfa);
		//轮播图
		viewPager = (ViewPager) HeaderView.findViewById(R.id.viewpager);
		pointGroup = (LinearLayout) HeaderView.findViewById(R.id.point_group);
		//九宫格
		gv_home = (GridViewHome) HeaderView.findViewById(R.id.mygridview);
		
		//优惠专区
		privilege_right_bottom=(ImageView) HeaderView.findViewById(R.id.privilege_right_bottom);
		privilege_right_top=(ImageView) HeaderView.findViewById(R.id.privilege_right_top);
		privilege_left=(ImageView) HeaderView.findViewById(R.id.privilege_left);
		//设置优惠专区图片
		int w = MyWindowsManage.getWidth(getActivity()) / 2 - 25;
		@SuppressWarnings("deprecation")
		android.widget.LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		llp.width = w;
		llp.weight = 1;
		privilege_right_top.setLayoutParams(llp);
		privilege_right_bottom.setLayoutParams(llp);
		android.widget.LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpp.width = w;
		lpp.height = w;
		privilege_left.setLayoutParams(lpp);
		
		//获取九宫格适配器
		mAdapter = new GridViewAdapter(getActivity(), titleArr, imgArr);
		gv_home.setAdapter(mAdapter);
		// Banners come from the local database with argument 1. Each banner gets one page
		// ImageView and one dot, so the pager and dot group always have the same count; with no
		// banners both stay empty.
		List<Banner> banners = new bannerDao(getActivity()).get_banner(1);
		
		imageList = new ArrayList<ImageView>();
		for (int i = 0; i < banners.size(); i++) {
			// 内置viewPager的每个对象是个imageview
			ImageView image = new ImageView(getActivity());
			ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
			int width = MyWindowsManage.getWidth(getActivity());
			lp.width = width;
			// Two-to-one aspect ratio: a 1080-pixel-wide screen gives 540-pixel-high banners,
			// stretched to fit by FIT_XY.
			lp.height = width / 2;
			image.setLayoutParams(lp);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			imageList.add(image);
			ImageView point = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 20;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);
			// Only the first dot starts enabled, which matches lastPosition starting at 0.
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}

			pointGroup.addView(point);
			
		}
		mp = new MyPagerAdapter();
		mp.setImagelist(banners);
		mp.setImageViewlist(imageList);
		viewPager.setAdapter(mp);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				try {
					// The modulo lets pager positions run past the banner count: with 5 banners,
					// position 7 lights dot 2. With no banners, the division by zero lands in the
					// catch and no dot changes.
					int i = position % imageList.size();
					pointGroup.getChildAt(i).setEnabled(true);
					pointGroup.getChildAt(lastPosition).setEnabled(false);
					lastPosition = i;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Starts auto-scrolling: the handler below advances one page every 2000 ms and reschedules
		// itself while isRunning stays true.
		isRunning = true;
		handler.sendEmptyMessageDelayed(0, 2000);
		
		//------------九宫格点击触发-------------
		gv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions follow titleArr: wash, beauty, maintenance, service card, insurance,
				// more services. Position 2 goes through getCarInfo, because its target depends on
				// whether the user has a car on record.
				switch (position) {
				case 0:
					System.out.println("洗车");
					Intent intent = new Intent(getActivity(), CleanCarActivity.class);
					startActivity(intent);
					break;
				case 1:
					startActivity(new Intent(getActivity(),CarCosmetologyActivity.class));
					System.out.println("美容");
					break;
				case 2:
					getCarInfo();
					break;
				case 3:
					startActivity(new Intent(getActivity(),PreferentialCardActivity.class));//服务卡
					break;
				case 4://保险询价
					startActivity(new Intent(getActivity(),InsuranceEnquiryActivity.class));
					break;
				case 5:
					Intent ie = new Intent(getActivity(),SingleArticle.class);
					ie.putExtra("title", "更多服务");
					ie.putExtra("url", Constant.aboutUs);
					ie.putExtra("id", "44");
					ie.putExtra("type", "GET");
					startActivity(ie);
					break;
				default:
					break;
				}
			}
		});
		homefragment_xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//跳转到服务门店详情页
				Bundle bundle=new Bundle();
				// Converts the list position into a home_list index by removing the header rows;
				// with one header view, position 1 maps to index 0.
				bundle.putString("store_id", home_list.get(position-homefragment_xlistview.getHeaderViewsCount()).get("store_id").toString());
				Intent intent=new Intent(getActivity(),ServiceStoreDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		//--------右下角代金券点击进入代金券专区
		privilege_right_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),VoucherActivity.class);
				startActivity(intent);
			}
		});
		//--------右上角在线商城
		privilege_right_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				intent.putExtra("gc_name", "保养");
				intent.putExtra("gc_id", "473");
				startActivity(intent);
			}
		});
		privilege_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),GoodsListActivity.class);
				intent.putExtra("gc_name", "轮胎");
				intent.putExtra("gc_id", "1077");
				startActivity(intent);
			}
		});
		// Refresh resets curpage to 1 and load-more increments it, and both restart location. The
		// resulting location callback then calls getData with the new page.
		homefragment_xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(int id) {
				curpage = 1;
				mylocation.start();//更新定位信息
			}
			@Override
			public void onLoadMore(int id) {
				curpage = curpage+1;
				mylocation.start();//更新定位信息
			}
		},1);
	}
	/**
	 * Cleared in onDestroy so the banner handler stops rescheduling; a message already queued
	 * still runs once more.
	 */
	private boolean isRunning = false;
	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Always moves one page forward; the modulo in onPageSelected maps the growing
			// position back onto the dots.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			if (isRunning) {
				handler.sendEmptyMessageDelayed(0, 2000);
			}
		};
	};
	/**
	 * Reads the username from the "user" preferences, defaulting to an empty string, and requests
	 * car info on a new thread. The reply is posted to mhandler so the activity starts on the main
	 * thread. A vehicleInfo with vehicle_type opens the maintenance product screen with four of
	 * its fields; otherwise the car selection screen opens.
	 */
	public void getCarInfo(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json;
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("username", rootView.getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("username", ""));
				try {
					json = new HttpUtils(getActivity()).getResponseForGetAndParam(Constant.carinfo, map);
					mhandler.post(new Runnable() {
						
						@Override
						public void run() {
							try {
								if (json == null || getActivity() == null) return;// no reply, or the user has left
								if(json.getJSONObject("datas").getJSONObject("vehicleInfo").has("vehicle_type")){
									JSONObject jsonobj=json.getJSONObject("datas").getJSONObject("vehicleInfo");
									startactivity(jsonobj.getString("vehicle_type"), jsonobj.getString("vehicle_mileage"),jsonobj.getString("buy_date"),jsonobj.getString("brand_image"));
								}else{
									startActivity(new Intent(getActivity(),SelectLoveCarActivity.class));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					});
					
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
	/**
	 * Passes the four vehicle values as string extras under fixed keys, which the maintenance
	 * product screen reads back by the same keys.
	 */
	public void startactivity(String vehicle_type,String vehicle_mileage,String buy_date,String bannerimg){
		Intent intent=new Intent(getActivity(),CheckMaintainProduct.class);
		intent.putExtra("vehicle_type", vehicle_type);
		intent.putExtra("vehicle_mileage", vehicle_mileage);
		intent.putExtra("buy_date", buy_date);
		intent.putExtra("bannerimg", bannerimg);
		startActivity(intent);
	}
}
