/*
 * Binds goods rows, given as maps of string fields, to a layout with name, price, struck-through
 * market price, sales count and image. The holder is cached on each inflated row's tag. The image
 * loads from goods_image_url through the shared ImageLoader, or a bundled drawable is shown
 * instead.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class CleanCarAdapter extends BaseAdapter{

	private List<HashMap<String, String>> list;
	private Context context;
	private ViewHolder holder;
	public DisplayImageOptions options;

	public CleanCarAdapter(Context mcontext,List<HashMap<String, String>> mList){
		context=mcontext;
		list=mList;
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
	
	StringBuilder str;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.listview_clean_car_item1, null);
			holder=new ViewHolder();
			holder.name=(TextView) convertView.findViewById(R.id.gc_name1);
			holder.goods_price=(TextView) convertView.findViewById(R.id.goods_price);
			holder.goods_marketprice=(TextView) convertView.findViewById(R.id.goods_marketprice);
			holder.image=(ImageView) convertView.findViewById(R.id.icon);
			holder.goods_salenum=(TextView) convertView.findViewById(R.id.goods_salenum);
			holder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);	
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Each value is read by key and toString is called on it, so every key used here must be
		// in each row's map.
		holder.name.setText(list.get(position).get("goods_name").toString());
		
		str = new StringBuilder();
		// The full-width yen sign comes before the price; price "25" shows "￥25".
		str.append("￥").append(list.get(position).get("goods_price").toString());
		holder.goods_price.setText(str);
		
		str = new StringBuilder();
		str.append("￥").append(list.get(position).get("goods_marketprice").toString());
		// Strike-through is set on every bind, because a row may be recycled.
		holder.goods_marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.goods_marketprice.setText(str);
		
		// The sale count is shown with a fixed suffix.
		holder.goods_salenum.setText(list.get(position).get("goods_salenum").toString()+"单");
		
		// Only an empty goods_image triggers the placeholder. Otherwise the image is loaded from
		// the separate goods_image_url key.
		if(list.get(position).get("goods_image").equals("")){
			holder.image.setImageResource(R.drawable.iamgetest01);
		}else{
			ImageLoader.getInstance().displayImage(list.get(position).get("goods_image_url"), holder.image,Application.getInstance().options);
		}
		return convertView;
	}

	private static class ViewHolder{
		public TextView name,instance,live_store_address,goods_marketprice,goods_price,goods_salenum,evaluation_good_star;
		public ImageView image;
		public RatingBar ratingbar;
	}
}
