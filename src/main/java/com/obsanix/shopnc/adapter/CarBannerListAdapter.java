/*
 * Reuses SortAdapter unchanged for the car brand list, with its letter headings and section
 * lookup, under its own type name.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;

import com.obsanix.shopnc.entity.SortModel;

import java.util.List;

/**
 * The A-Z car brand list of the car details form; the rows are those of SortAdapter.
 */
public class CarBannerListAdapter extends SortAdapter {

	public CarBannerListAdapter(Context context, List<SortModel> list) {
		super(context, list);
	}
}
