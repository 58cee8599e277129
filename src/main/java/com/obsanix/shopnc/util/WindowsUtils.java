/*
 * Builds a drop-down list from GoodsNameAndId items, such as the city and sort lists made by
 * Constant, and anchors it under a view. The listener receives only a position, so callers map it
 * back to their own list. For lists from Constant, position 0 is the item whose gc_id is "1". Each
 * call makes a new popup and a new adapter.
 */
package com.obsanix.shopnc.util;

import java.util.List;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.entity.GoodsNameAndId;
import com.obsanix.shopnc.imp.OnStringItemClickListener;

/** 弹出窗口 */
public class WindowsUtils {

	/**
	 * Shows the names (gc_name) of the items in a list just below the anchor, as wide as the
	 * anchor. A tap closes the popup and gives the item's position to the listener; a tap outside
	 * only closes it.
	 */
	public static void showStringListPopupWindow(View anchor,
			final List<GoodsNameAndId> items, final OnStringItemClickListener listener) {
		final Context context = anchor.getContext();
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.popup_window_listview_with_bg, null);
		ListView listView = (ListView) contentView.findViewById(R.id.lv_pw_with_bg);
		// The width is read from the anchor at call time, so the anchor must already be laid out.
		// Before layout getWidth() is 0. The final true makes the popup focusable, so it takes
		// touches and the back key.
		final PopupWindow popupWindow = new PopupWindow(contentView, anchor.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background, even a fully transparent one, is set so that the outside-touch setting
		// below can close the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled: a reused convertView keeps its layout, and only its text is
				// reset.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_common_string, parent, false);
				}
				TextView text = (TextView) convertView.findViewById(R.id.text_item);
				text.setText(items.get(position).getGc_name());
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup closes first, then the listener gets the position. The item id equals
				// the position through getItemId.
				popupWindow.dismiss();
				listener.onStringItemClick(position);
			}
		});
		popupWindow.showAsDropDown(anchor);
	}
}
