/*
 * Backs an alphabetical list of SortModel rows and answers the side bar's letter lookups. getView
 * binds each row and asks getSectionForPosition and getPositionForSection whether the row is the
 * first of its letter, which decides whether its letter heading shows. getPositionForSection scans
 * from the top, so both the heading rule and a side bar jump rely on the caller's sort keeping
 * rows of the same letter together. updateListView swaps in another list and redraws.
 */
package com.obsanix.shopnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.entity.SortModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A-Z list of car brands, sorted by the caller. Each row shows the brand logo and name; the first
 * row of each letter also shows the letter as a heading. A section is the letter's char, as the
 * side bar hands it over.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private List<SortModel> list;

	public SortAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Shows another list, for example the rows a filter kept.
	 */
	public void updateListView(List<SortModel> list) {
		// The new list replaces the old one by reference; the old list is no longer read.
		this.list = list;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item, parent, false);
			vh = new ViewHolder();
			vh.catalog = (TextView) convertView.findViewById(R.id.catalog);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.car_banner_img = (ImageView) convertView.findViewById(R.id.car_banner_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		SortModel model = list.get(position);
		// A heading shows only on the first row of its letter. With letters A, A, B: row 1 gives
		// section 'A', whose first row is 0, so its heading hides; row 2 gives 'B', first found at
		// 2, so its heading shows.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			vh.catalog.setVisibility(View.VISIBLE);
			vh.catalog.setText(model.getSortLetters());
		} else {
			vh.catalog.setVisibility(View.GONE);
		}
		vh.title.setText(model.getName());
		ImageLoader.getInstance().displayImage(model.getNameimage(), vh.car_banner_img, Application.getInstance().options);
		return convertView;
	}

	/**
	 * The letter char of the row at position.
	 */
	@Override
	public int getSectionForPosition(int position) {
		// The char is returned widened to int, so 'B' becomes 66; an empty sort letter makes
		// charAt throw.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * The first row whose letter is section, or -1 when no row has it.
	 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan on every call, and getView calls it for each row bound, so the cost grows
		// with the list length.
		for (int i = 0; i < getCount(); i++) {
			// The letter is upper-cased before the compare, so an upper-case section char matches
			// rows stored in either case.
			char firstChar = list.get(i).getSortLetters().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	class ViewHolder {
		TextView catalog;
		TextView title;
		ImageView car_banner_img;
	}
}
