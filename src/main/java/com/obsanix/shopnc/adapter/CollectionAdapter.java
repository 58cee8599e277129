/*
 * Lists favourited goods, each a map of string fields, with image, name, price and a delete icon.
 * The delete icon opens a confirmation dialog. On confirm, a background thread posts the user's
 * stored key and the row's fav_id to the delCollection endpoint through HttpUtils. On success, the
 * row is removed through CollectionList's static handler and message 100 is sent to that handler.
 */
package com.obsanix.shopnc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.activity.CollectionList;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionAdapter extends BaseAdapter {

	private Context mContext;
	private List<HashMap<String, String>> mList;

	public CollectionAdapter(Context context,
			List<HashMap<String, String>> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	/**
	 * getItem always returns null and getItemId always returns 0, so callers cannot find a row by
	 * item or id.
	 */
	@Override
	public Object getItem(int pos) {

		return null;
	}

	@Override
	public long getItemId(int pos) {

		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup p) {

		// A new row is inflated and bound on every call. The holder set as the tag is never read
		// back.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_collection, null);
		Holder holder = new Holder();
		holder.goods_image = (ImageView) view.findViewById(R.id.goods_image);
		holder.goods_name = (TextView) view.findViewById(R.id.goods_name);
		holder.goods_price = (TextView) view.findViewById(R.id.goods_price);
		ImageLoader.getInstance().displayImage(
				mList.get(pos).get("goods_image_url"), holder.goods_image,
				Application.getInstance().options);
		holder.goods_name.setText(mList.get(pos).get("goods_name"));
		holder.goods_price.setText("￥:" + mList.get(pos).get("goods_price"));
		holder.collext_del = (ImageView) view.findViewById(R.id.collext_del);
		// fav_id and the row itself are captured when the row is bound.
		holder.collext_del
				.setOnClickListener(new collextDelListener(mList.get(pos).get(
						"fav_id"), mList.get(pos)));
		view.setTag(holder);
		return view;
	}

	/**
	 * Holds the values that a confirmed delete needs: fav_id for the request and the row map, so
	 * that row can be removed by reference.
	 */
	class collextDelListener implements View.OnClickListener {
		public String fav_id;
		public HashMap<String, String> row;

		public collextDelListener(String fav_id, HashMap<String, String> row) {
			this.fav_id = fav_id;
			this.row = row;
		}

		@Override
		public void onClick(View arg0) {

			new AlertDialog.Builder(mContext)
					.setTitle("删除收藏")
					.setMessage("您确定吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// The HTTP request runs off the UI thread. The dialog has
									// already closed when it starts.
									new Thread(new Runnable() {
										@Override
										public void run() {

											HashMap<String, String> dMap = new HashMap<String, String>();
											// The session key is read from the private "user"
											// preferences, and an empty string is sent if none is
											// stored.
											dMap.put(
													"key",
													mContext.getSharedPreferences(
															"user",
															Context.MODE_PRIVATE)
															.getString("key",
																	""));
											dMap.put("fav_id", fav_id);
											try {
												JSONObject json = new HttpUtils(
														mContext).lianJie(
														Constant.delCollection,
														dMap);
												// A response without datas.error is success. The row
												// itself is removed on the main thread, then message
												// 100 is sent to CollectionList's handler.
												if (json != null && !json.getJSONObject("datas").has("error")) {
													CollectionList.handler.post(new Runnable() {
														@Override
														public void run() {
															// The row is removed by object, not by index, so the
															// right row goes even if positions shifted while the
															// request ran.
															mList.remove(row);
														}
													});
													CollectionList.handler
															.sendEmptyMessage(100);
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
							}).setNegativeButton("取消", null).create().show();

		}
	}

	class Holder {
		private ImageView goods_image, collext_del;
		private TextView goods_name, goods_price;
	}
}
