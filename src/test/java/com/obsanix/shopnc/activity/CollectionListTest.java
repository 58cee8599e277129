package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;

import java.util.Arrays;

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
}
