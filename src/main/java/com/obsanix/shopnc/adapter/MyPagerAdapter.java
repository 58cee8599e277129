/*
 * Supplies banner pages to a ViewPager from a fixed set of ImageViews, cycling through them so
 * paging never reaches an end. setImageViewlist must be called before any page is created.
 * setImagelist supplies the Banner image URLs.
 */
package com.obsanix.shopnc.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obsanix.shopnc.Application;
import com.obsanix.shopnc.entity.Banner;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

	List<ImageView> imageviewList;
	List<Banner> imageList;

	public void setImageViewlist(List<ImageView> imageviewList) {
		this.imageviewList = imageviewList;
	}

	public void setImagelist(List<Banner> imageList) {
		this.imageList = imageList;
	}

	@Override
	public int getCount() {
		// The count makes the pager effectively endless, and positions are mapped back with
		// modulo. For example, with 3 banners, position 7 shows banner 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object o = null;
		try {
		if (imageList != null && imageList.size() > 0) {

			ImageLoader.getInstance().displayImage(
					imageList.get(position % imageList.size()).getImg(),
					imageviewList.get(position % imageviewList.size()),
					Application.getInstance().options);

		} 
			imageviewList.get(position % imageviewList.size());
			container.addView(imageviewList.get(position % imageviewList.size()));
			o = imageviewList.get(position % imageviewList.size());
		
		} catch (Exception e) {
			// On any failure the exception is printed and null is returned as the page key.
			e.printStackTrace();
			}
		return o;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself, so an identity check matches a page to its
		// view.
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
