/*
 * Opens GoodsDetailActivity with goods ids from the ShopServer database and checks what it shows
 * and what it starts. This covers the goods and store fields, the goods_body introduction that
 * loads only once the scroll view reaches its bottom, and the buy button's checkout Intent. It
 * also covers the unknown-goods toast and the favourite button's login and duplicate rules. Some
 * expectations are read from the same database rows, so they follow the seed data.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class GoodsDetailActivityTest extends GoodsTestBase {

	private static GoodsDetailActivity open(String goodsId) {
		return start(GoodsDetailActivity.class, new Intent().putExtra("goods_id", goodsId));
	}

	private static JSONObject goods(String id) {
		return ShopServer.db().find("goods", "goods_id", id);
	}

	@Test
	public void showsGoodsAndStoreAndLoadsTheIntroductionAtTheBottom() {
		GoodsDetailActivity a = open("125");
		assertEquals("商品详情", text(a, R.id.title_back_text));
		assertEquals("米其林 浩悦 205/55R16", text(a, R.id.tv_name));
		assertEquals("￥589.00", text(a, R.id.tv_marketprice));
		assertEquals("￥" + goods("125").getString("goods_marketprice"), text(a, R.id.tv_price));
		assertEquals("车邦南山旗舰店", text(a, R.id.store_name));
		assertEquals("深圳市南山区科技园南路16号", text(a, R.id.store_intro));
		assertEquals("手机号:13700000001", text(a, R.id.store_phone));

		ScrollView scroll = (ScrollView) a.findViewById(R.id.myScrollView1);
		ViewGroup content = (ViewGroup) scroll.getChildAt(0);
		// The web view is the last child of the scroll content, and nothing is loaded into it
		// before scrolling.
		WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
		assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
		// Scrolling by the content's height reaches the bottom, after which goods_body is loaded
		// as data with a base URL.
		scroll.scrollTo(0, content.getHeight());
		settle();
		assertEquals(goods("125").getString("goods_body"), shadowOf(web).getLastLoadDataWithBaseURL().data);

		a.findViewById(R.id.store_id).performClick();
		assertEquals("1", assertStarted(ServiceStoreDetailActivity.class).getStringExtra("store_id"));
		a.findViewById(R.id.title_right_text).performClick();
		assertEquals("分享", ShadowToast.getTextOfLatestToast());
		// customer service goes to the chat stand-in, which has no chat screen to open here
		a.findViewById(R.id.call_qq).performClick();
		assertNull(nextStartedActivity());
	}

	@Test
	public void buyOpensCheckoutWithTheGoodsAndCloses() {
		// card=1 turns the title into 服务详情 and is passed on to checkout.
		GoodsDetailActivity a = start(GoodsDetailActivity.class, new Intent().putExtra("goods_id", "115").putExtra("card", 1));
		assertEquals("服务详情", text(a, R.id.title_back_text));
		a.findViewById(R.id.btn_buy).performClick();
		Intent buy = assertStarted(VerifyPaymentActivity.class);
		assertEquals("115", buy.getStringExtra("goods_id"));
		assertEquals(1, buy.getIntExtra("is_virtual", -1));
		assertEquals(1, buy.getIntExtra("card", 0));
		assertEquals("全车内饰除尘清洁", buy.getStringExtra("goods_name"));
		assertEquals("168.00", buy.getStringExtra("goods_price"));
		assertEquals("座椅、顶棚、地毯深度清洁", buy.getStringExtra("goods_jingle"));
		assertTrue(buy.getStringExtra("goods_image_url").contains("/img/goods_115"));
		// Unlike a list row's checkout (see assertCheckout), the buy button sends no clean extra.
		assertFalse(buy.hasExtra("clean"));
		// The detail screen finishes itself after starting checkout.
		assertTrue(a.isFinishing());
	}

	@Test
	public void unknownGoodsSaysSo() {
		open("999");
		assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectAddsAFavouriteOnceAndNeedsALogIn() {
		GoodsDetailActivity a = open("129");
		a.findViewById(R.id.btn_save).performClick();
		settle();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		// member_id 2 is lisi, as the find after logging in shows, so no favourite exists before
		// the login.
		assertEquals(0, ShopServer.db().where("favorites", "member_id", "2").size());

		logIn("lisi");
		a.findViewById(R.id.btn_save).performClick();
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("129", ShopServer.db().find("favorites", "member_id", "2").getString("goods_id"));
		// A second tap is refused and leaves exactly one favourite row.
		a.findViewById(R.id.btn_save).performClick();
		settle();
		assertEquals("您已经收藏了该商品", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShopServer.db().where("favorites", "member_id", "2").size());
	}
}
