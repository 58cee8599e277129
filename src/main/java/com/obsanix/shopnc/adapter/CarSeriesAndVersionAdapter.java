/*
 * Shows a plain list of names, taken either from car models or from car types. Each setter
 * rebuilds the string list from its source list and refreshes the view, replacing whatever the
 * other setter loaded.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsanix.shopnc.entity.CarModel;
import com.obsanix.shopnc.entity.CarType;

import java.util.ArrayList;
import java.util.List;

public class CarSeriesAndVersionAdapter extends BaseAdapter {
	List<CarModel> carmodel;
	private Context context;
	private List<String> list;

	public CarSeriesAndVersionAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		
		// The list is null until a setter runs, so the adapter starts with zero rows.
		return list == null ? 0 : list.size();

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
		// A new padded row with one 18 sp label is built on every call, and convertView is not
		// reused.
		LinearLayout lin = new LinearLayout(context);
		lin.setPadding(30, 15, 0, 15);
		TextView textview = new TextView(context);
		textview.setText(list.get(position));
		textview.setTextSize(18);
		lin.addView(textview);
		return lin;
	}

	public void setCarSeriesData(List<CarModel> list) {
		// A fresh list is built, so later changes to the caller's list do not reach the adapter.
		this.list = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			this.list.add(list.get(i).getModel_name());
		}
		notifyDataSetChanged();
	}

	public void setCarVersionData(List<CarType> list) {
		this.list = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			this.list.add(list.get(i).getType_name());
		}
		notifyDataSetChanged();
	}
}
