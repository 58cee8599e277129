/*
 * Shows a store's service names, one TextView per row, from the maps passed to setHomeData, which
 * replaces the list and notifies the view. getCount is 0 while the list is unset or empty. getView
 * reuses rows through a ViewHolder stored in each row's tag.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsanix.shopnc.R;

import java.util.HashMap;
import java.util.List;

public class StoreDetailFuWuAdapter extends BaseAdapter {

	private List<HashMap<String, Object>> home_list;
	private Context context;

	public StoreDetailFuWuAdapter(Context context) {
		this.context = context;
	}
	/**
	 * 填充数据
	 * @param home_list 要添加的数据
	 * */
	public void setHomeData(List<HashMap<String, Object>> home_list) {
		// The list is kept by reference, so later changes to it show only after another
		// setHomeData call or a data-set change notification.
		this.home_list = home_list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ((home_list != null) && (home_list.size()>0)) ? home_list.size():0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_store_detail_fuwu, parent,false);
			vh = new ViewHolder();
			vh.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Every map must carry a goods_name key, or toString throws here.
		vh.goods_name.setText(home_list.get(position).get("goods_name").toString());//服务名称
		return convertView;
	}

	
	public static class ViewHolder {
		TextView goods_price;
		TextView goods_name;
	}

}
