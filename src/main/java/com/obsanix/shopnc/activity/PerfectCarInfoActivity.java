/*
 * Lets the user pick a car's plate province, brand, series, type and color, type a plate number,
 * and returns them to the calling activity as result extras. Each selector row opens a bottom
 * dialog through showSelectCarInfo, and dialogInit shows the province grid, the brand frame or the
 * color list that the chosen key needs. Brand, series and type load in three network steps:
 * loadList runs on worker threads, and results reach the main thread through mhandler or
 * runOnUiThread. Tapping a row starts the next step. Every choice is kept in activity fields that
 * the confirm button reads when it finishes.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.adapter.CarBannerListAdapter;
import com.obsanix.shopnc.adapter.CarSeriesAndVersionAdapter;
import com.obsanix.shopnc.entity.CarBanner;
import com.obsanix.shopnc.entity.CarModel;
import com.obsanix.shopnc.entity.CarType;
import com.obsanix.shopnc.entity.CharacterParser;
import com.obsanix.shopnc.entity.SortModel;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.MyWindowsManage;
import com.obsanix.shopnc.util.PinyinComparator;
import com.obsanix.shopnc.widget.GridViewHome;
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

/**
 * 完善车辆信息
 * 
 */
public class PerfectCarInfoActivity extends Activity {

	private TextView title_back_text;
	private TextView title_right_text;
	private EditText car_plate_code;
	private LinearLayout car_banner;
	private LinearLayout car_color;
	private ImageView title_back_click;
	private TextView car_banner_text;
	private TextView car_color_text;
	private TextView car_plate_addr;
	private AlertDialog alert;
	/**
	 * Inflated anew on each showSelectCarInfo call, and dialogInit rebinds every dialog widget
	 * field from it, so after a call those fields point into the newest dialog.
	 */
	private View CarDialogView;
	private TextView carinfoselect_name;
	private GridViewHome carinfoselect_gridview;
	private ListView carinfoselect_listview;
	private ListView carseriesselect_listview;
	private ListView cartypeselect_listview;

	private SystemBarTintManager mTintManager;
	private Context context = this;

	/**
	 * The grid shows this array in order and a tapped grid position indexes straight into it, so
	 * reordering it changes both display and result together.
	 */
	private String province[] = { "京", "津", "沪", "辽", "吉", "黑", "冀", "鲁", "豫",
			"晋", "陕", "甘", "闽", "粤", "桂", "川", "渝", "云", "黔", "苏", "浙", "皖",
			"湘", "鄂", "赣", "琼", "青", "宁", "蒙", "新", "藏", "港", "澳", "台", "其他" };
	/**
	 * Served in order by the color list adapter; the tapped row position is used directly as an
	 * index here.
	 */
	private String color[] = { "红", "橙", "黄", "绿", "蓝", "青", "紫", "黑", "白", "银",
			"棕", "天蓝", "宝石绿", "珍珠白" };

	private ListView country_lvcountry;
	/**
	 * Brand rows built by filledData and sorted in message 10000; the sidebar adapter and
	 * filterData both work on this list.
	 */
	private List<SortModel> SourceDateList;

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private SideBar sidrbar;
	private TextView dialog;
	private CarBannerListAdapter adapter;
	private FrameLayout carinfoselect_framelayout;
	private RelativeLayout wait;
	/**
	 * Brands filled by getData in the order of the letter groups it reads, before any pinyin sort.
	 */
	private List<CarBanner> carbannerlist;
	private String carcode;
	private String carcolor;
	private String banner;
	/**
	 * Starts at the first province, so the result carries a province even if the grid is never
	 * opened.
	 */
	private String provinces = "京";
	private String carBrand;
	private List<CarModel> carmodellist;
	private CarSeriesAndVersionAdapter csav;
	private CarSeriesAndVersionAdapter csava;
	private List<CarType> cartypelist;
	private String carseries;
	private String cartype;
	/**
	 * Joined brand, series and type text. It stays null until a type row is tapped, and the
	 * confirm button returns it under the banner key.
	 */
	private String carinfo;

	/**
	 * Created as a field of the activity, so it is bound to the main thread and handleMessage may
	 * touch views. getData runs on a worker thread and hands the parsed list over through message
	 * 10000; message 2 tells that a brand, series or type list could not be loaded.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 10000) {
				wait.setVisibility(View.GONE);
				carinfoselect_name.setText("选择车品牌");
				// 填充数据并生成首字母
				SourceDateList = filledData(carbannerlist);

				// 根据a-z进行排序
				Collections.sort(SourceDateList, pinyinComparator);
				// A new adapter is made per load. The sidebar listener checks adapter for null, so
				// letter jumps do nothing until the first brand list has arrived.
				adapter = new CarBannerListAdapter(PerfectCarInfoActivity.this,
						SourceDateList);
				country_lvcountry.setAdapter(adapter);
				// Replaces the listener dialogInit set on this list, so from now on a brand tap
				// starts the series request instead of closing the dialog.
				country_lvcountry
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// 选中品牌后加载该品牌的车系
								carBrand = SourceDateList.get(arg2).getName();
								wait.setVisibility(View.VISIBLE);
								new Thread(new Runnable() {
									@Override
									public void run() {
										// The URL ends with the brand name, which is how loadList
										// recognises it as a series request.
										loadList(new StringBuilder().append(
												Constant.car_series).append(
												"&carBrand=").append(carBrand)
												.toString());
									}
								}).start();

							}
						});
			} else if (msg.what == 2) {
				wait.setVisibility(View.GONE);
				Toast.makeText(context, "服务器连接失败，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_TRANSLUCENT_STATUS exists from KitKat on; the tint manager below then colors the
		// area behind the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// requestWindowFeature has to come before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.perfectcarinfoactivity);

		mTintManager = new SystemBarTintManager(this);
		// enable status bar tint
		mTintManager.setStatusBarTintEnabled(true);
		// set a custom tint color for all system bars
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));

		// InitView runs first because the three listeners below are set on views it looks up.
		InitView();
		car_plate_addr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The key string is compared with equals in showSelectCarInfo and dialogInit to
				// choose layout and height.
				showSelectCarInfo("addr");
			}
		});
		car_banner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				showSelectCarInfo("banner");
			}

		});
		car_color.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				showSelectCarInfo("color");
			}

		});

	}

	private void InitView() {
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_right_text = (TextView) findViewById(R.id.title_right_text);
		title_back_text.setText("车辆信息");
		title_right_text.setText("确定 ");
		title_right_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The plate number is read only at confirm time and trimmed, so whatever is in the
				// field at that moment is returned.
				carcode = car_plate_code.getText().toString().trim();
				Intent intent = new Intent();
				// The banner extra carries carinfo, the joined brand, series and type text, not
				// the banner field; choices never made go out as null.
				intent.putExtra("banner", carinfo);
				intent.putExtra("provinces", provinces);
				intent.putExtra("carcode", carcode);
				intent.putExtra("carcolor", carcolor);
				// Finishes with this result code and the four extras above as the activity's
				// answer.
				setResult(201582715, intent);
				finish();
			}
		});
		// Both are needed before the first brand list arrives, for filledData and the sort in
		// message 10000.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		car_plate_addr = (TextView) findViewById(R.id.car_plate_addr);
		car_plate_code = (EditText) findViewById(R.id.car_plate_code);
		car_banner = (LinearLayout) findViewById(R.id.car_banner);
		car_color = (LinearLayout) findViewById(R.id.car_color);
		car_banner_text = (TextView) findViewById(R.id.car_banner_text);
		car_color_text = (TextView) findViewById(R.id.car_color_text);
		title_back_click = (ImageView) findViewById(R.id.title_back_click);
		title_back_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/* 车辆信息对话框 */
	public void showSelectCarInfo(String showwhat) {
		// show() builds and displays the dialog before its content is set; the window attributes
		// below are then changed on the window already on screen.
		AlertDialog.Builder al = new Builder(context);
		alert = al.show();
		CarDialogView = LayoutInflater.from(context).inflate(
				R.layout.carinfoselect_dialog, null);
		// dialogInit must run before setContentView here, since it looks up and configures the
		// widgets inside CarDialogView.
		dialogInit(showwhat);
		alert.setContentView(CarDialogView);

		Window window = alert.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The province grid wraps its content, brands take two thirds of the screen height and
		// colors half. Division comes first, so a height of 1000 gives 1000/3*2 = 666 for brands
		// and 500 for colors. Any other key leaves the height as it was.
		if (showwhat.equals("addr")) {
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		} else if (showwhat.equals("banner")) {
			lp.height = MyWindowsManage.getHeight(context) / 3 * 2;
		} else if (showwhat.equals("color")) {
			lp.height = MyWindowsManage.getHeight(context) / 2;
		}

		lp.alpha = 1.0f; // 透明度
		window.setAttributes(lp);

	}

	private void dialogInit(String showwhat) {
		TextView carinfoselect_cancel = (TextView) CarDialogView
				.findViewById(R.id.carinfoselect_cancel);
		carinfoselect_name = (TextView) CarDialogView
				.findViewById(R.id.carinfoselect_name);
		carinfoselect_gridview = (GridViewHome) CarDialogView
				.findViewById(R.id.carinfoselect_gridview);
		carinfoselect_framelayout = (FrameLayout) CarDialogView
				.findViewById(R.id.carinfoselect_framelayout);
		country_lvcountry = (ListView) CarDialogView
				.findViewById(R.id.country_lvcountry);
		carseriesselect_listview = (ListView) CarDialogView
				.findViewById(R.id.carseriesselect_listview);
		cartypeselect_listview = (ListView) CarDialogView
				.findViewById(R.id.cartypeselect_listview);
		sidrbar = (SideBar) CarDialogView.findViewById(R.id.sidrbar);
		sidrbar.setPadding(0, 10, 0, 20);
		dialog = (TextView) CarDialogView.findViewById(R.id.dialog);
		carinfoselect_listview = (ListView) CarDialogView
				.findViewById(R.id.carinfoselect_listview);
		wait = (RelativeLayout) CarDialogView.findViewById(R.id.wait);
		// Exactly one of the grid, the brand frame and the color list is made visible; the series
		// and type lists stay hidden until loadList shows them.
		if (showwhat.equals("addr")) {
			carinfoselect_gridview.setVisibility(View.VISIBLE);
			carinfoselect_framelayout.setVisibility(View.GONE);
			carinfoselect_listview.setVisibility(View.GONE);
			carseriesselect_listview.setVisibility(View.GONE);
			cartypeselect_listview.setVisibility(View.GONE);
			// Cells are built as new TextViews on every call, without reusing arg1.
			carinfoselect_gridview.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int arg0, View arg1, ViewGroup arg2) {
					TextView textview = new TextView(context);
					textview.setText(province[arg0]);
					textview.setGravity(Gravity.CENTER);
					return textview;
				}

				@Override
				public long getItemId(int arg0) {
					return arg0;
				}

				@Override
				public Object getItem(int arg0) {
					return province[arg0];
				}

				@Override
				public int getCount() {
					return province.length;
				}
			});

		} else if (showwhat.equals("banner")) {
			carinfoselect_framelayout.setVisibility(View.VISIBLE);
			carinfoselect_listview.setVisibility(View.GONE);
			carinfoselect_gridview.setVisibility(View.GONE);
			carseriesselect_listview.setVisibility(View.GONE);
			cartypeselect_listview.setVisibility(View.GONE);
			// The wait overlay covers the brand frame until message 10000 or 2 hides it; network
			// exceptions in loadList send neither.
			wait.setVisibility(View.VISIBLE);
			// HttpUtils returns the response directly from the call, so the request is made on its
			// own thread rather than the main one.
			new Thread(new Runnable() {
				public void run() {
					loadList(Constant.car_brand);
				}
			}).start();
		} else if (showwhat.equals("color")) {
			carinfoselect_framelayout.setVisibility(View.GONE);
			carinfoselect_listview.setVisibility(View.VISIBLE);
			carinfoselect_gridview.setVisibility(View.GONE);
			carseriesselect_listview.setVisibility(View.GONE);
			cartypeselect_listview.setVisibility(View.GONE);
			carinfoselect_listview.setAdapter(new BaseAdapter() {

				public View getView(int arg0, View arg1, ViewGroup arg2) {
					TextView textview = new TextView(context);
					textview.setPadding(20, 10, 10, 10);
					textview.setText(color[arg0]);
					return textview;
				}

				@Override
				public long getItemId(int arg0) {
					return arg0;
				}

				@Override
				public Object getItem(int arg0) {
					return color[arg0];
				}

				@Override
				public int getCount() {
					return color.length;
				}
			});

		}
		// Jumps the brand list to the first row of the touched letter. For # it first scrolls to
		// the top, then still asks the adapter for a # section. A result of -1 means no row has
		// that letter, and the list stays where it is.
		sidrbar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter != null) {
					if (s.equals("#")) {
						country_lvcountry.setSelection(0);
					}
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						country_lvcountry.setSelection(position);
					}
				}
			}

		});
		// Works as a back step: series list shown goes back to brands, type list shown goes back
		// to series, otherwise the dialog closes. loadList hides the series list whenever it shows
		// the type list, so the two never both match.
		carinfoselect_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (carseriesselect_listview.getVisibility() == View.VISIBLE) {
					carseriesselect_listview.setVisibility(View.GONE);
					carinfoselect_framelayout.setVisibility(View.VISIBLE);
					carinfoselect_name.setText("选择车品牌");
				} else if (cartypeselect_listview.getVisibility() == View.VISIBLE) {
					cartypeselect_listview.setVisibility(View.GONE);
					carseriesselect_listview.setVisibility(View.VISIBLE);
					carinfoselect_name.setText("选择车系");
				} else {
					if (alert != null) {
						if (alert.isShowing()) {
							alert.dismiss();
						}
					}
				}

			}
		});
		// Message 10000 replaces this listener once brands load, so it only applies until then.
		country_lvcountry.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				banner = carbannerlist.get(position).make_name;
				car_banner_text.setText(banner);
				if (alert != null) {
					if (alert.isShowing()) {
						alert.dismiss();
					}
				}
			}

		});
		carinfoselect_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The color adapter serves the color array in order, so position is the array
				// index.
				carcolor = color[position];
				car_color_text.setText(carcolor);
				if (alert != null) {
					if (alert.isShowing()) {
						alert.dismiss();
					}
				}
			}
		});
		carinfoselect_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid adapter serves the province array in order, so position is the array
				// index; the choice is shown on the plate row and kept for the result.
				provinces = province[position];
				car_plate_addr.setText(provinces);
				if (alert != null) {
					if (alert.isShowing()) {
						alert.dismiss();
					}
				}
			}
		});
	}

	/* 启动网络访问，按url结尾区分品牌、车系、车型请求 */

	private void loadList(String url) {
		// Runs on a worker thread. The URL ending picks the step: carBrandList means the brand
		// list, the current carBrand value a series request and the current carseries value a type
		// request. The brand check comes first, so the first load matches before carBrand has ever
		// been set.
		try {
			// A null response sends message 2, and so does a JSONException while parsing.
			// ClientProtocolException and IOException are only printed, so the wait overlay then
			// stays visible.
			JSONObject json = new HttpUtils(this).getResponseForGet(url);
			if (json != null) {
				if (url.endsWith("carBrandList")) {
					getData(json);
				} else if (url.endsWith(carBrand)) {
					// The new ArrayList is replaced at once by fastjson's list parsed from
					// datas.carSeriesList. It is built here on the worker thread and read on the
					// main thread only after this step.
					carmodellist = new ArrayList<CarModel>();
					carmodellist = JSON.parseArray(
							json.getJSONObject("datas").getString(
									"carSeriesList"), CarModel.class);
					// Views may only be changed on the main thread, so switching to the series
					// list is posted there.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							wait.setVisibility(View.GONE);
							carinfoselect_framelayout.setVisibility(View.GONE);
							carseriesselect_listview
									.setVisibility(View.VISIBLE);
							carinfoselect_name.setText("选择车系");
							csava = new CarSeriesAndVersionAdapter(context);
							csava.setCarSeriesData(carmodellist);
							carseriesselect_listview.setAdapter(csava);
							carseriesselect_listview
									.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// Kept in carseries; the type URL below ends with it,
											// so the next loadList call takes the third branch.
											carseries = carmodellist
													.get(position)
													.getModel_name();
											wait.setVisibility(View.VISIBLE);
											new Thread(new Runnable() {

												@Override
												public void run() {
													// For brand X and series Y the URL is
													// Constant.car_type followed by
													// &carBrand=X&carSeries=Y.
													loadList(new StringBuilder()
															.append(Constant.car_type)
															.append("&carBrand=")
															.append(carBrand)
															.append("&carSeries=")
															.append(carseries)
															.toString());
												}
											}).start();
										}

									});

						}
					});

				} else if (url.endsWith(carseries)) {
					// Parsed from datas.carTypeList on the worker thread, the same way as the
					// series list.
					cartypelist = new ArrayList<CarType>();
					cartypelist = JSON.parseArray(
							json.getJSONObject("datas").getString("carTypeList"),
							CarType.class);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							wait.setVisibility(View.GONE);
							carseriesselect_listview.setVisibility(View.GONE);
							cartypeselect_listview.setVisibility(View.VISIBLE);
							carinfoselect_name.setText("选择车型");
							csav = new CarSeriesAndVersionAdapter(context);
							csav.setCarVersionData(cartypelist);
							cartypeselect_listview.setAdapter(csav);
							cartypeselect_listview
									.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											cartype=cartypelist.get(position).getType_name();
											// Brand A, series B and type C give the text A,B C,
											// which is shown in the brand row and returned on
											// confirm.
											carinfo = new StringBuilder()
													.append(carBrand).append(",")
													.append(carseries).append(" ")
													.append(cartype).toString();
											car_banner_text.setText(carinfo);
											// Closing the dialog ends the three-step pick; brand,
											// series and type stay in their fields.
											alert.dismiss();
										}

									});
						}

					});
				}
			} else {
				mhandler.sendEmptyMessage(2);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			mhandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Runs on the worker thread inside loadList. It fills carbannerlist and then signals message
	 * 10000, after which the handler builds the sorted adapter on the main thread.
	 */
	private void getData(JSONObject json) throws JSONException {
		// The hot array is read and dropped. The call still throws JSONException when datas,
		// carBrandList or hot is missing, and loadList turns that into message 2.
		json.getJSONObject("datas")
				.getJSONObject("carBrandList").getJSONArray("hot");
		JSONObject jsonobj = json.getJSONObject("datas").getJSONObject(
				"carBrandList");
		// Only these letter groups are read, and getJSONArray throws JSONException when a key is
		// absent; the exception is caught in loadList, which sends message 2 instead of 10000.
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
		// Groups are appended in the letter order read above; the handler sorts the converted rows
		// by pinyin afterwards.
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

		// Sent only after carbannerlist is complete, so the handler reads a finished list.
		mhandler.sendEmptyMessage(10000);
	}

	private List<SortModel> filledData(List<CarBanner> carbannerlist) {
		// Each brand becomes a SortModel with its name, image and an index letter, in input order;
		// an empty input gives an empty list.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < carbannerlist.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(carbannerlist.get(i).getMake_name());
			sortModel.setNameimage(carbannerlist.get(i).getMake_img());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(
					carbannerlist.get(i).getMake_name()).substring(0, 1)
					.toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (pinyin.matches("[A-Z]")) {
				sortModel.setSortLetters(pinyin.toUpperCase());
			} else {
				// Any first character that is not a single letter A to Z after upper-casing is
				// filed under #, which the sidebar handles separately.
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
		// If the filter is empty, the sort below runs on SourceDateList itself and reorders it in
		// place. Otherwise a row is kept when its name contains the text or its spelling starts
		// with it. adapter must already exist.
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The adapter is given the sorted, filtered list to show in place of its current rows.
		adapter.updateListView(filterDateList);
	}

}
