/*
 * Binds the coupon list to rows that show the coupon image, loaded asynchronously, plus the store
 * name, title, description, price and validity range. The adapter keeps the caller's list
 * reference rather than a copy, so getCount follows that list's current size.
 */
package com.obsanix.shopnc.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.entity.DiscountCoupon;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

class DiscountCouponAdapter extends BaseAdapter {
	private Context context;

	private List<DiscountCoupon> discountCouponlist;

	public DiscountCouponAdapter(Context context,
			List<DiscountCoupon> discountCouponlist) {
		super();
		this.context = context;
		this.discountCouponlist = discountCouponlist;
	}

	@Override
	public int getCount() {
		return discountCouponlist.size();
	}

	@Override
	public Object getItem(int position) {
		return discountCouponlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Rows are inflated once and their child views cached in a ViewHolder tag. Recycled rows
		// reuse the holder, so every field is set again below to overwrite the previous coupon's
		// data.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.discountcoupon_item, parent, false);
			
			 vh = new ViewHolder();
			
			vh.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
			
			vh.TextView01=(TextView)convertView.findViewById(R.id.TextView01);
			vh.TextView02=(TextView)convertView.findViewById(R.id.TextView02);

			
			vh.textView1=(TextView)convertView.findViewById(R.id.textView1);
			vh.textView2=(TextView)convertView.findViewById(R.id.textView2);
			vh.textView3=(TextView)convertView.findViewById(R.id.textView3);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// The image is loaded through the shared ImageLoader with the application's display
		// options.
		ImageLoader.getInstance().displayImage(
				discountCouponlist.get(position).getVoucher_t_customimg(),
				vh.imageView1,Application.getInstance().options);

		vh.textView1.setText(discountCouponlist.get(position).getStore_name());
		
		vh.TextView02.setText( discountCouponlist.get(position).getVoucher_title());
		
		vh.TextView01.setText(discountCouponlist.get(position).getVoucher_desc());
		
		vh.textView3.setText(discountCouponlist.get(position).getVoucher_price());
		// Formats both ends as year-month-day hour:minute in the device's default time zone.
		SimpleDateFormat simple=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		
		// 时间戳为秒，补齐为毫秒
		String starttime = simple.format(new Date(Long.parseLong(discountCouponlist.get(position).getVoucher_start_date()+"000")));
		// Example: a stored value of 1500000000 becomes 1500000000000 ms before formatting; the
		// value must be numeric, or parseLong throws.
		String endtime = simple.format(new Date(Long.parseLong(discountCouponlist.get(position).getVoucher_end_date()+"000")));
		
		vh.textView2.setText(starttime+" ~ "+endtime);
		return convertView;
	}

	/**
	 * Caches a row's views so getView skips findViewById for recycled rows.
	 */
	class ViewHolder {
		ImageView imageView1;
		TextView TextView01;
		TextView TextView02;
		TextView textView1;
		TextView textView2;
		TextView textView3;
	}

}
