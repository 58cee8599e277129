/*
 * Tests the logged-in member's favourites list. A row shows name and price and opens the goods
 * detail screen. Deleting asks in a dialog and removes the favourite from both the server and the
 * screen. Two confirmed deletes each remove their own row. A delete of an entry already gone from
 * the server keeps the row and shows the server's message.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class CollectionListTest extends GoodsTestBase {

	private static ListView list(CollectionList a) {
		return (ListView) a.findViewById(R.id.collectlist);
	}

	@Test
	public void listsTheMembersFavouritesAndARowOpensTheGoods() {
		logIn("zhangsan");
		CollectionList a = start(CollectionList.class, new Intent());
		// The function bar is hidden on this screen.
		assertEquals(View.GONE, a.findViewById(R.id.func_relativelayout).getVisibility());
		assertEquals(Arrays.asList(Arrays.asList("米其林 浩悦 205/55R16", "￥:589.00")), rows(list(a)));
		tapRow(list(a), 0);
		assertEquals("125", assertStarted(GoodsDetailActivity.class).getStringExtra("goods_id"));
	}

	@Test
	public void deleteAsksFirstThenRemovesTheFavourite() {
		logIn("zhangsan");
		ShopServer.db().insert("favorites", "fav_id",
				new JSONObject().fluentPut("member_id", "1").fluentPut("goods_id", "130").fluentPut("fav_time", "1450000000"));
		CollectionList a = start(CollectionList.class, new Intent());
		// newest first
		assertEquals(Arrays.asList("双USB车载充电器", "米其林 浩悦 205/55R16"), names(list(a), 0));

		// Row 1 is the older favourite, goods 125. Declining leaves both favourites on the server.
		list(a).getAdapter().getView(1, null, list(a)).findViewById(R.id.collext_del).performClick();
		answerDialog(NO);
		settle();
		assertEquals(2, ShopServer.db().where("favorites", "member_id", "1").size());

		list(a).getAdapter().getView(1, null, list(a)).findViewById(R.id.collext_del).performClick();
		answerDialog(YES);
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("双USB车载充电器"), names(list(a), 0));
		assertEquals(1, ShopServer.db().where("favorites", "member_id", "1").size());
		assertEquals("130", ShopServer.db().find("favorites", "member_id", "1").getString("goods_id"));
	}

	@Test
	public void twoDeletesConfirmedBeforeTheRefreshRemoveTheirOwnRowsAndARefusedOneNone() {
		logIn("zhangsan");
		for (String g : new String[] { "130", "131" }) {
			// These two have no fav_time, so the test reads their order from the screen rather
			// than assuming it.
			ShopServer.db().insert("favorites", "fav_id", new JSONObject().fluentPut("member_id", "1").fluentPut("goods_id", g));
		}
		CollectionList a = start(CollectionList.class, new Intent());
		ListView l = list(a);
		List<String> shown = names(l, 0);
		// Both row views are built before any delete, so the second click uses a view made from
		// the three-row list.
		View first = l.getAdapter().getView(0, null, l), second = l.getAdapter().getView(1, null, l);
		first.findViewById(R.id.collext_del).performClick();
		answerDialog(YES);
		second.findViewById(R.id.collext_del).performClick();
		settle(); // the first delete is done while the second one asks
		answerDialog(YES);
		settle();
		// Of the three rows shown, the first two are deleted. Only the third remains, and the
		// server's remaining favourite is goods 125.
		assertEquals(shown.subList(2, 3), names(l, 0));
		assertEquals("125", ShopServer.db().find("favorites", "member_id", "1").getString("goods_id"));

		// one already gone on the server stays, with the server's word
		ShopServer.db().table("favorites").clear();
		l.getAdapter().getView(0, null, l).findViewById(R.id.collext_del).performClick();
		answerDialog(YES);
		settle();
		assertEquals("收藏不存在", ShadowToast.getTextOfLatestToast());
		// The row stays because the server refused the delete.
		assertEquals(shown.subList(2, 3), names(l, 0));
	}
}
