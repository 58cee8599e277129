/*
 * Shows the car series of one brand in a list under a banner header, loading them from the server
 * on a background thread. A caller passes the brand to setCarBanner, which shows its name and
 * image, swaps the list for a progress view and starts getCarSeriesData. That thread fills
 * carmodel and posts message 110, and mhandler then hands the list to the adapter on the main
 * thread. The views are looked up in onActivityCreated, so setCarBanner can only run after it.
 * Clicking a series passes it to SelectLoveCarActivity and adds its name to the title, and
 * clicking the header closes the panels.
 */
package com.obsanix.shopnc.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.activity.SelectLoveCarActivity;
import com.obsanix.shopnc.adapter.CarSeriesAndVersionAdapter;
import com.obsanix.shopnc.entity.CarModel;
import com.obsanix.shopnc.entity.SortModel;
import com.obsanix.shopnc.util.Constant;
import com.obsanix.shopnc.util.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class CarSeriesFragment extends Fragment {
	public ListView carseries_xlistview;
	/**
	 * 车系list
	 */
	public List<CarModel> carmodel;
	private LinearLayout carseries_header;
	private ImageView car_banner_img;
	private TextView title;
	/**
	 * 车系Banner class
	 */
	private SortModel carbanner;
	private CarSeriesAndVersionAdapter csava;
	private LinearLayout progress_lin;
	private float touchx;
	private float touchy;

	/**
	 * Bound to the looper of the thread that constructs the fragment. The first result creates and
	 * attaches the adapter, and later results only refill it.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 110) {
				progress_lin.setVisibility(View.GONE);
				if (csava != null) {
					csava.setCarSeriesData(carmodel);
				} else {
					csava = new CarSeriesAndVersionAdapter(getActivity());
					csava.setCarSeriesData(carmodel);
					carseries_xlistview.setAdapter(csava);
				}
				// The list was hidden by setCarBanner while loading and is shown again only here,
				// so when a request fails no message arrives and the progress view stays up.
				carseries_xlistview.setVisibility(View.VISIBLE);
			}
		}
	};;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		carseries_xlistview = (ListView) getActivity().findViewById(
				R.id.carseries_xlistview);
		car_banner_img = (ImageView) getActivity().findViewById(
				R.id.car_banner_img);
		title = (TextView) getActivity().findViewById(R.id.title);
		carseries_header = (LinearLayout) getActivity().findViewById(
				R.id.carseries_header);
		// Closes the version panel first, when it is visible, and then the series panel.
		carseries_header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SelectLoveCarActivity.getInstance().selectcar_version
						.getVisibility() == View.VISIBLE)
					SelectLoveCarActivity.getInstance().CloseAnimation(
							SelectLoveCarActivity.getInstance().selectcar_version,
							0);
				SelectLoveCarActivity.getInstance()
						.CloseAnimation(
								SelectLoveCarActivity.getInstance().selectcar_series,
								1);
			}
		});
		carseries_xlistview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {
						// Hands the clicked series to the activity and shows brand and series in
						// the title; for a brand "A" and a series "B" the title becomes "A B".
						SelectLoveCarActivity.getInstance().itemclick(
								carmodel.get(position));
						title.setText(carbanner.getName() + " "
								+ carmodel.get(position).model_name);
					}
				});
		// setCarBanner and mhandler both use progress_lin, so neither may run before this method
		// has set it.
		progress_lin = (LinearLayout) getActivity().findViewById(
				R.id.progress_lin);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.carseriesfragment, container, false);
	}

	/**
	 * 设置车系列表banner头
	 * 
	 * @param carbanner
	 */
	public void setCarBanner(SortModel carbanner) {
		// The banner is stored before the request starts, so both the worker thread and later item
		// clicks read this brand.
		this.carbanner = carbanner;
		title.setText(carbanner.getName());
		ImageLoader.getInstance().displayImage(carbanner.getNameimage(),
				car_banner_img, Application.getInstance().options);
		progress_lin.setVisibility(View.VISIBLE);
		carseries_xlistview.setVisibility(View.GONE);
		getCarSeriesData();
	}

	/**
	 * Requests the series with carBrand set to the banner name, parses the carSeriesList array
	 * under datas into CarModel objects with fastjson and signals mhandler with 110; network and
	 * JSON errors are only printed, so no message is sent for them.
	 */
	private void getCarSeriesData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("carBrand", carbanner.getName());
					HttpUtils lianjie = new HttpUtils(getActivity());
					JSONObject obj = lianjie.getResponseForGetAndParam(
							Constant.car_series, map);
					carmodel = new ArrayList<CarModel>();
					carmodel = JSON.parseArray(
							obj.getJSONObject("datas").getString("carSeriesList"),
							CarModel.class);
					mhandler.sendEmptyMessage(110);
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
