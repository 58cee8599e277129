/*
 * Gives the same grid cells as GridViewAdapter, inflated from the car steward layout instead.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;

import com.obsanix.shopnc.R;

/**
 * 车管家九宫格: the home grid's cells (icon above title, titles[i] with imgRes[i]) in the car
 * butler's cell layout.
 */
public class CarButlerGridViewAdapter extends GridViewAdapter {

	public CarButlerGridViewAdapter(Context context, String[] titles, int[] imgRes) {
		super(context, titles, imgRes);
		// Takes effect because getView reads itemLayout only when it inflates a cell, after the
		// constructor has finished.
		itemLayout = R.layout.gridview_car_steward_item;
	}
}
