/*
 * Shows a list of delivery-tracking text lines and marks the first row with a different text color
 * and icon from the rest. getView reuses rows through a ViewHolder kept in each row's tag. It then
 * rewrites the text, turning each "&nbsp;&nbsp;" into a line break and removing double quotes.
 * getCount returns 0 for a null or empty list, so an adapter built with null shows nothing.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.shopnc.R;

import java.util.List;

public class SearchDeliverAdapter extends BaseAdapter{
	private Context context ;
	private List<String> list ;
	private int wmHeight;
	private int wmWidth ;
	/**
	 * Holds the holder of whichever row was bound last. It is reassigned on every getView call, so
	 * it only has meaning inside that call.
	 */
	private ViewHolder holder ;
	public SearchDeliverAdapter (Context mcontext,List<String> mList){
		context = mcontext ;
		list = mList ;
		// The default display's height and width are read once, at construction.
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		wmHeight = wm.getDefaultDisplay().getHeight();
		wmWidth = wm.getDefaultDisplay().getWidth();
	}
	/**
	 * viewHolder-优化listveiw
	 */
	private static class ViewHolder{
		public TextView tv_search_info ;
		public ImageView icon ;
	}
	@Override
	public int getCount() {
		return (list != null && list.size()>0) ? list.size() : 0 ;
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
		Log.i("deng", "物流信息=="+position);
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_search_deliver, null);
			holder = new ViewHolder() ;
			holder.tv_search_info = (TextView)convertView.findViewById(R.id.tv_search_info);
			holder.icon = (ImageView)convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the color and the icon, so a recycled first row does not keep its
		// highlight when it is rebound to another position.
		if(position == 0){
			holder.tv_search_info.setTextColor(Color.parseColor("#33D2B2"));
			holder.icon.setImageResource(R.drawable.yuans);
		}else{
			holder.tv_search_info.setTextColor(Color.parseColor("#ACACAC"));
			holder.icon.setImageResource(R.drawable.radiobutton_nm);
		}
		// Each "&nbsp;&nbsp;" pair becomes a line break, and double quotes are removed. For
		// example, "a&nbsp;&nbsp;\"b\"" shows as "a" and "b" on two lines.
		holder.tv_search_info.setText(list.get(position).replace("&nbsp;&nbsp;", "\n").replace("\"", ""));
		
		return convertView;
	}
}
