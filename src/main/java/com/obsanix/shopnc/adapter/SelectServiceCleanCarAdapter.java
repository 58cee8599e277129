/*
 * Lists car-wash service goods, each a HashMap of string fields, showing an image, a price
 * prefixed with ¥, a name and a store address. Each row has a check view that opens
 * VerifyPaymentActivity for that row. The click passes clean=1, is_virtual=1 and the row's
 * goods_id as extras. addList appends a further batch of maps to the same list and notifies the
 * view, so getView runs again for the visible rows.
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
import com.obsanix.shopnc.activity.VerifyPaymentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 服务-洗车-提交处理类
 */
public class SelectServiceCleanCarAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list;
	/**
	 * Shared holder reference that is reassigned on each getView call; the click listeners never
	 * read it.
	 */
	private ViewHolder holder;
	private double Distance;
	public DisplayImageOptions options;
	
	public SelectServiceCleanCarAdapter(Context mcontext, List<HashMap<String, String>> mList) {
		context = mcontext;
		list = mList;
	}

	private static class ViewHolder {
		public ImageView goodslist_image;
		public TextView goodslist_price;
		public TextView goodslist_name;
		public TextView goodslist_addr;
		public TextView check;
		
	}

	@Override
	public int getCount() {
		// There is no null check, so a null list passed to the constructor throws here on the
		// first layout pass.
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
	public View getView(final int position, View convertView, ViewGroup parent) {	
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_select_service_item, null);
			holder = new ViewHolder();
			holder.goodslist_image = (ImageView)convertView.findViewById(R.id.goodslist_image);
			holder.goodslist_price = (TextView) convertView.findViewById(R.id.goodslist_price);
			holder.goodslist_name = (TextView)convertView.findViewById(R.id.goodslist_name);
			holder.goodslist_addr = (TextView)convertView.findViewById(R.id.goodslist_addr);
			holder.check = (TextView)convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every value is read by key from the row's map, and the image goes through the shared
		// ImageLoader with the application-wide display options.
		ImageLoader.getInstance().displayImage(list.get(position).get("goods_image_url"), holder.goodslist_image, Application.getInstance().options);
		holder.goodslist_price.setText("¥"+list.get(position).get("goods_price"));
		holder.goodslist_name.setText(list.get(position).get("goods_name"));
		holder.goodslist_addr.setText(list.get(position).get("live_store_address"));
		// The listener is replaced on every bind and captures position, so a click reads the map
		// at that index as the list stands at click time. A map without a goods_id key makes
		// toString throw.
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
					Intent intent =new Intent(context,VerifyPaymentActivity.class);
					intent.putExtra("clean", 1);
					intent.putExtra("goods_id", list.get(position).get("goods_id").toString());
					intent.putExtra("is_virtual", 1);
					context.startActivity(intent);
					System.out.println("结果：" + intent);
					
			}
		});
		return convertView;
	}

	/**
	 * 追加数据并刷新列表
	 * @param l 要追加的数据
	 */
	
	public void addList(List<HashMap<String, String>> l) {
		// 判断传递过来的数据是否包含list中的数据,不包含,list中追加数据;
		if (!list.containsAll(l)) {
			// The append is skipped only when every incoming map is already in the list (maps
			// compare by their entries). If only some are present, all of l is appended,
			// duplicates included. An empty l counts as contained, so nothing is added.
			list.addAll(l);
		}
		// Runs even when nothing was appended.
		notifyDataSetChanged();// getView再次被调用，所有view可见需要遍历所有的
	}
}
