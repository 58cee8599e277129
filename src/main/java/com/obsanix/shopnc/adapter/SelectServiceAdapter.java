/*
 * Binds a list of ServiceGoodsList beans to rows showing image, name, price and store address.
 * getView inflates a row only when none is recycled, hides its check view once, and caches the
 * four bound views in a ViewHolder on the tag. Binding reads the bean's getters at the position.
 * The image is loaded through Universal Image Loader with the app's shared options, and the list
 * is held by reference, so the caller's changes show after notifyDataSetChanged.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.entity.ServiceGoodsList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A store's goods of one service (car wash, beauty or maintenance): image, name, price and the
 * store address. A tap on a row is the screen's own; the row's order button is not used here.
 */
public class SelectServiceAdapter extends BaseAdapter {
	private Context context;
	private List<ServiceGoodsList> list;

	public SelectServiceAdapter(Context context, List<ServiceGoodsList> list) {
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_select_service_item, parent, false);
			vh = new ViewHolder();
			vh.goodslist_image = (ImageView) convertView.findViewById(R.id.goodslist_image);
			vh.goodslist_name = (TextView) convertView.findViewById(R.id.goodslist_name);
			vh.goodslist_price = (TextView) convertView.findViewById(R.id.goodslist_price);
			vh.goodslist_addr = (TextView) convertView.findViewById(R.id.goodslist_addr);
			// Hidden once, at inflation: a row reused later comes from this adapter and still has
			// the view hidden, so no bind has to repeat this.
			convertView.findViewById(R.id.check).setVisibility(View.GONE);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ServiceGoodsList goods = list.get(position);
		ImageLoader.getInstance().displayImage(goods.getGoods_image_url(), vh.goodslist_image, Application.getInstance().options);
		vh.goodslist_name.setText(goods.getGoods_name());
		// The price is shown as given after the yuan sign: "35.00" shows "¥35.00", with no
		// rounding or formatting.
		vh.goodslist_price.setText("¥" + goods.getGoods_price());
		vh.goodslist_addr.setText(goods.getLive_store_address());
		return convertView;
	}

	class ViewHolder {
		ImageView goodslist_image;
		TextView goodslist_name;
		TextView goodslist_price;
		TextView goodslist_addr;
	}
}
