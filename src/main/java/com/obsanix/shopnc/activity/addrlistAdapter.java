/*
 * Shows a list of address rows, each a map of string fields, and gives each row a hidden bar with
 * edit and delete actions. In "st" mode the rows show store fields and the toggle icon is hidden;
 * any other mode shows a contact address. Tapping a row's icon opens its bar and closes the bar of
 * the row opened last, which is tracked in oldposition. Edit starts AddressEditActivity with the
 * row's fields as extras. Delete shows a wait indicator and passes the row's address_id to the
 * AddressList instance.
 */
package com.obsanix.shopnc.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.util.func;

import java.util.HashMap;
import java.util.List;

class addrlistAdapter extends BaseAdapter {
	List<HashMap<String, String>> mList;
	Context mContext;
	/**
	 * Mode flag. Only the exact value "st" selects store fields, and equals is called on the
	 * literal, so null also falls to address mode.
	 */
	String str;
	ListView listview;
	int selectposition = -1;
	/**
	 * Position of the row whose bar was opened most recently. It starts at 0 and changes only when
	 * a bar is opened, not when one is closed.
	 */
	int oldposition = 0;

	public addrlistAdapter(String str,List<HashMap<String, String>> mList,
			Context mContext,ListView l) {
		this.mList = mList;
		this.mContext = mContext;
		this.str=str;
		listview=l;
	}


	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the list attaches the row itself when it is returned.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_addrlist, null);
			holder.true_name = (TextView) convertView
					.findViewById(R.id.textView2);
			holder.area_info = (TextView) convertView
					.findViewById(R.id.textView4);
			holder.address = (TextView) convertView.findViewById(R.id.textView6);
			holder.mob_phone = (TextView) convertView.findViewById(R.id.textView8);
			holder.address_delete = (TextView) convertView.findViewById(R.id.address_delete);
			holder.address_edit = (TextView) convertView.findViewById(R.id.address_edit);
			holder.Bottom_linear = (LinearLayout) convertView.findViewById(R.id.Bottom_linear);
			holder.top_relat=(RelativeLayout) convertView.findViewById(R.id.top_relat);
			holder.imageView1=(ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if("st".equals(str)){
			holder.true_name.setText(mList.get(position).get("store_name"));
			holder.area_info.setText(mList.get(position).get("area_info"));
			holder.address.setText(mList.get(position).get("store_address"));
			holder.mob_phone.setText(mList.get(position).get("store_phone"));
			// With the icon gone, a store row has no control that can open its edit and delete
			// bar.
			holder.imageView1.setVisibility(View.GONE);
		}else{
			holder.true_name.setText(mList.get(position).get("true_name"));
			holder.area_info.setText(mList.get(position).get("area_info"));
			holder.address.setText(mList.get(position).get("address"));
			holder.mob_phone.setText(mList.get(position).get("mob_phone"));
		}
		// Every row starts closed: a recycled row may still have the bar opened for the row it
		// showed before.
		holder.Bottom_linear.setVisibility(View.GONE);
		// Toggles this row's edit and delete bar: if it is GONE, the bar is shown; if it is
		// VISIBLE, the bar is hidden.
		holder.imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout  lin = holder.Bottom_linear;
				if(lin.getVisibility()==View.GONE){                     
					holder.Bottom_linear.setVisibility(View.VISIBLE);
					holder.address_edit.setVisibility(View.VISIBLE);
					holder.address_delete.setVisibility(View.VISIBLE);

					// collapse the previously expanded row, if it is on screen: its child index in the
					// list is its position less the first visible position
					View old = parent.getChildAt(oldposition - listview.getFirstVisiblePosition());
					// The old row is closed only if it is a different row, the position is not
					// negative, and it is on screen. getChildAt returns null for an index outside
					// the visible children, so a scrolled-off row is skipped.
					if(oldposition!=position&&oldposition>=0&&old!=null){                                                
						// Relies on the row's root being a LinearLayout whose child at index 2 is
						// the bar.
						LinearLayout lin1 = (LinearLayout) ((LinearLayout)old).getChildAt(2);
						lin1.setVisibility(View.GONE);
					}
					oldposition=position;
				}else if(lin.getVisibility()==View.VISIBLE){
					holder.Bottom_linear.setVisibility(View.GONE);
					holder.address_edit.setVisibility(View.GONE);
					holder.address_delete.setVisibility(View.GONE);
				}
			}
		});
		holder.address_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,AddressEditActivity.class);
				// The extras always come from the address keys, whatever the mode, so
				// AddressEditActivity gets the contact fields of the tapped row.
				intent.putExtra("address_id", mList.get(position).get("address_id"));
				intent.putExtra("con_name", mList.get(position).get("true_name"));
				intent.putExtra("con_addr", mList.get(position).get("area_info"));
				intent.putExtra("addr_det",  mList.get(position).get("address"));
				intent.putExtra("con_phone", mList.get(position).get("mob_phone"));
				intent.putExtra("area_id", mList.get(position).get("area_id"));
				intent.putExtra("city_id",mList.get(position).get("city_id") );
				mContext.startActivity(intent);
			}
		});
		holder.address_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wait indicator is shown before the request. The row is read by its bound
				// position when the click happens, not when the row was bound.
				func.waitting(mContext);
				AddressList.getAddressListInstance().deleteAddr(mList.get(position).get("address_id"));
			}
		});
		return convertView;
	}

	/**
	 * Holds the views found once for each inflated row, so recycled rows skip findViewById.
	 */
	public class ViewHolder{
		public TextView true_name,area_info,address,mob_phone,address_delete,address_edit;
		public TextView address_id,member_id,area_id,city_id,tel_phone,dlyp_id,is_default;
		public LinearLayout Bottom_linear;
		public RelativeLayout top_relat;
		ImageView imageView1;
	}	
}
