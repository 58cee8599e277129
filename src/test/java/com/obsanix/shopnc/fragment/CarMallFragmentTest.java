/*
 * Robolectric tests of the 车商城 tab, plus two helpers that other tab tests share: tab() launches
 * MainActivity through the splash and clicks a tab, and shownTab() finds the page now visible. The
 * test checks the banner dots. It checks that the category rows match the server's top-level
 * goods_class rows in order and match the cached goods_class array. It also checks that a row
 * opens GoodsListActivity for its category.
 */
package com.obsanix.shopnc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;
import com.obsanix.shopnc.XListView.XListView;
import com.obsanix.shopnc.activity.GoodsListActivity;
import com.obsanix.shopnc.activity.MainActivity;
import com.obsanix.shopnc.activity.SplashActivityTest;
import com.obsanix.shopnc.util.ACache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import shopserver.ShopServer;

public class CarMallFragmentTest extends ShopTestBase {

	/** The root of the tab page shown now (the other tabs' pages are hidden). */
	static View shownTab(MainActivity main) {
		ViewGroup content = (ViewGroup) main.findViewById(R.id.tab_content);
		// Returns the first visible child of tab_content and throws AssertionError when none is
		// visible.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				return content.getChildAt(i);
			}
		}
		throw new AssertionError("no tab shown");
	}

	static MainActivity tab(int tabId) throws Exception {
		MainActivity main = SplashActivityTest.launch().get();
		main.findViewById(tabId).performClick();
		settle();
		return main;
	}

	/** The server's top categories, in the order it gives them. */
	static List<String> topCategories() {
		List<String> out = new ArrayList<String>();
		// Top-level means gc_parent_id 0, kept in the order the database returns the rows.
		for (JSONObject c : ShopServer.db().where("goods_class", "gc_parent_id", "0")) {
			out.add(c.getString("gc_name"));
		}
		return out;
	}

	@Test
	public void carMallShowsItsBannersAndTheCategoriesAndARowOpensItsGoods() throws Exception {
		MainActivity main = tab(R.id.tab_rb_b);
		View page = shownTab(main);
		assertEquals("车商城", ((TextView) page.findViewById(R.id.title_back_text)).getText().toString());
		XListView list = (XListView) page.findViewById(R.id.lv);
		assertEquals(SplashActivityTest.serverBanners(2).size(),
				((ViewGroup) list.findViewById(R.id.point_group)).getChildCount());

		// The list adapter wraps the rows with headers and a footer, so counting the wrapped
		// adapter gives only the category rows.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			names.add(((TextView) rows.getView(i, null, list).findViewById(R.id.tv_gc_name)).getText().toString());
		}
		assertEquals(topCategories(), names);
		assertEquals(rows.getCount(), ACache.get(main).getAsJSONArray("goods_class").length());

		// The position counts the header rows and the id is the row index, so this is the fourth
		// category, 1077.
		list.performItemClick(null, list.getHeaderViewsCount() + 3, 3);
		Intent goods = nextStartedActivity();
		assertNotNull(goods);
		assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("1077", goods.getStringExtra("gc_id"));
		assertEquals("轮胎", goods.getStringExtra("gc_name"));
	}
}
