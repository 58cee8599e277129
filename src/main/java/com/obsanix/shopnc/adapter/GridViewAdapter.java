/*
 * Drives a grid of fixed cells from two parallel arrays passed in at construction. getCount
 * follows titles. getView inflates itemLayout for a new cell, caches its image and text views in a
 * ViewHolder, then sets imgRes[position] and titles[position]. Subclasses choose another cell
 * layout by assigning itemLayout.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.shopnc.R;

/**
 * 首页九宫格: one cell per title, with its icon above the title. titles and imgRes run in step:
 * cell i shows titles[i] with imgRes[i].
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private String[] titles;
	private int[] imgRes;
	/** the cell's layout */
	protected int itemLayout = R.layout.gridview_home_item;

	public GridViewAdapter(Context context, String[] titles, int[] imgRes) {
		this.context = context;
		this.titles = titles;
		this.imgRes = imgRes;
	}

	@Override
	public int getCount() {
		// imgRes must be at least as long as titles; with a shorter array, getView throws
		// ArrayIndexOutOfBoundsException for the last cells.
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// Any cell layout used here needs views with the ids image_item and text_item, or the
			// holder fields are null and binding throws.
			convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
			vh = new ViewHolder();
			vh.image_item = (ImageView) convertView.findViewById(R.id.image_item);
			vh.text_item = (TextView) convertView.findViewById(R.id.text_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.image_item.setImageResource(imgRes[position]);
		vh.text_item.setText(titles[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView image_item;
		TextView text_item;
	}
}
