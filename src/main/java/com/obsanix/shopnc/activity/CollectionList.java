/*
 * Shows the user's saved goods. initView sends a POST to the collection-list endpoint with the
 * stored user key, tagged with action code 1000. ViewEdit handles replies with that code: it
 * parses favorites_list into maps, builds the adapter and makes taps open the goods detail page. A
 * static handler lets other code post 100 after a delete to show a toast and redraw the list.
 */
package com.obsanix.shopnc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.adapter.CollectionAdapter;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.func;
import com.obsanix.shopnc.util.httpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//收藏列表
public class CollectionList extends BaseActivity {
	private TextView title_back_text;
	private ListView listview;
	private boolean hasmore;
	private int page_total;

	private CollectionAdapter collectionAdapter;
	List<HashMap<String, String>> list;

	/**
	 * Set in onCreate to a new handler tied to this instance, so code outside the class can post
	 * to the current list screen.
	 */
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_list);
		handler = new handlerCollext();
		// func.waitting is called before the request. func.complete is called only after the list
		// has been parsed and its adapter built.
		func.waitting(this);
		initView();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.collectlist);
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("收藏列表");
		HashMap<String, String> map = new HashMap<String, String>();
		// Uses the key stored under "user" preferences; if none is stored, "" is sent.
		map.put("key", getSharedPreferences("user", Activity.MODE_PRIVATE)
				.getString("key", ""));
		httpRequest httpRequest = new httpRequest(this);
		httpRequest.request(Constant.listCollection, map, "POST", 1000);
	}

	@Override
	public void ViewEdit(JSONObject js, int action) {
		super.ViewEdit(js, action);
		switch (action) {
		case 1000:// 处理获取收藏列表数据
			// A fresh list is built for each reply, so repeated replies do not pile up entries.
			list = new ArrayList<HashMap<String, String>>();
			try {
				hasmore = js.getBoolean("hasmore");
				page_total = js.getInt("page_total");
				JSONArray datas = js.getJSONObject("datas").getJSONArray(
						"favorites_list");

				// Each favourite is copied into a map of seven string fields. If any field is
				// missing, getString throws JSONException, which skips the adapter setup below.
				for (int i = 0; i < datas.length(); i++) {
					HashMap<String, String> collectMap = new HashMap<String, String>();
					JSONObject data = datas.getJSONObject(i);
					collectMap.put("goods_id", data.getString("goods_id"));
					collectMap.put("goods_name", data.getString("goods_name"));
					collectMap
							.put("goods_price", data.getString("goods_price"));
					collectMap
							.put("goods_image", data.getString("goods_image"));
					collectMap.put("store_id", data.getString("store_id"));
					collectMap.put("fav_id", data.getString("fav_id"));
					collectMap.put("goods_image_url",
							data.getString("goods_image_url"));
					list.add(collectMap);
				}
				// 收藏适配器

				collectionAdapter = new CollectionAdapter(this, list);
				func.complete();
				listview.setAdapter(collectionAdapter);
				// 设置点击事件
				listview.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent(CollectionList.this,
								GoodsDetailActivity.class);
						// The tap position indexes list directly, since this code adds no header
						// views to the ListView.
						intent.putExtra("goods_id", list.get(arg2).get(
								"goods_id"));

						startActivity(intent);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}
	}

	class handlerCollext extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:// 处理删除
				Toast.makeText(CollectionList.this, "删除成功", Toast.LENGTH_SHORT)
						.show();
				// Redraws from the adapter's current data; the removal itself happens elsewhere
				// before 100 is posted.
				collectionAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}
	}
}
