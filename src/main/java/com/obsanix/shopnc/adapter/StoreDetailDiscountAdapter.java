/*
 * Shows a store's vouchers as rows of amount and expiry text, taken from maps passed to
 * setHomeData, which replaces the list and refreshes the view. Until data is set, getCount returns
 * 0, so getView is never reached with a null list. getdate turns each row's expiry, a timestamp
 * string in seconds, into a yyyy-MM-dd date.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsanix.shopnc.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StoreDetailDiscountAdapter extends BaseAdapter {

	private List<HashMap<String, Object>> home_list;
	private Context context;

	public StoreDetailDiscountAdapter(Context context) {
		this.context = context;
	}
	/**
	 * 填充数据
	 * @param home_list 要添加的数据
	 * */
	public void setHomeData(List<HashMap<String, Object>> home_list) {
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
			// Inflating against the parent with attachToRoot false keeps the layout params from
			// the row layout without adding the row to the list itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_store_detail_discount, parent,false);
			vh = new ViewHolder();
			vh.voucher_t_desc = (TextView) convertView.findViewById(R.id.tv_voucher_t_desc);
			vh.voucher_t_end_date = (TextView) convertView.findViewById(R.id.tv_voucher_t_end_date);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The amount is shown with ".00" appended, so "50" shows as "50.00". A missing key throws
		// on toString.
		vh.voucher_t_desc.setText(home_list.get(position).get("voucher_t_desc").toString()+".00");//代金券订单金额
		
		 String date = getdate(home_list.get(position).get("voucher_t_end_date").toString());//失效时间
		vh.voucher_t_end_date.setText("有效时间至"+date);
		return convertView;
	}
	/**
	 * Three zeros are appended to turn seconds into milliseconds, so "86400" becomes 86400000, one
	 * day after the epoch, formatted in the default time zone. Input that is not a number makes
	 * parseLong throw NumberFormatException. A new formatter is built on each call, so no
	 * SimpleDateFormat instance is shared.
	 */
	public String getdate(String tt) {
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd"); //设置Date格式
		
		Date data = new Date(Long.parseLong(tt+"000"));  //秒级时间戳补足为毫秒
		return simple.format(data); //即为所得到的日期的值

	}
	
	public static class ViewHolder {
		TextView voucher_t_desc;
		TextView voucher_t_end_date;
	}

}
