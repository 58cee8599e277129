/*
 * Fills a grid with plain item names from a list of strings. Each cell has a single view, so the
 * tag stores the TextView itself instead of a holder, and a recycled cell is rebound with one
 * setText.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsanix.shopnc.R;

import java.util.List;

/**
 * The maintenance items recommended for the car, one cell per item name, in the header grid of
 * the maintenance screen. The list is the caller's own, so notifyDataSetChanged shows its changes.
 */
public class Maintaingoods_handerAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public Maintaingoods_handerAdapter(Context context, List<String> list) {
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
		TextView maintaingoods_item;
		if (convertView == null) {
			// The inflated layout must contain maintaingoods_item, since the tag and every later
			// bind use that view.
			convertView = LayoutInflater.from(context).inflate(R.layout.maintaingoods_handeritem, parent, false);
			maintaingoods_item = (TextView) convertView.findViewById(R.id.maintaingoods_item);
			convertView.setTag(maintaingoods_item);
		} else {
			// The tag is cast straight to TextView, which holds because every cell this adapter
			// hands out was tagged that way at inflation.
			maintaingoods_item = (TextView) convertView.getTag();
		}
		maintaingoods_item.setText(list.get(position));
		return convertView;
	}
}
