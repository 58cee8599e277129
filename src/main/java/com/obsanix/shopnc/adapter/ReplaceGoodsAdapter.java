/*
 * Binds rows of replacement goods, each a map of text fields, to a list. The list is created with
 * the adapter and held privately. getView inflates a row when none is recycled, keeps its image
 * and two text views in a ViewHolder, and binds goods_image_url, goods_name and goods_num. The
 * image is loaded by Universal Image Loader with the app's shared options.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 可更换商品: the goods that can replace an item, one row each with the goods image, name and
 * quantity. The adapter keeps its own list; the shop has no call that fills it, so the list
 * starts and stays empty.
 */
public class ReplaceGoodsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Created here rather than passed in, so the adapter shares no list with its caller.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	public ReplaceGoodsAdapter(Context context) {
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_replace_goods_item, parent, false);
			vh = new ViewHolder();
			vh.async_imageview_game_head = (ImageView) convertView.findViewById(R.id.async_imageview_game_head);
			vh.tv_goodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
			vh.activity_replace_num = (TextView) convertView.findViewById(R.id.activity_replace_num);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> goods = list.get(position);
		// Rebinding a recycled row starts a new load for the same ImageView, and the loader keeps
		// only the latest request for it.
		ImageLoader.getInstance().displayImage(goods.get("goods_image_url"), vh.async_imageview_game_head, Application.getInstance().options);
		vh.tv_goodsname.setText(goods.get("goods_name"));
		// The quantity is prefixed with x: goods_num "2" shows "x2".
		vh.activity_replace_num.setText("x" + goods.get("goods_num"));
		return convertView;
	}

	class ViewHolder {
		ImageView async_imageview_game_head;
		TextView tv_goodsname;
		TextView activity_replace_num;
	}
}
