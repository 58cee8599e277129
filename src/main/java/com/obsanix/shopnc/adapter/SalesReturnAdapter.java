/*
 * Binds each SalesReturn in a list to a recycled row showing the goods image, store name, a
 * refund-state label, goods name, buyer message and reason, plus an action view that shows for
 * only one combination of seller, return and goods state. getView fills a ViewHolder cached in the
 * row's tag, or reuses it, and then rewrites every field for the current position. Clicking the
 * action view starts ReturnInfoActivity with the row's refund id as the "return_id" extra. The
 * list is held by reference, so changes to it show only after the adapter is notified.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.activity.ReturnInfoActivity;
import com.obsanix.shopnc.entity.SalesReturn;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SalesReturnAdapter extends BaseAdapter {
	private Context context;
	private List<SalesReturn> lrlist;
	/**
	 * Joined to each item's goods_image by plain string concatenation, so goods_image is read as a
	 * path under this directory.
	 */
	private String imageUrl="http://www.shop.example/data/upload/shop/store/goods/1/";
	public SalesReturnAdapter(Context context,List<SalesReturn> lrlist) {
		this.context=context;
		this.lrlist=lrlist;
	}
	@Override
	public int getCount() {
		return lrlist.size();
	}

	@Override
	public Object getItem(int position) {
		return lrlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// On first use the row is inflated and its seven child views are cached in a ViewHolder. A
		// recycled row takes the holder from its tag and skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.salesreturn_item, null);
			vh = new ViewHolder();
			vh.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			vh.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			vh.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			vh.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			vh.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			vh.textView5 = (TextView) convertView
					.findViewById(R.id.textView5);
			vh.textView6 = (TextView) convertView
					.findViewById(R.id.textView6);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(imageUrl+lrlist.get(position).getGoods_image(),vh.imageView1, Application.getInstance().options);
		vh.textView1.setText(lrlist.get(position).getStore_name());		
		// refund_state "1", "2" and "3" map to processing, awaiting administrator and completed.
		// Any other value, including null, gets the unknown-state label, which also overwrites
		// text left from a recycled row.
		if("1".equals(lrlist.get(position).getRefund_state())){
			vh.textView2.setText("处理中");		
		}else if("2".equals(lrlist.get(position).getRefund_state())){
			vh.textView2.setText("待管理员处理");		
		}else if("3".equals(lrlist.get(position).getRefund_state())){
			vh.textView2.setText("已完成");		
		}else{
			vh.textView2.setText("未知状态");		
		}
		vh.textView3.setText(lrlist.get(position).getGoods_name());		
		vh.textView4.setText("退款说明："+lrlist.get(position).getBuyer_message());		
		vh.textView5.setText("退款原因："+lrlist.get(position).getReason_info());

		//退货退款状态----开始
		
		//获取参数
		String seller_state=lrlist.get(position).getSeller_state();//卖家处理退货申请状态：1为待处理，2为同意，3为不同意
		String return_type=lrlist.get(position).getReturn_type();
		String goods_state=lrlist.get(position).getGoods_state();//退货商品状态：1为待发货，2为待收货，3未收到
		
		//判断状态
		if("2".equals(seller_state) && "2".equals(return_type) && "1".equals(goods_state)){
			vh.textView6.setVisibility(View.VISIBLE);
		}else{
			vh.textView6.setVisibility(View.GONE);
		}
		
		
		
		// A new listener replaces the previous one on every bind. It captures position and reads
		// the item through getItem only at click time.
		vh.textView6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, ReturnInfoActivity.class);
				i.putExtra("return_id", ((SalesReturn) getItem(position)).getRefund_id());
				context.startActivity(i);
			}
		});
		//退货退款  ---结束
		return convertView;
	}

	/**
	 * Inner holder whose fields are filled once per inflated row and reused on every rebind.
	 */
	class ViewHolder {
		ImageView imageView1; 
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		TextView textView5;
		TextView textView6;
	}

	
	
}
