/*
 * Starts the replace-goods screen with an empty Intent. Checks its title, that its list holds a
 * ReplaceGoodsAdapter, that the list has no rows, and that the back control finishes the screen.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.adapter.ReplaceGoodsAdapter;

import org.junit.Test;

public class CanReplaceCommodityActivityTest extends GoodsTestBase {

	@Test
	public void showsItsTitleAndTheAdaptersListAndBackCloses() {
		// nothing in the app starts it
		CanReplaceCommodityActivity a = start(CanReplaceCommodityActivity.class, new Intent());
		assertEquals("可更换商品", text(a, R.id.title_back_text));
		ListView lv = (ListView) a.findViewById(R.id.replace_goods_xlistview);
		// The ListView wraps its adapter in a HeaderViewListAdapter because header or footer views
		// are added, so the check unwraps it first.
		assertTrue(((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() instanceof ReplaceGoodsAdapter);
		assertEquals(0, rows(lv).size());
		a.findViewById(R.id.title_back_click).performClick();
		assertTrue(a.isFinishing());
	}
}
