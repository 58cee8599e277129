/*
 * Binds goods categories, each a map of server text fields, to list rows. getView inflates a row
 * only when none is offered for reuse, and caches the image and two text views in a ViewHolder on
 * the tag. Each bind reads image, gc_name and text from the map. The image goes to the shared
 * Universal Image Loader with the app-wide display options, which loads it off the main thread and
 * sets it into the view.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品分类: one row per goods category of goods_class, with the category image, its name and
 * the text the server gives under it. The list is the caller's own, read as it stands.
 */
public class GoodsCalssAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> list;

	public GoodsCalssAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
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
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_goods_class_item, parent, false);
			vh = new ViewHolder();
			vh.image = (ImageView) convertView.findViewById(R.id.image);
			vh.tv_gc_name = (TextView) convertView.findViewById(R.id.tv_gc_name);
			vh.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Read once per bind; a missing key gives null, which setText shows as empty text.
		HashMap<String, String> map = list.get(position);
		// A recycled row asks the loader for this position's image, and the loader ties the
		// ImageView to its latest request, so an earlier load does not end in the wrong picture.
		ImageLoader.getInstance().displayImage(map.get("image"), vh.image, Application.getInstance().options);
		vh.tv_gc_name.setText(map.get("gc_name"));
		vh.text.setText(map.get("text"));
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView tv_gc_name;
		TextView text;
	}
}
