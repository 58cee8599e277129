/*
 * Binds the member's invoice rows, each a map of text fields, to list rows. getView inflates a row
 * only when the list offers none to recycle, and keeps the row's two TextViews in a ViewHolder on
 * its tag, so later binds skip the view lookups. Each bind reads inv_title and inv_content from
 * the map at that position.
 */
package com.obsanix.shopnc.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsanix.shopnc.R;

import java.util.HashMap;
import java.util.List;

/**
 * The member's invoices, one row each with the invoice title and its content.
 */
class InvoiceAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list;

	public InvoiceAdapter(Context context, List<HashMap<String, String>> list) {
		this.context = context;
		// The list is kept by reference, so the caller's later changes show after
		// notifyDataSetChanged.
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
			// The row takes its layout params from parent but is not attached, since the list view
			// adds the row itself and attaching here would make it throw.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice, parent, false);
			vh = new ViewHolder();
			vh.inv_title = (TextView) convertView.findViewById(R.id.textView1);
			vh.inv_content = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A key missing from the map gives null, which setText shows as empty text.
		vh.inv_title.setText(list.get(position).get("inv_title"));
		vh.inv_content.setText(list.get(position).get("inv_content"));
		return convertView;
	}

	class ViewHolder {
		TextView inv_title;
		TextView inv_content;
	}
}
