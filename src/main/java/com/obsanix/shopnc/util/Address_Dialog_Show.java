package com.obsanix.shopnc.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.entity.Address;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Region picker: three lists side by side, province, city and district, each loaded from the
 * shop's area list when the level above is picked. Picking a district closes the dialog. The
 * caller reads the picked ids once the dialog is dismissed; a level not picked reads null.
 */
@SuppressLint("HandlerLeak")
public class Address_Dialog_Show {
	private Context context;
	private AlertDialog alert;
	private ListView province_listview, city_listview, district_listview;
	private View dialog_address_wait;
	private List<Address> provincelist = new ArrayList<Address>();
	private List<Address> citylist = new ArrayList<Address>();
	private List<Address> districtlist = new ArrayList<Address>();
	private String province_id, city_id, district_id;

	public Address_Dialog_Show(Context context) {
		this.context = context;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getDistrict_id() {
		return district_id;
	}

	/**
	 * Shows the picker, starts loading the provinces and returns the dialog, so that the caller
	 * can listen for its dismissal.
	 */
	public AlertDialog InitView() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_address_list, null);
		province_listview = (ListView) view.findViewById(R.id.province_listview);
		city_listview = (ListView) view.findViewById(R.id.city_listview);
		district_listview = (ListView) view.findViewById(R.id.district_listview);
		dialog_address_wait = view.findViewById(R.id.dialog_address_wait);
		province_listview.setAdapter(new AreaAdapter(provincelist));
		city_listview.setAdapter(new AreaAdapter(citylist));
		district_listview.setAdapter(new AreaAdapter(districtlist));

		province_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A new province drops the city and district picked under the old one.
				province_id = provincelist.get(position).getArea_id();
				city_id = null;
				district_id = null;
				citylist.clear();
				districtlist.clear();
				((BaseAdapter) city_listview.getAdapter()).notifyDataSetChanged();
				((BaseAdapter) district_listview.getAdapter()).notifyDataSetChanged();
				getArea(province_id, 2);
			}
		});
		city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				city_id = citylist.get(position).getArea_id();
				district_id = null;
				districtlist.clear();
				((BaseAdapter) district_listview.getAdapter()).notifyDataSetChanged();
				getArea(city_id, 3);
			}
		});
		district_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				district_id = districtlist.get(position).getArea_id();
				alert.dismiss();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择地区");
		builder.setView(view);
		alert = builder.show();
		getArea("", 1);
		return alert;
	}

	/**
	 * Loads the areas under area_id ("" gives the provinces) on a worker thread; mhandler fills
	 * the list of the level, 1 province, 2 city or 3 district. A failed call leaves the list as it
	 * was.
	 */
	private void getArea(final String area_id, final int level) {
		dialog_address_wait.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("key", ""));
				map.put("area_id", area_id);
				List<Address> areas = null;
				try {
					JSONObject json = new HttpUtils(context).lianJie(Constant.address_list, map);
					if (json != null) {
						areas = JSON.parseArray(json.getJSONObject("datas").getString("area_list"), Address.class);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = mhandler.obtainMessage(level, areas);
				mhandler.sendMessage(msg);
			}
		}).start();
	}

	Handler mhandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			dialog_address_wait.setVisibility(View.GONE);
			if (msg.obj == null) {
				return;
			}
			List<Address> areas = (List<Address>) msg.obj;
			List<Address> target;
			ListView listview;
			if (msg.what == 1) {
				target = provincelist;
				listview = province_listview;
			} else if (msg.what == 2) {
				target = citylist;
				listview = city_listview;
			} else {
				target = districtlist;
				listview = district_listview;
			}
			target.clear();
			target.addAll(areas);
			((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
		}
	};

	/**
	 * One text row per area name.
	 */
	class AreaAdapter extends BaseAdapter {
		private List<Address> areas;

		AreaAdapter(List<Address> areas) {
			this.areas = areas;
		}

		@Override
		public int getCount() {
			return areas.size();
		}

		@Override
		public Object getItem(int position) {
			return areas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = (TextView) convertView;
			if (text == null) {
				text = new TextView(context);
				text.setPadding(10, 15, 0, 15);
				text.setGravity(Gravity.CENTER_VERTICAL);
				text.setTextSize(16.0f);
			}
			text.setText(areas.get(position).getArea_name());
			return text;
		}
	}
}
