/*
 * Lists maintenance records, each a HashMap with a consume_day value and one price entry for each
 * service taken: car_wash, car_maintain or car_hairdressing. getView picks how many service rows
 * to show from the map's size. More than 3 keys shows all three rows, exactly 3 shows two, and
 * fewer than 3 shows one. Each service row pairs a fixed label with the price from the map, and
 * the divider view shown matches the number of rows.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsanix.shopnc.R;

import java.util.HashMap;
import java.util.List;

public class MaintainRecordAdapter extends BaseAdapter {
	private List<HashMap<String, String>> recordlist;
	private Context context;
	
	public MaintainRecordAdapter(Context context,
			List<HashMap<String, String>> recordlist) {
		this.recordlist = recordlist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return recordlist.size();
	}

	@Override
	public Object getItem(int position) {
		return recordlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// Inflated without a parent and cached in a ViewHolder tag, so the child lookups run
			// only once per row view.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.maintainrecord_item, null, false);
			vh = new ViewHolder();

			vh.lin_serviceitem = (LinearLayout) convertView
					.findViewById(R.id.lin_serviceitem);
			vh.lin_serviceitem2 = (LinearLayout) convertView
					.findViewById(R.id.lin_serviceitem2);
			vh.lin_serviceitem3 = (LinearLayout) convertView
					.findViewById(R.id.lin_serviceitem3);
			vh.maintainrecord_dataday = (TextView) convertView
					.findViewById(R.id.maintainrecord_dataday);
			vh.maintainrecord_dataday2 = (TextView) convertView
					.findViewById(R.id.maintainrecord_dataday2);
			vh.maintainrecord_dataday3 = (TextView) convertView
					.findViewById(R.id.maintainrecord_dataday3);
			vh.maintainrecord_service = (TextView) convertView
					.findViewById(R.id.maintainrecord_service);
			vh.maintainrecord_service2 = (TextView) convertView
					.findViewById(R.id.maintainrecord_service2);
			vh.maintainrecord_service3 = (TextView) convertView
					.findViewById(R.id.maintainrecord_service3);

			vh.maintainrecord_price = (TextView) convertView
					.findViewById(R.id.maintainrecord_price);
			vh.maintainrecord_price2 = (TextView) convertView
					.findViewById(R.id.maintainrecord_price2);
			vh.maintainrecord_price3 = (TextView) convertView
					.findViewById(R.id.maintainrecord_price3);
			vh.view1 = convertView.findViewById(R.id.view1);
			vh.view2 = convertView.findViewById(R.id.view2);
			vh.view3 = convertView.findViewById(R.id.view3);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// size counts every key, consume_day included, so a day plus two services gives 3.
		HashMap<String, String> hash = recordlist.get(position);
		// The day value is shown with a fixed suffix after it.
		vh.maintainrecord_dataday.setText(hash.get("consume_day")+"日");
		int size = hash.size();
		// Reset first because the row may be recycled: only the rows and divider of this record show.
		vh.lin_serviceitem2.setVisibility(View.GONE);
		vh.lin_serviceitem3.setVisibility(View.GONE);
		vh.view1.setVisibility(View.GONE);
		vh.view2.setVisibility(View.GONE);
		vh.view3.setVisibility(View.GONE);
		// With more than three keys, all three rows show in a fixed order (wash, maintain, then
		// hairdressing), and view3 is the divider used.
		if (size>3) {
			vh.lin_serviceitem2.setVisibility(View.VISIBLE);
			vh.lin_serviceitem3.setVisibility(View.VISIBLE);
			vh.maintainrecord_service.setText("洗车");
			vh.maintainrecord_price.setText(hash.get("car_wash"));
			vh.maintainrecord_service2.setText("保养");
			vh.maintainrecord_price2.setText(hash.get("car_maintain"));
			vh.maintainrecord_service3.setText("美容");
			vh.maintainrecord_price3.setText(hash.get("car_hairdressing"));
			vh.view3.setVisibility(View.VISIBLE);
			
		}else if(size==3){
			// Example: {consume_day, car_maintain, car_hairdressing} puts maintain in the first
			// row and hairdressing in the second. {consume_day, car_wash, car_maintain} puts wash
			// first and maintain second.
			vh.lin_serviceitem2.setVisibility(View.VISIBLE);
			// Two services: the first row shows the first of wash, maintain, hairdressing, the
			// second row the other one.
			if (hash.containsKey("car_wash")) {
				vh.maintainrecord_service.setText("洗车");
				vh.maintainrecord_price.setText(hash.get("car_wash"));
			}
			if (hash.containsKey("car_maintain")) {
				if (hash.containsKey("car_wash")) {
					vh.maintainrecord_service2.setText("保养");
					vh.maintainrecord_price2.setText(hash.get("car_maintain"));
				} else {
					vh.maintainrecord_service.setText("保养");
					vh.maintainrecord_price.setText(hash.get("car_maintain"));
				}
			}
			// Hairdressing always takes the second row here, since it comes last in the order and
			// so can never be the first of two services.
			if (hash.containsKey("car_hairdressing")) {
				vh.maintainrecord_service2.setText("美容");
				vh.maintainrecord_price2.setText(hash.get("car_hairdressing"));
			}
			vh.view2.setVisibility(View.VISIBLE);
		}else if(size< 3){
			if (hash.containsKey("car_wash")) {
				vh.maintainrecord_service.setText("洗车");
				vh.maintainrecord_price.setText(hash.get("car_wash"));
			}else if (hash.containsKey("car_maintain")) {
				vh.maintainrecord_service.setText("保养");
				vh.maintainrecord_price.setText(hash.get("car_maintain"));
			}else if (hash.containsKey("car_hairdressing")) {
				vh.maintainrecord_service.setText("美容");
				vh.maintainrecord_price.setText(hash.get("car_hairdressing"));
			}
			// view1 is the divider used when a single row shows.
			vh.view1.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Holds the record's three service rows, their day, label and price text views, and the three
	 * dividers, found once at inflation.
	 */
	class ViewHolder{
		LinearLayout lin_serviceitem;
		LinearLayout lin_serviceitem2;
		LinearLayout lin_serviceitem3;
		
		 TextView maintainrecord_dataday;
		 TextView maintainrecord_dataday2;
		 TextView maintainrecord_dataday3;
		 
		 TextView maintainrecord_service;
		 TextView maintainrecord_service2;
		 TextView maintainrecord_service3;
		 
		 TextView maintainrecord_price;
		 TextView maintainrecord_price2;
		 TextView maintainrecord_price3;
		 
		 View view1;
		 View view2;
		 View view3;
	}

}
