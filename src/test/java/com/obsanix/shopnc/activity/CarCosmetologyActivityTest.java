/*
 * Tests the beauty goods list: its first page, opening a detail screen from a row, and recovering
 * from a failed first page on the next pull. Also checks that choosing a category or sort reloads
 * from page one, and that later pages keep the chosen sort. Server data is changed through
 * ShopServer.db() before the screen starts, because the screen requests its first page when it
 * starts.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class CarCosmetologyActivityTest extends GoodsTestBase {

	private static ListView list(CarCosmetologyActivity a) {
		return (ListView) a.findViewById(R.id.cosmetology_xlistview);
	}

	@Test
	public void listsBeautyGoodsAndARowOpensItsDetail() {
		// as the home grid's second item opens it: no extras
		CarCosmetologyActivity a = start(CarCosmetologyActivity.class, new Intent());
		assertEquals("美容", text(a, R.id.title_back_text));
		assertEquals(Arrays.asList("全车内饰除尘清洁", "空调深度灭菌除味", "漆面抛光修复", "全车打蜡", "镀晶套餐", "皮革座椅护理"),
				names(list(a), 0));
		// Row 2 is the third listed item, and its goods_id 117 is what the detail screen receives.
		tapRow(list(a), 2);
		assertEquals("117", assertStarted(GoodsDetailActivity.class).getStringExtra("goods_id"));
	}

	@Test
	public void aFailedFirstPageComesWithTheNextPull() {
		// a row the shop cannot read: it answers HTTP 500 until the row goes
		ShopServer.db().table("goods").add(0, null);
		CarCosmetologyActivity a = start(CarCosmetologyActivity.class, new Intent());
		assertEquals("服务器连接失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
		ShopServer.db().table("goods").remove(0);
		pullUp(list(a));
		settle();
		assertEquals(6, rows(list(a)).size());
	}

	@Test
	public void categoryAndSortStartAgainFromPageOneAndPagingKeepsTheSort() {
		// five more waxing goods, so that the category fills two pages
		for (int i = 1; i <= 5; i++) {
			// The copies of goods 118 keep its category. Their sale counts are 6 - i, so copies
			// 1..5 sell 5..1.
			JSONObject g = (JSONObject) ShopServer.db().find("goods", "goods_id", "118").clone();
			ShopServer.db().table("goods").add(g.fluentPut("goods_id", String.valueOf(200 + i))
					.fluentPut("goods_name", "打蜡体验" + i).fluentPut("goods_salenum", String.valueOf(6 - i)));
		}
		CarCosmetologyActivity a = start(CarCosmetologyActivity.class, new Intent());
		loadMore(list(a));
		settle();
		// 6 originals plus 5 copies gives 11 rows once the second page arrives.
		assertEquals(11, rows(list(a)).size());

		a.findViewById(R.id.button03).performClick();
		settle();
		assertEquals(Arrays.asList("默认", "除尘清洁", "深度灭菌", "漆面修复", "打蜡"), popupItems());
		pick(a.findViewById(R.id.button03), "漆面修复");
		settle();
		assertEquals("漆面修复", text(a, R.id.button03));
		assertEquals(Arrays.asList("漆面抛光修复", "镀晶套餐"), names(list(a), 0));

		pick(a.findViewById(R.id.button02), "人气优先");
		settle();
		pick(a.findViewById(R.id.button03), "默认");
		settle();
		// the whole beauty category again, still by popularity, from page 1
		assertEquals(10, rows(list(a)).size());
		assertEquals(Arrays.asList("全车打蜡", "空调深度灭菌除味", "全车内饰除尘清洁", "漆面抛光修复", "皮革座椅护理", "镀晶套餐"),
				names(list(a), 0).subList(0, 6));
		loadMore(list(a));
		settle();
		// Index 10 is the first item of page two. By popularity that is copy 5, whose sale count
		// of 1 is the lowest.
		assertEquals("打蜡体验5", names(list(a), 0).get(10));
	}
}
