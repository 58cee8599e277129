package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.obsanix.shopnc.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GoodsListActivityTest extends GoodsTestBase {

	/** As CarMallFragment opens a category row: a Bundle with gc_id and gc_name. */
	private GoodsListActivity open(String gcId, String gcName) {
		Bundle b = new Bundle();
		b.putString("gc_id", gcId);
		b.putString("gc_name", gcName);
		GoodsListActivity a = Robolectric.buildActivity(GoodsListActivity.class,
				new Intent(context(), GoodsListActivity.class).putExtras(b)).setup().get();
		settle();
		return a;
	}

	private static ListView list(GoodsListActivity a) {
		return (ListView) a.findViewById(R.id.gv);
	}

	@Test
	public void carWashCategoryPagesByTenAndOpensCheckout() {
		GoodsListActivity a = open("471", "洗车");
		assertEquals("洗车", ((TextView) a.findViewById(R.id.title_back_text)).getText().toString());
		assertEquals(10, rows(list(a)).size());
		assertEquals(Arrays.asList("标准洗车（外洗）", "¥25.00", "¥35.00"), rows(list(a)).get(0).subList(0, 3));

		loadMore(list(a));
		settle();
		assertEquals(14, rows(list(a)).size());
		assertEquals("精致洗车（精洗）", names(list(a), 0).get(13));
		// the last page turns "查看更多" off
		loadMore(list(a));
		settle();
		assertEquals(14, rows(list(a)).size());

		tapRow(list(a), 0);
		Intent buy = nextStartedActivity();
		assertEquals(VerifyPaymentActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("101", buy.getStringExtra("goods_id"));
		assertEquals(1, buy.getIntExtra("is_virtual", 0));
		assertEquals(1, buy.getIntExtra("clean", 0));
		assertEquals("标准洗车（外洗）", buy.getStringExtra("goods_name"));
		assertEquals("25.00", buy.getStringExtra("goods_price"));
		assertEquals("车身外部清洗，约20分钟", buy.getStringExtra("goods_jingle"));
		assertTrue(buy.getStringExtra("goods_image_url").endsWith("/img/goods_101.png"));
	}

	@Test
	public void sortReloadsPageOneInTheChosenOrderAndRefreshKeepsIt() {
		GoodsListActivity a = open("471", "洗车");
		loadMore(list(a));
		settle();
		pick(a.findViewById(R.id.button02), "人气优先");
		settle();
		assertEquals("人气优先", ((TextView) a.findViewById(R.id.button02)).getText().toString());
		assertEquals(10, rows(list(a)).size());
		assertEquals(Arrays.asList("¥30.00", "¥25.00", "¥28.00"), names(list(a), 1).subList(0, 3));

		// the next page keeps that order
		loadMore(list(a));
		settle();
		assertEquals(Arrays.asList("¥40.00", "¥18.00", "¥42.00", "¥38.00"), names(list(a), 1).subList(10, 14));

		pullToRefresh(list(a));
		settle();
		assertEquals(10, rows(list(a)).size());
		assertEquals("¥30.00", names(list(a), 1).get(0));
	}

	@Test
	public void filterComesFromClassifyAndAGoodsRowOpensItsDetail() {
		// as the home screen's tyre tile opens it
		Intent i = new Intent(context(), GoodsListActivity.class).putExtra("gc_name", "轮胎").putExtra("gc_id", "1077");
		GoodsListActivity a = Robolectric.buildActivity(GoodsListActivity.class, i).setup().get();
		settle();
		assertEquals(4, rows(list(a)).size());

		a.findViewById(R.id.button03).performClick();
		settle();
		assertEquals(Arrays.asList("默认", "夏季轮胎", "雪地轮胎"), popupItems());
		pick(a.findViewById(R.id.button03), "雪地轮胎");
		settle();
		assertEquals(Arrays.asList("固特异 雪地轮胎 205/55R16"), names(list(a), 0));

		tapRow(list(a), 0);
		Intent detail = nextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("128", detail.getStringExtra("goods_id"));
		assertFalse(detail.hasExtra("card"));

		// the city popup only changes its label
		pick(a.findViewById(R.id.button01), "北京");
		settle();
		assertEquals("北京", ((TextView) a.findViewById(R.id.button01)).getText().toString());
		assertEquals(1, rows(list(a)).size());
	}
}
