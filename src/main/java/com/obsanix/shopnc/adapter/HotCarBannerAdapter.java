/*
 * Binds a list of CarBanner items to rows that hold an image and a name. Recycled rows are reused
 * through a ViewHolder kept in the view's tag, and each make_img URL is loaded through ImageLoader
 * with the shared Application options.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.entity.CarBanner;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotCarBannerAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held as passed in. getCount reads its size on every call, so the list must not be null.
	 */
	private List<CarBanner> hotcarbanner;
	
	public HotCarBannerAdapter(Context context,List<CarBanner> hotcarbanner) {
		this.context = context;
		this.hotcarbanner = hotcarbanner;
	}
	
	@Override
	public int getCount() {
		return hotcarbanner.size();
	}

	@Override
	public Object getItem(int position) {
		return hotcarbanner.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hotcarbanner_item, null);
			vh = new ViewHolder();
			
			vh.hotcar_img = (ImageView) convertView.findViewById(R.id.hotcar_img);
			vh.hotcar_name = (TextView) convertView.findViewById(R.id.hotcar_name);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Name and image are both set on every bind, so a recycled row shows this item and not the
		// previous one.
		vh.hotcar_name.setText(hotcarbanner.get(position).make_name);
		ImageLoader.getInstance().displayImage(hotcarbanner.get(position).make_img, vh.hotcar_img,Application.getInstance().options);
		return convertView;
	
	}
	

	class ViewHolder{
		ImageView hotcar_img;
		TextView hotcar_name;
	}

}
