/*
 * Lists the car types of one brand and series and, when one is chosen, opens CheckMaintainProduct
 * with a text description of the vehicle and finishes the host activity. setLoadData stores the
 * brand and series, hides the list behind a progress view and starts getCarVersionData. That
 * thread fills cartypelist and posts message 102, and mhandler then shows the list on the main
 * thread. The views are looked up in onActivityCreated, so setLoadData relies on that method
 * having run first.
 */
package com.obsanix.shopnc.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.activity.CheckMaintainProduct;
import com.obsanix.shopnc.adapter.CarSeriesAndVersionAdapter;
import com.obsanix.shopnc.entity.CarModel;
import com.obsanix.shopnc.entity.CarType;
import com.obsanix.shopnc.entity.SortModel;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class CarVersionFragment extends Fragment {
	public ListView cartype_list;
	/**
	 * 车型list
	 */
	private List<CarType> cartypelist;
	/**
	 * The series chosen earlier; its name goes into both the request and the vehicle description.
	 */
	private CarModel carmodel;
	/**
	 * 车系Banner class
	 */
	private SortModel sortmodel;
	private CarSeriesAndVersionAdapter csava;
	LinearLayout progress_lin;

	/**
	 * The first result creates and attaches the adapter; later results refill it and call
	 * notifyDataSetChanged so the list redraws.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 102) {
				if (csava == null) {
					csava = new CarSeriesAndVersionAdapter(getActivity());
					csava.setCarVersionData(cartypelist);
					cartype_list.setAdapter(csava);
				} else {
					csava.setCarVersionData(cartypelist);
					csava.notifyDataSetChanged();
				}
				progress_lin.setVisibility(View.GONE);
				cartype_list.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cartype_list = (ListView) getActivity()
				.findViewById(R.id.cartype_list);
		progress_lin = (LinearLayout) getActivity().findViewById(
				R.id.progress_lin);
		cartype_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// Builds vehicle_type from brand, series and type names joined by single spaces,
				// so brand "A", series "B" and type "C" give "A B C". Mileage and buy date are
				// sent as empty strings.
				String carbandname = sortmodel.getName();
				String carseriesname = carmodel
						.getModel_name();
				String cartypename = cartypelist.get(position)
						.getType_name();
				Intent intent = new Intent(getActivity(),
						CheckMaintainProduct.class);
				intent.putExtra("vehicle_type",
						carbandname + " " + carseriesname + " " + cartypename);
				intent.putExtra("vehicle_mileage", "");
				intent.putExtra("buy_date", "");
				intent.putExtra("bannerimg", sortmodel.getNameimage());
				startActivity(intent);
				// Finishing the host activity removes this picker from the back stack, so Back on
				// the next screen does not return here.
				getActivity().finish();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cartypefragment, container, false);
	}

	public void setLoadData(SortModel sortmodel, CarModel carmodel) {
		this.carmodel = carmodel;
		this.sortmodel = sortmodel;
		progress_lin.setVisibility(View.VISIBLE);
		cartype_list.setVisibility(View.GONE);
		getCarVersionData();
	}

	/**
	 * Sends carBrand and carSeries as parameters and parses the carTypeList array under datas into
	 * CarType objects. On a network or JSON error the exception is printed and no message is
	 * posted, so the progress view stays shown.
	 */
	private void getCarVersionData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("carBrand", sortmodel.getName());
				map.put("carSeries", carmodel.model_name);
				try {
					HttpUtils lianjie = new HttpUtils(getActivity());
					JSONObject obj = lianjie.getResponseForGetAndParam(
							Constant.car_type, map);
					cartypelist = new ArrayList<CarType>();
					cartypelist = JSON.parseArray(
							obj.getJSONObject("datas").getString("carTypeList"),
							CarType.class);
					mhandler.sendEmptyMessage(102);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
