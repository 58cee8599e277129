/*
 * Shows one goods item picked by the goods_id extra, together with its store. onCreate binds the
 * views, then getData fetches the item on a worker thread, stores the values in fields and posts
 * message 1 (or 2 when the item is missing) to mHandler, which fills the views on the main thread.
 * The HTML description is fetched only when MyScrollView reports reaching the bottom, through
 * scrollbottom and getHtml. onClick covers favouriting with the saved user key, buying by handing
 * the loaded fields to VerifyPaymentActivity, opening the store page and sharing through
 * OnekeyShare; the static gda exposes the last created instance through two getters.
 */
package com.obsanix.shopnc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.widget.MyScrollView;
import com.obsanix.shopnc.widget.ScrollWebView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, MyScrollView.ScrollToBottomListener {
	private MyScrollView myScrollView1;
	private ImageView image;
	private TextView title_back_text, store_addr, tv_marketprice, store_name, title_right_text, call_qq;
	private TextView tv_name, tv_price, btn_buy, btn_save;
	private LinearLayout lin_goods, lin_store_id;
	private ImageView store_image;
	private String goods_name;
	private String goods_price, goods_jingle, goods_image_url, avatar, live_store_address, member_name, is_virtual;
	private TextView store_phones;
	private String goods_marketprice;
	private String goods_iamge;
	private String qq;
	private String html;
	private TextView Shoplist_title_textbtn1;
	private LinearLayout viewpage_1;
	private String url;
	private String id;
	private int type;
	private SystemBarTintManager mTintManager;

	private String store_id;
	private String store_phone;

	private String store_names;
	/**
	 * Set in onCreate to the most recently created instance and not cleared in this class, so both
	 * getters return null until the first onCreate.
	 */
	private static GoodsDetailActivity gda;

	public static BaseActivity getInstance() {
		return getGoodsDetailActivityInstance();
	}

	public static GoodsDetailActivity getGoodsDetailActivityInstance() {
		return gda;
	}

	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From KitKat on the status bar is made translucent, and the tint manager below paints a
		// colour behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// requestWindowFeature has to run before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_clean_car_detail);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));
		gda = this;
		// When the extra is absent id is null, and getData then posts message 2 without making a
		// request.
		id = getIntent().getStringExtra("goods_id");
		// type=1 时购买页面带上 card=1
		type = getIntent().getIntExtra("card",0);
		// Views must be bound before getData starts, because message 1 writes into them as soon as
		// the data arrives.
		intiView();
		getData();
	}

	private void intiView() {
		myScrollView1 = (MyScrollView) findViewById(R.id.myScrollView1);
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("商品详情");
		title_right_text = (TextView) findViewById(R.id.title_right_text);
		title_right_text.setText("分享");
		image = (ImageView) findViewById(R.id.icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		call_qq = (TextView) findViewById(R.id.call_qq);
		tv_marketprice = (TextView) findViewById(R.id.tv_marketprice);
		store_image = (ImageView) findViewById(R.id.store_image);
		store_name = (TextView) findViewById(R.id.store_name);
		store_addr = (TextView) findViewById(R.id.store_intro);
		store_phones = (TextView) findViewById(R.id.store_phone);
		tv_price = (TextView) findViewById(R.id.tv_price);
		btn_buy = (TextView) findViewById(R.id.btn_buy);
		btn_save = (TextView) findViewById(R.id.btn_save);
		btn_buy.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		title_right_text.setOnClickListener(this);
		lin_goods = (LinearLayout) findViewById(R.id.lin_goods);
		lin_store_id = (LinearLayout) findViewById(R.id.store_id);
		Shoplist_title_textbtn1 = (TextView) findViewById(R.id.Shoplist_title_textbtn1);

		lin_goods.setOnClickListener(this);
		lin_store_id.setOnClickListener(this);

		// The bottom-of-scroll callback is what triggers loading the HTML description in getHtml.
		myScrollView1.setScrollToBottomListener(this);
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so it runs on the
	 * main looper. The worker threads use it to reach the views: 1 means data loaded, 2 means the
	 * goods is missing, 3 means it was favourited.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tv_name.setText(goods_name);
				tv_marketprice.setText("￥" + goods_price);
				tv_price.setText("￥" + goods_marketprice);
				// The paint of tv_price is given the strike-through flag, so that price is shown
				// crossed out.
				TextPaint tp = tv_price.getPaint();
				tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				ImageLoader.getInstance().displayImage(avatar, store_image);
				store_name.setText(store_names);
				store_addr.setText(live_store_address);
				store_phones.setText("手机号:" + store_phone);

				// is_virtual "1" titles the page as a service and "0" as goods; any other value
				// keeps the titles set in intiView.
				if ("1".equals(is_virtual)) {
					Shoplist_title_textbtn1.setText("服务详情");
					title_back_text.setText("服务详情");
				} else if ("0".equals(is_virtual)) {
					Shoplist_title_textbtn1.setText("商品详情");
					title_back_text.setText("商品详情");
				}

				// goods_image can hold several URLs joined by commas, and only the first is shown;
				// for example "a.jpg,b.jpg" gives "a.jpg", and a value without a comma is used
				// whole. The image view is set visible only once loading completes.
				ImageLoader.getInstance().displayImage(goods_iamge.split(",")[0], image, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						image.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});

				// The chat listener is attached only after the data has loaded, so tapping call_qq
				// earlier does nothing. member_name is the chat target and store_names the
				// conversation title.
				call_qq.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 与店主单聊，标题为店铺名
						if (RongIM.getInstance() != null) {
							RongIM.getInstance().startConversation(
									GoodsDetailActivity.this,
									Conversation.ConversationType.PRIVATE,
									member_name,
									store_names);
						}
					}
				});

				break;
			case 2:
				Toast.makeText(getApplicationContext(), "商品不存在", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Filled by getData with the recommended goods, one map per item with the keys goods_id,
	 * goods_name, goods_price and goods_image_url.
	 */
	List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	/**
	 * Each scrollbottom callback starts a new thread and a new GET to goods_introduce for this id.
	 * The HTML is read from datas.data; a null response does nothing, and exceptions are only
	 * printed.
	 */
	public void getHtml(final ScrollWebView wrapperContent) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpUtils http = new HttpUtils(context);
					JSONObject json = http.getResponseForGet(Constant.goods_introduce + "&goods_id=" + id);

					if (json != null) {
						JSONObject datas = json.getJSONObject("datas");
						html = datas.getString("data");
						Log.e("htmlhtmlhtml", html);
						// WebView must be touched on the UI thread. Given with a base URL, the HTML is
						// taken as it is, so '#' and '%' stay text, and decoded as UTF-8.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								wrapperContent.getSettings().setDefaultTextEncodingName("UTF-8");
								wrapperContent.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
							}
						});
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
	 * Runs a GET on goods_details with the id appended directly. An "error" key in datas posts 2.
	 * A missing key throws JSONException, and a null response throws a NullPointerException caught
	 * by the last catch; in both cases nothing is posted and the views stay empty. The fields
	 * written here are read on the main thread only after message 1.
	 */
	public void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (id != null) {

						JSONObject rs = new HttpUtils(GoodsDetailActivity.this).getResponseForGet(
								Constant.goods_details + id);
						JSONObject js1 = rs.getJSONObject("datas");
						// The fields below are all filled before message 1 is sent, so the handler
						// and the click handlers read a complete set.
						if (!js1.has("error")) {
						goods_iamge = rs.getJSONObject("datas").getString("goods_image");
						qq = rs.getJSONObject("datas").getJSONObject("store_info").getString("store_qq");
						store_id = rs.getJSONObject("datas").getJSONObject("store_info").getString("store_id");
						store_names = rs.getJSONObject("datas").getJSONObject("store_info").getString("store_name");
						store_phone = rs.getJSONObject("datas").getJSONObject("store_info").getString("store_phone");
						member_name = rs.getJSONObject("datas").getJSONObject("store_info").getString("member_name");

						avatar = rs.getJSONObject("datas").getJSONObject("store_info").getString("avatar");
						live_store_address = rs.getJSONObject("datas").getJSONObject("store_info").getString("live_store_address");
						url = rs.getJSONObject("datas").getJSONObject("goods_info").getString("goods_url");
						System.out.println("图片路径" + goods_iamge);
							JSONObject goods_info = js1.getJSONObject("goods_info");
							goods_name = goods_info.getString("goods_name");
							goods_price = goods_info.getString("goods_price");
							goods_jingle = goods_info.getString("goods_jingle");
							goods_image_url = js1.getString("goods_image");
							goods_marketprice = goods_info.getString("goods_marketprice");
							is_virtual = goods_info.getString("is_virtual");

							JSONArray jArray = js1.getJSONArray("goods_commend_list");
							for (int i = 0; i < jArray.length(); i++) {
								// A new map is made for each item, so every list entry is a
								// separate object even though the field is shared.
								hashmap = new HashMap<String, String>();
								JSONObject js = (JSONObject) jArray.opt(i);
								hashmap.put("goods_id", "" + js.getString("goods_id"));
								hashmap.put("goods_name", "" + js.getString("goods_name"));
								hashmap.put("goods_price", "" + js.getString("goods_price"));
								hashmap.put("goods_image_url", "" + js.getString("goods_image_url"));
								list.add(hashmap);
							}

							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.sendEmptyMessage(2);
						}

					} else {
						mHandler.sendEmptyMessage(2);
					}

				} catch (JSONException e) {
					System.out.println("json解析错误：" + e.getMessage());
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	HashMap<String, String> hashmap;
	/**
	 * Clicks on buttons other than the four ids handled below fall through the switch and do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 收藏
		case R.id.btn_save:

			// The key comes from the "user" preferences and is an empty string when none is
			// stored. Message 3 is sent only when the datas text does not contain "error"; any
			// other reply gives no feedback.
			final HashMap<String, String> mapsc = new HashMap<>();
			mapsc.put("key", getSharedPreferences("user", Context.MODE_PRIVATE)
					.getString("key", ""));
			mapsc.put("goods_id", id);
			new Thread(new Runnable() {
				public void run() {
					try {
						HttpUtils http = new HttpUtils(
								GoodsDetailActivity.this);
						JSONObject json = http.lianJie(Constant.addCollection,
								mapsc);

						String result = "";
						if (json != null) {
							// getString turns a datas object into its JSON text, so an
							// {"error":...} object still matches the contains check.
							result = json.getString("datas");
							if (!result.contains("error")) {
								mHandler.sendEmptyMessage(3);
							}
						}
					} catch (IOException | JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();

			break;
			// 立即购买
		case R.id.btn_buy:
			// The values passed on are the fields from getData, so pressing buy before loading
			// finishes sends nulls.
			Intent intent = new Intent(this, VerifyPaymentActivity.class);

			intent.putExtra("goods_id", id);

			// is_virtual is sent as an int, for example "1" becomes 1, and only when it has been
			// loaded.
			if (!TextUtils.isEmpty(is_virtual)) {
				intent.putExtra("is_virtual",Integer.parseInt(is_virtual));
			}
			if (type == 1) {
				intent.putExtra("card",1);
			}
			intent.putExtra("goods_name", goods_name);
			intent.putExtra("goods_price", goods_price);
			intent.putExtra("goods_jingle", goods_jingle);
			intent.putExtra("goods_image_url", goods_image_url);
			startActivity(intent);
			// Finishing here takes this screen off the back stack, so going back from the payment
			// screen skips it.
			finish();
			break;

		case R.id.store_id:
			// store_id is null until getData has loaded the store info.
			Intent storeintent = new Intent(context,
					ServiceStoreDetailActivity.class);
			storeintent.putExtra("store_id",store_id);
			startActivity(storeintent);
			break;

		// 分享
		case R.id.title_right_text:
			showShare();
			break;
		}
	}

	/**
	 * The SDK is initialised on every share. url, goods_name and goods_iamge are null until the
	 * data has loaded.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(goods_name);
		// imageUrl是图片的网络路径
		oks.setImageUrl(goods_iamge);
		// url是分享链接
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment("好给力的东东，小伙伴们惊呆了!");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void scrollbottom(ScrollWebView wrapperContent) {
		getHtml(wrapperContent);
	}
}
