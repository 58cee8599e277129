/*
 * Shows nearby stores from a list of HashMaps with Object values: avatar, name with a grade badge,
 * distance from the user, address, current appointment count, and up to five service icons.
 * setHomeData swaps in a new list and refreshes, and until it is called the adapter reports no
 * rows. Avatars are looked up in ACache by URL first. On a miss ImageLoader fetches the image, and
 * its completion callback stores the bitmap in ACache under that same URL, so later binds of the
 * store read from the cache. Each value is read with toString, so every key used here must be
 * present in each map.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.obsanix.shopnc.util.ACache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class HomeFragmentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Null until setHomeData runs. getCount guards against that, while getItem and getView rely on
	 * getCount having reported a positive size.
	 */
	private List<HashMap<String, Object>> home_list;
	
	public HomeFragmentAdapter(Context context) {
		this.context = context;
	}
	
	public void setHomeData(List<HashMap<String, Object>> home_list) {
		this.home_list = home_list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		return home_list!=null&&home_list.size()>0?home_list.size():0;		
	}

	@Override
	public Object getItem(int position) {
		return home_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.nearbystore_item, parent, false);
			vh = new ViewHolder();

			vh.store_1 = (ImageView) convertView.findViewById(R.id.store_1);
			vh.store_2 = (ImageView) convertView.findViewById(R.id.store_2);
			vh.store_3 = (ImageView) convertView.findViewById(R.id.store_3);
			vh.store_4 = (ImageView) convertView.findViewById(R.id.store_4);
			vh.store_5 = (ImageView) convertView.findViewById(R.id.store_5);
			vh.store_imageview = (ImageView) convertView
					.findViewById(R.id.store_imageview);

			vh.store_name = (TextView) convertView.findViewById(R.id.store_name);
			vh.store_distance = (TextView) convertView
					.findViewById(R.id.store_distance);
			vh.store_detail = (TextView) convertView
					.findViewById(R.id.store_detail);
			vh.store_subscribenum = (TextView) convertView
					.findViewById(R.id.store_subscribenum);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// The avatar URL is the cache key, the same key written in onLoadingComplete below.
		Bitmap bbit = ACache.get(context).getAsBitmap(
				home_list.get(position).get("store_avatar").toString());
		if (bbit != null) {
			vh.store_imageview.setImageBitmap(bbit);
		} else {
			ImageLoader.getInstance().displayImage(
					home_list.get(position).get("store_avatar").toString(),
					vh.store_imageview, Application.getInstance().options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Saves the fetched bitmap under imageUri, so the next bind of this
							// store finds it in the cache lookup above.
							ACache.get(context).put(imageUri, loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
		

		vh.store_name.setText(home_list.get(position).get("store_name").toString());
		String grade_id = home_list.get(position).get("grade_id").toString();
		// Grade "2" gets the flagship badge and "1" gets the rzd badge. Any other grade clears the
		// badge, so a recycled row keeps no old one.
		if ("2".equals(grade_id)) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.flagship);
			// setCompoundDrawables draws with the drawable's own bounds, which start at zero size,
			// so they are set to its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			vh.store_name.setCompoundDrawables(null, null, drawable, null);
		} else if ("1".equals(grade_id)) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.rzd);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			vh.store_name.setCompoundDrawables(null, null, drawable, null);
		} else {
			vh.store_name.setCompoundDrawables(null, null, null, null);
		}

		// An empty latitude or the literal text "null" leaves the distance blank. Otherwise
		// distances under 1000 m are truncated to whole metres, e.g. 850.7 shows "850m", and
		// larger ones become kilometres with up to two decimals, e.g. 2500 shows "2.5km".
		if (!TextUtils.isEmpty(home_list.get(position).get("live_store_lat").toString())&&!"null".equals(home_list.get(position).get("live_store_lat").toString())) {
			double dbA = Double.parseDouble(home_list.get(position).get("live_store_lat").toString());
			double dbB = Double.parseDouble(home_list.get(position).get("live_store_lng").toString());
			LatLng storeLatlng = new LatLng(dbA, dbB);
			double Distance = DistanceUtil.getDistance(Application.getInstance().myLocation, storeLatlng);
			if (Distance>=1000) {
				double Distancekm = Distance/1000;
				DecimalFormat df = new DecimalFormat("#.##");
				vh.store_distance.setText(String.valueOf(df.format(Distancekm))+"km");
			}else {
				vh.store_distance.setText(String.valueOf((int) (Distance))+"m");
			}
		} else {
			vh.store_distance.setText("");
		}

		vh.store_detail.setText(home_list.get(position).get("live_store_address").toString());
		StringBuilder str = new StringBuilder();
		str.delete(0, str.length());
		// The count from now_appoint is placed between a fixed prefix and a fixed suffix.
		str.append("当前预约").append(home_list.get(position).get("now_appoint").toString()).append("人");
		vh.store_subscribenum.setText(str.toString());
		// All icons are hidden first because the row may be recycled. The fifth uses INVISIBLE so
		// it keeps its space in the layout, while the others collapse.
		vh.store_1.setVisibility(View.GONE);
		vh.store_2.setVisibility(View.GONE);
		vh.store_3.setVisibility(View.GONE);
		vh.store_4.setVisibility(View.GONE);
		vh.store_5.setVisibility(View.INVISIBLE);
		// The "service" value must be a String[]. Each code from "1" to "5" reveals the matching
		// icon and any other code is ignored, so {"1","3"} shows only the first and third icons.
		String[] server = (String[]) home_list.get(position).get("service");
		if (server.length>0) {
			for (int i = 0; i < server.length; i++) {
				if (server[i].equals("1")) {
					vh.store_1.setVisibility(View.VISIBLE);
				}else if (server[i].equals("2")) {
					vh.store_2.setVisibility(View.VISIBLE);
				}else if (server[i].equals("3")) {
					vh.store_3.setVisibility(View.VISIBLE);
				}else if (server[i].equals("4")) {
					vh.store_4.setVisibility(View.VISIBLE);
				}else if (server[i].equals("5")) {
					vh.store_5.setVisibility(View.VISIBLE);
				}
			}
		}else {
			vh.store_1.setVisibility(View.GONE);
			vh.store_2.setVisibility(View.GONE);
			vh.store_3.setVisibility(View.GONE);
			vh.store_4.setVisibility(View.GONE);
			vh.store_5.setVisibility(View.INVISIBLE);
		}

		
		return convertView;

	}

	class ViewHolder {
		ImageView store_1;
		ImageView store_2;
		ImageView store_3;
		ImageView store_4; 
		ImageView store_5;
		ImageView store_imageview;

		TextView store_name;
		TextView store_detail;
		TextView store_subscribenum;
		TextView store_distance;

	}

}
