/*
 * Binds goods to list rows, each item a HashMap of string fields, and shows its image, name, sales
 * count, current price, crossed-out market price, store address and distance from the user.
 * getView inflates the row layout only when no recycled view is given, and keeps the child views
 * in a ViewHolder stored as the view's tag. It then fills every field from the map at that
 * position. The distance is worked out from the store's coordinates and the location held by
 * Application. addList appends further data to the same list and refreshes the rows.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is assigned here without a copy, so changes made to it elsewhere show up
	 * after notifyDataSetChanged.
	 */
	private List<HashMap<String, String>> list;
	public DisplayImageOptions options;
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		public ImageView goodslist_image;
		public TextView goodslist_price;
		public TextView goodslist_oldprice;
		public TextView goodslist_name;
		public TextView goodslist_salesnum;
		public TextView goodslist_address;
		public TextView goodslist_distance;
	}

	public GoodsListAdapter(Context mcontext, List<HashMap<String, String>> mList) {
		this.context = mcontext;
		this.list = mList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_goods_list_item, null);
			holder = new ViewHolder();
			holder.goodslist_image = (ImageView) convertView
					.findViewById(R.id.goodslist_image);
			holder.goodslist_salesnum = (TextView) convertView
					.findViewById(R.id.goodslist_salesnum);
			holder.goodslist_price = (TextView) convertView
					.findViewById(R.id.goodslist_price);
			holder.goodslist_oldprice = (TextView) convertView
					.findViewById(R.id.goodslist_oldprice);
			holder.goodslist_name = (TextView) convertView
					.findViewById(R.id.goodslist_name);
			holder.goodslist_address = (TextView) convertView
					.findViewById(R.id.goodslist_address);
			holder.goodslist_distance = (TextView) convertView
					.findViewById(R.id.goodslist_distance);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag(); 
		}

		ImageLoader.getInstance().displayImage(list.get(position).get( "goods_image_url"), holder.goodslist_image, Application.getInstance().options);
		holder.goodslist_salesnum.setText(Html.fromHtml(String
				.format(context.getResources().getString(R.string.buy_num), list.get(position).get( 
						"goods_salenum"))));

		holder.goodslist_price.setText("¥" + list.get(position).get( "goods_price"));
		// Draws the market price struck through beside the current price.
		holder.goodslist_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.goodslist_oldprice.setText("¥" + list.get(position).get( "goods_marketprice"));
		
		// Stays 0 when the store has no latitude, so such rows show "0m".
		double Distance = 0;
		if (!TextUtils.isEmpty(list.get(position).get( "live_store_lat"))) {
			double dbA = Double.parseDouble(list.get(position).get( "live_store_lat"));
			double dbB = Double.parseDouble(list.get(position).get( "live_store_lng"));
			LatLng storeLatlng = new LatLng(dbA, dbB);
			Distance = DistanceUtil.getDistance(
					Application.getInstance().myLocation, storeLatlng);
		} 
		// Example: 1234.5 m becomes 1.2345 km, which the "#.##" pattern formats as "1.23km". 999.9
		// m takes the other branch and is truncated to "999m".
		if (Distance>=1000) {
			double Distancekm = Distance/1000;
			DecimalFormat df = new DecimalFormat("#.##");
			holder.goodslist_distance.setText(Html.fromHtml(String.format(context
					.getResources().getString(R.string.distance),String.valueOf(df.format(Distancekm))+"km")));
		}else {
			holder.goodslist_distance.setText(Html.fromHtml(String.format(context
					.getResources().getString(R.string.distance),String.valueOf((int) (Distance))+"m")));
		}
		 
		holder.goodslist_name.setText(list.get(position).get( "goods_name"));
		holder.goodslist_address.setText(list.get(position).get( "live_store_address"));
		holder.goodslist_address.setVisibility(View.VISIBLE);
		holder.goodslist_distance.setVisibility(View.VISIBLE);
		
		return convertView;
	}

	/**
	 * 加载的新数据
	 * 
	 * @param l
	 */
	public void addList(List<HashMap<String, String>> l) {
		// If every incoming entry is already in the list, nothing is appended, so a page delivered
		// twice does not duplicate rows. A page that is only partly new is appended whole. The
		// refresh runs in both cases.
		if (!this.list.containsAll(l)) {
			this.list.addAll(l);
		}
		notifyDataSetChanged();
	}

}
