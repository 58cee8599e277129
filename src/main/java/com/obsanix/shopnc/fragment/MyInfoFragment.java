/*
 * Shows the shopper's account page. It reads the stored username and key from the "user" shared
 * preferences, switches the header link between log-in and log-out, and sends each menu tap to its
 * screen, or to LoginActivity when no user is stored. On each resume with a stored user, getData
 * fetches the member profile on a background thread. It passes the result to mHandler as message
 * 2, or as message 3 when the reply carries an error. Logout goes through showDialog, whose
 * confirm button sends message 1 so the handler clears the stored credentials and resets the
 * header on the main thread. checkUser reloads the username, pwd and key fields, so code that
 * reads them calls it first.
 */
package com.obsanix.shopnc.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.LayoutRipple;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.activity.AddressList;
import com.obsanix.shopnc.activity.CollectionList;
import com.obsanix.shopnc.activity.ConversationListActivity;
import com.obsanix.shopnc.activity.DiscountCouponActivity;
import com.obsanix.shopnc.activity.LoginActivity;
import com.obsanix.shopnc.activity.MyOrderActivity;
import com.obsanix.shopnc.activity.MyServiceCardActivity;
import com.obsanix.shopnc.activity.MyVirtualOrderActivity;
import com.obsanix.shopnc.activity.SalesReturnActiviry;
import com.obsanix.shopnc.activity.SingleArticle;
import com.obsanix.shopnc.activity.UpdateUseInfoActivity;
import com.obsanix.shopnc.activity.VerifyPaymentActivity;
import com.obsanix.shopnc.activity.YuCunKuanActivity;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.RongImLogin;
import com.obsanix.shopnc.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoFragment extends Fragment implements View.OnClickListener {
	private TextView title_back_text;
	private TextView title_right_text;
	private ImageView title_back_click;
	private TextView tv_username;
	private LayoutRipple order_item_click;
	private Button btn_bianji;
	private TextView tv_login;
	private CircleImageView iv_image;
	private TextView tv_piont;
	private LayoutRipple my_collect;
	private LayoutRipple my_subscribe;
	private LayoutRipple my_card;
	private LayoutRipple address_manage;
	private LayoutRipple my_prestore;
	private LayoutRipple discount_coupon;
	private LayoutRipple return_goods;
	private TextView tv_myorder;
	private TextView tv_my_reservation;
	private TextView tv_mycard;
	private TextView tv_shopping_cart;
	private TextView tv_my_collect;
	private LayoutRipple aboutus;
	View rootview;
	SharedPreferences sf;
	String username;
	String pwd;
	/**
	 * Login key filled in by checkUser; getData appends it straight to the member-info URL.
	 */
	String key;
	/**
	 * point and image_icon are written on the worker thread in getData and read by the handler in
	 * message 2, which is sent only after these writes.
	 */
	String point;
	String image_icon;
	String name;
	/**
	 * Set only by a successful profile reply; the edit button does nothing while it is still null.
	 */
	String member_id;
	Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.fragment_my, container, false);
		tv_login = (TextView) rootview.findViewById(R.id.lout);
		// The label text doubles as login state: onClick compares it with the logout wording to
		// choose between the dialog and LoginActivity.
		if (checkUser()) {
			tv_login.setText("退出登录");
		} else {
			tv_login.setText("点击登录");

		}
		// tv_login is already found above, which initView needs because it attaches this fragment
		// as its click listener.
		this.initView();

		return rootview;
	}

	public void getData() {
		// The request runs off the main thread, and results reach the UI only through mHandler
		// messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any failure is printed and dropped without a handler message, so the header
				// keeps whatever points and avatar it already showed.
				try {
					HttpUtils ht = new HttpUtils(getActivity());
					JSONObject js = ht.getResponseForGet(Constant.member_info
							+ key);
					JSONObject js1 = js.getJSONObject("datas");
					// The server reports a failure as an error key inside datas; message 3 then
					// shows the expired-login toast instead of reading member_info.
					if (js1.has("error")) {
						mHandler.sendEmptyMessage(3);
					} else {
						JSONObject member_info = js1
								.getJSONObject("member_info");
						name = member_info.getString("user_name");
						point = member_info.getString("point");
						image_icon = member_info.getString("avator");
						member_id = member_info.getString("member_id");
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

	public void initView() {
		title_back_click = (ImageView) rootview
				.findViewById(R.id.title_back_click);
		// The back arrow is hidden, and the right-hand title text becomes the conversation entry
		// handled in onClick.
		title_back_click.setVisibility(View.GONE);
		title_back_text = (TextView) rootview
				.findViewById(R.id.title_back_text);
		title_back_text.setText("我的");
		title_right_text = (TextView) rootview
				.findViewById(R.id.title_right_text);
		title_right_text.setVisibility(View.VISIBLE);
		title_right_text.setText("会话");
		iv_image = (CircleImageView) rootview.findViewById(R.id.iv_image);
		tv_piont = (TextView) rootview.findViewById(R.id.piont);
		tv_username = (TextView) rootview.findViewById(R.id.tv_username);
		tv_myorder = (TextView) rootview.findViewById(R.id.tv_myorder);
		tv_my_reservation = (TextView) rootview
				.findViewById(R.id.tv_my_reservation);
		tv_mycard = (TextView) rootview.findViewById(R.id.tv_mycard);
		tv_shopping_cart = (TextView) rootview
				.findViewById(R.id.tv_shopping_cart);
		tv_my_collect = (TextView) rootview.findViewById(R.id.tv_my_collect);

		order_item_click = (LayoutRipple) rootview
				.findViewById(R.id.order_item_click);
		my_subscribe = (LayoutRipple) rootview.findViewById(R.id.my_subscribe);
		my_card = (LayoutRipple) rootview.findViewById(R.id.my_card);
		address_manage = (LayoutRipple) rootview
				.findViewById(R.id.address_manage);
		my_collect = (LayoutRipple) rootview.findViewById(R.id.my_collect);
		my_prestore = (LayoutRipple) rootview.findViewById(R.id.my_prestore);
		discount_coupon = (LayoutRipple) rootview
				.findViewById(R.id.discount_coupon);
		return_goods = (LayoutRipple) rootview.findViewById(R.id.return_goods);
		// Each ripple row goes through VerifyPaymentActivity.setOriginRiple and is then routed to
		// this fragment's onClick; aboutus gets the same steps below.
		VerifyPaymentActivity.setOriginRiple(order_item_click);
		VerifyPaymentActivity.setOriginRiple(my_subscribe);
		VerifyPaymentActivity.setOriginRiple(my_card);
		VerifyPaymentActivity.setOriginRiple(address_manage);
		VerifyPaymentActivity.setOriginRiple(my_collect);
		VerifyPaymentActivity.setOriginRiple(my_prestore);
		VerifyPaymentActivity.setOriginRiple(discount_coupon);
		VerifyPaymentActivity.setOriginRiple(return_goods);
		btn_bianji = (Button) rootview.findViewById(R.id.btn_bianji);
		btn_bianji.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		order_item_click.setOnClickListener(this);
		my_subscribe.setOnClickListener(this);
		my_card.setOnClickListener(this);
		address_manage.setOnClickListener(this);
		my_collect.setOnClickListener(this);
		my_prestore.setOnClickListener(this);
		discount_coupon.setOnClickListener(this);
		return_goods.setOnClickListener(this);
		title_right_text.setOnClickListener(this);
		aboutus = (LayoutRipple) rootview.findViewById(R.id.aboutus);
		VerifyPaymentActivity.setOriginRiple(aboutus);
		aboutus.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Every row except the conversation link, the login link and about-us checks checkUser
		// first. On failure the user is sent to LoginActivity, after the toast checkUser has
		// already shown.
		switch (v.getId()) {
		case R.id.title_right_text:// 跳转到会话列表页
			Intent conversationlist = new Intent(getActivity(),
					ConversationListActivity.class);
			startActivity(conversationlist);
			break;
		case R.id.lout:
			// The trimmed label decides the branch, so it must match the exact strings set in
			// onCreateView, onResume and handler message 1.
			if (tv_login.getText().toString().trim().equals("退出登录")) {
				showDialog();
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_bianji:// 编辑
			if (checkUser()) {
				if (member_id != null) {
					Intent intent = new Intent(getActivity(),
							UpdateUseInfoActivity.class);
					intent.putExtra("member_id", member_id);
					// username is the value stored at login, just reloaded by checkUser, not the
					// user_name from the profile reply.
					intent.putExtra("user_name", username);
					intent.putExtra("avator", image_icon);
					startActivity(intent);
				}
			} else {
				// A second, longer toast follows the short one that checkUser has already shown.
				Toast.makeText(getActivity(), "您还没有登录", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.order_item_click:// 我的订单
			if (checkUser()) {
				Intent intent = new Intent(getActivity(),
						MyOrderActivity.class);
				intent.putExtra("index", 0);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.my_subscribe:// 我的预定
			if (checkUser()) {
				startActivity(new Intent(getActivity(),
						MyVirtualOrderActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.my_card:// 我的卡券
			if (checkUser()) {
				startActivity(new Intent(getActivity(),
						MyServiceCardActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.address_manage:// 地址管理
			if (checkUser()) {
				Intent addrintent = new Intent(getActivity(),
						AddressList.class);
				// AddressList gets empty freight_hash, city_id and area_id extras when opened from
				// here.
				addrintent.putExtra("freight_hash", "");
				addrintent.putExtra("city_id", "");
				addrintent.putExtra("area_id", "");
				startActivity(addrintent);
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.my_collect:// 我的收藏
			if (checkUser()) {
				Intent collectIndtent = new Intent(getActivity(),
						CollectionList.class);
				startActivity(collectIndtent);
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}

			break;
		case R.id.discount_coupon:// 我的优惠券
			if (checkUser()) {
				Intent intent = new Intent(getActivity(),
						DiscountCouponActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "您还没有登录", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.aboutus:// 关于我们
			// About-us needs no login; it opens SingleArticle with the Constant.aboutUs URL, id 22
			// and GET as the type.
			Intent inten = new Intent(getActivity(), SingleArticle.class);
			inten.putExtra("title", "关于我们");
			inten.putExtra("url", Constant.aboutUs);
			inten.putExtra("id", "22");
			inten.putExtra("type", "GET");
			startActivity(inten);
			break;
		case R.id.my_prestore:// 跳转预存款页
			if (checkUser()) {
				Intent yucunkuanintent = new Intent(getActivity(),
						YuCunKuanActivity.class);
				startActivity(yucunkuanintent);
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.return_goods:// 退货
			if (checkUser()) {
				Intent yucunkuanintent = new Intent(getActivity(),
						SalesReturnActiviry.class);
				startActivity(yucunkuanintent);
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		}
	}

	/**
	 * Reloads username, pwd and key from the private "user" preferences on every call, so the
	 * fields follow the latest login or logout. It returns false when username or key is null or
	 * empty, and in that case always shows a short toast first, so every failing caller shows it
	 * too.
	 */
	private boolean checkUser() {
		boolean flag = false;
		sf = getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
		username = sf.getString("username", null);
		pwd = sf.getString("password", null);
		key = sf.getString("key", null);
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(key)) {
			flag = false;
			Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
			System.out.println("username：" + username);
		} else {
			flag = true;
		}
		return flag;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("myinfoFragmet:onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("myinfoFragmet:onDestroyView");

	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("myinfoFragmet:onStart");

	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("myinfoFragmet:onPause");

	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) return;// the user has left
			switch (msg.what) {
			case 1:
				// commit writes the removals synchronously, so a checkUser call right after
				// already sees the user as logged out.
				sf = getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
				SharedPreferences.Editor editor = sf.edit();
				editor.remove("username");
				editor.remove("key");
				editor.remove("password");
				editor.remove("icon");
				editor.commit();
				// Ends the RongIM session through RongImLogin.RongLogout and then calls
				// RongyunGuest with the current activity.
				RongImLogin.RongLogout();
				RongImLogin.RongyunGuest(getActivity());
				tv_login.setText("点击登录");
				tv_username.setText("");
				tv_piont.setText("");
				iv_image.setImageResource(R.drawable.login_user_default_icon);
				Message mes = mHandler.obtainMessage();
				mes.sendToTarget();
				break;
			case 2:

				// point and image_icon come from getData; the username label is set in onResume
				// from the stored value, not here.
				tv_piont.setText("经验值:" + point);
				ImageLoader.getInstance().displayImage(image_icon, iv_image);
				break;

			case 3:
				Toast.makeText(getActivity(), "您的登录信息已过期，请重新登录！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("myinfoFragmet:onResume");
		// Runs on every return to the page, so the profile is fetched again on each resume while
		// logged in.
		if (checkUser()) {
			tv_login.setText("退出登录");
			tv_username.setText(username);
			getData();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("myinfoFragmet:onCreate");

	}

	/**
	 * 退出登录的时候提示
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("退出登录？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The logout itself happens in mHandler message 1, not in this listener.
				mHandler.sendEmptyMessage(1);

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}


}
