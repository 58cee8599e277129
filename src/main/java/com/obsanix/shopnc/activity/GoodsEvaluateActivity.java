/*
 * Lets the user rate and comment on the goods of one order. onCreate reads order_id and the saved
 * user key, binds the views, then getData loads the order goods on a worker thread and mhandler
 * shows the first item. Submitting sends the trimmed comment and the rating through postData.
 * Message 120 on success or 111 when the order was already evaluated closes the screen with a
 * slide animation, and 2 reports a failed connection.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.entity.GoodsEvaluate;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.obsanix.shopnc.util.MyWindowsManage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsEvaluateActivity extends Activity{
	
	private List<GoodsEvaluate> lists;
	private EditText edittext;
	private ImageView goods_img;
	private TextView goods_name;
	private TextView goods_price;
	private TextView goods_num;
	private TextView score_num;
	private RatingBar ratingBar1;
	private TextView evaluate_submit;
	private String key;
	private String order_id;
	private String comment;
	private String anony;
	
	private Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goodsevaluateactivity);
		order_id = getIntent().getStringExtra("order_id");
		// Empty string when no key is stored in the "user" preferences.
		key = getSharedPreferences("user", Context.MODE_PRIVATE).getString("key", "");
		InitView();
		getData();
	}

	/**
	 * 获取评价界面数据
	 */
	private void getData(){
		new Thread(new Runnable() {
			public void run() {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("order_id",order_id);
				map.put("key", key);
				try {
					HttpUtils http=new HttpUtils(context);
					// An "error" in datas is treated as the order already being evaluated, and the
					// screen closes. A null response (no connection or no readable reply) posts 2.
					JSONObject json=http.getResponseForGetAndParam(Constant.evaluate_data, map);
					if (json == null) {
						mhandler.sendEmptyMessage(2);
					} else if (json.getJSONObject("datas").has("error")) {
						mhandler.sendEmptyMessage(111);
					}else {
						lists=new ArrayList<GoodsEvaluate>();
						// The parsed array replaces the empty list made on the line above. The
						// handler still checks for null and empty before reading it.
						lists=JSON.parseArray(json.getJSONObject("datas").getString("order_goods"), GoodsEvaluate.class);
						mhandler.sendEmptyMessage(101);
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
	 * 提交评价
	 * <p>如果返回null 或者返回的不是评价成功，说明提交失败<p>
	 */
	private void postData(){
		new Thread(new Runnable() {
			public void run() {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("key", key);
				map.put("comment",comment);
				map.put("anony",anony);
				try {
					HttpUtils http=new HttpUtils(context);
					// order_id goes in the URL query and key, comment and anony in the request
					// map. Only the exact reply text "评价成功" posts 120; any other reply or an
					// exception leaves the screen open with no message.
					JSONObject json=http.lianJie(Constant.evaluate_data+"&order_id="+order_id, map);
					if (json!=null&&"评价成功".equals(json.getJSONObject("datas").getString("data"))) {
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

	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// Only the first goods entry of the order is shown, even when the order has
				// several.
				if (lists!=null && lists.size()>0) {
					ImageLoader.getInstance().displayImage(lists.get(0).getGoods_image_url(), goods_img,Application.getInstance().options);

					goods_name.setText(lists.get(0).getGoods_name());
					goods_price.setText("价格："+"¥"+lists.get(0).getGoods_price());
					goods_num.setText("数量："+lists.get(0).getGoods_num());
				}
				break;
			case 2:
				Toast.makeText(context, "服务器连接失败，请检查网络连接", Toast.LENGTH_LONG).show();
				break;
			case 111:
				Toast.makeText(context, "该订单已评价", Toast.LENGTH_SHORT).show();
				GoodsEvaluateActivity.this.finish();
				overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
				break;
			case 120:
				Toast.makeText(context, "评价成功", Toast.LENGTH_SHORT).show();
				GoodsEvaluateActivity.this.finish();
				overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
				break;

			default:
				break;
			}
		}
	};
	
	private void InitView() {
		edittext=(EditText) findViewById(R.id.edittext);
		// The comment box is three quarters of the screen width, using integer division; for
		// example 1080 gives 1080 - 270 = 810, and 1000 gives 750.
		LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int wid=MyWindowsManage.getWidth(context);
		llp.width=wid-wid/4;
		edittext.setLayoutParams(llp);
		goods_img=(ImageView) findViewById(R.id.goods_img);
		goods_name=(TextView) findViewById(R.id.goods_name);
		goods_price=(TextView) findViewById(R.id.goods_price);
		goods_num=(TextView) findViewById(R.id.goods_num);
		ratingBar1=(RatingBar) findViewById(R.id.ratingBar1);
		score_num=(TextView) findViewById(R.id.score_num);
		evaluate_submit=(TextView) findViewById(R.id.evaluate_submit);
		evaluate_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				comment=edittext.getText().toString().trim();
				// anony carries the star rating as text, such as "3.5" or "0.0".
				anony=ratingBar1.getRating()+"";
				if (TextUtils.isEmpty(comment)) {
					Toast.makeText(context, "评语为:"+null, Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(anony)) {
					Toast.makeText(context, "评分为:"+null, Toast.LENGTH_SHORT).show();
				}else {
					postData();
				}
			}
		});
		ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar arg0, float arg1, boolean arg2) {
				// Mirrors the current rating as a number, for example "4.0", next to the stars.
				score_num.setText(arg1+"");
			}
		});
	}
}
