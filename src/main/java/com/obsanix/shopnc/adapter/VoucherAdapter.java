/*
 * Lists exchangeable vouchers and starts an exchange from each row's button. getView binds the
 * Voucher at the position into a cached ViewHolder, formats price, limit and end date, and sets a
 * fresh click listener each time. A click sends key and vid to VoucherActivity's getData, so the
 * buttons work only while a VoucherActivity instance exists. setVoucherList appends pages into the
 * list given to the constructor.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.activity.VoucherActivity;
import com.obsanix.shopnc.entity.Voucher;
import com.obsanix.shopnc.util.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠券: the vouchers that points can be exchanged for. Each row shows the voucher, its store
 * and end date, and a button that exchanges it through VoucherActivity, whose handler shows the
 * outcome.
 */
public class VoucherAdapter extends BaseAdapter {
	private Context context;
	private List<Voucher> list;

	public VoucherAdapter(Context context, List<Voucher> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Adds the next page after the rows already shown.
	 */
	public void setVoucherList(List<Voucher> list) {
		// Appends into the list passed to the constructor, so the caller's list changes too and
		// must support addAll; an empty page only redraws.
		this.list.addAll(list);
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.voucher_item, parent, false);
			vh = new ViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.price = (TextView) convertView.findViewById(R.id.price);
			vh.tv_voucher_t_desc = (TextView) convertView.findViewById(R.id.tv_voucher_t_desc);
			vh.store_name = (TextView) convertView.findViewById(R.id.store_name);
			vh.tv_voucher_t_end_date = (TextView) convertView.findViewById(R.id.tv_voucher_t_end_date);
			vh.check = (TextView) convertView.findViewById(R.id.check);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final Voucher voucher = list.get(position);
		vh.title.setText(voucher.getVoucher_t_title());
		// Example: price "10" and limit "100" give "¥10  满100元可用".
		vh.price.setText("¥" + voucher.getVoucher_t_price() + "  满" + voucher.getVoucher_t_limit() + "元可用");
		vh.tv_voucher_t_desc.setText(voucher.getVoucher_t_desc());
		vh.store_name.setText(voucher.getVoucher_t_storename());
		// The end date comes in unix seconds.
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		// Appending "000" multiplies the seconds by 1000 as text, so "1500000000" becomes
		// 1500000000000 milliseconds. The date is then formatted in the device's default time
		// zone, and a null or non-numeric value makes parseLong throw.
		vh.tv_voucher_t_end_date.setText("有效时间至" + simple.format(new Date(Long.parseLong(voucher.getVoucher_t_end_date() + "000"))));
		vh.check.setText(voucher.getVoucher_t_points() + "积分兑换");
		// The listener is replaced on every bind and captures the final voucher, so a recycled
		// button always exchanges the voucher now shown in its row.
		vh.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reply reaches VoucherActivity's handler, which toasts 兑换成功; a refusal
				// comes back as datas.error, which HttpUtils shows.
				HashMap<String, String> map = new HashMap<String, String>();
				// key is read from the VoucherActivity instance at click time, not when the row
				// was bound.
				map.put("key", VoucherActivity.getInstance().key);
				map.put("vid", voucher.getVoucher_t_id());
				VoucherActivity.getInstance().getData(Constant.voucher_exchange, map);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView price;
		TextView tv_voucher_t_desc;
		TextView store_name;
		TextView tv_voucher_t_end_date;
		TextView check;
	}
}
