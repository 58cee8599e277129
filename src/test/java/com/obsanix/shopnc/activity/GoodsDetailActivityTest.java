package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.widget.ScrollWebView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import shopserver.ShopServer;

public class GoodsDetailActivityTest extends GoodsTestBase {

	private GoodsDetailActivity open(Intent i) {
		GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, i).setup().get();
		settle();
		return a;
	}

	private GoodsDetailActivity open(String goodsId) {
		return open(new Intent(context(), GoodsDetailActivity.class).putExtra("goods_id", goodsId));
	}

	private static String text(GoodsDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ScrollWebView webView(android.view.View v) {
		if (v instanceof ScrollWebView) {
			return (ScrollWebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ScrollWebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	@Test
	public void showsGoodsAndStoreAndLoadsTheIntroductionAtTheBottom() {
		GoodsDetailActivity a = open("125");
		assertEquals("商品详情", text(a, R.id.title_back_text));
		assertEquals("米其林 浩悦 205/55R16", text(a, R.id.tv_name));
		assertEquals("￥589.00", text(a, R.id.tv_marketprice));
		assertEquals("￥" + ShopServer.db().find("goods", "goods_id", "125").getString("goods_marketprice"),
				text(a, R.id.tv_price));
		assertEquals("车邦南山旗舰店", text(a, R.id.store_name));
		assertEquals("深圳市南山区科技园南路16号", text(a, R.id.store_intro));
		assertEquals("手机号:13700000001", text(a, R.id.store_phone));

		WebView web = webView(a.findViewById(R.id.myScrollView1));
		assertNull(shadowOf(web).getLastLoadData());
		ScrollView scroll = (ScrollView) a.findViewById(R.id.myScrollView1);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		settle();
		assertEquals(ShopServer.db().find("goods", "goods_id", "125").getString("goods_body"),
				shadowOf(web).getLastLoadData().data);

		a.findViewById(R.id.store_id).performClick();
		Intent store = nextStartedActivity();
		assertEquals(ServiceStoreDetailActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("1", store.getStringExtra("store_id"));

		a.findViewById(R.id.title_right_text).performClick();
		assertEquals("分享", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyOpensCheckoutWithTheGoodsAndCloses() {
		GoodsDetailActivity a = open(new Intent(context(), GoodsDetailActivity.class).putExtra("goods_id", "115")
				.putExtra("card", 1));
		assertEquals("服务详情", text(a, R.id.title_back_text));
		a.findViewById(R.id.btn_buy).performClick();
		Intent buy = nextStartedActivity();
		assertEquals(VerifyPaymentActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("115", buy.getStringExtra("goods_id"));
		assertEquals(1, buy.getIntExtra("is_virtual", -1));
		assertEquals(1, buy.getIntExtra("card", 0));
		assertEquals("全车内饰除尘清洁", buy.getStringExtra("goods_name"));
		assertEquals("168.00", buy.getStringExtra("goods_price"));
		assertEquals("座椅、顶棚、地毯深度清洁", buy.getStringExtra("goods_jingle"));
		assertTrue(buy.getStringExtra("goods_image_url").contains("/img/goods_115"));
		assertFalse(buy.hasExtra("clean"));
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
		assertEquals(0, favouritesOf("2").size());

		logIn("lisi");
		a.findViewById(R.id.btn_save).performClick();
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		List<JSONObject> favs = favouritesOf("2");
		assertEquals(1, favs.size());
		assertEquals("129", favs.get(0).getString("goods_id"));

		a.findViewById(R.id.btn_save).performClick();
		settle();
		assertEquals("您已经收藏了该商品", ShadowToast.getTextOfLatestToast());
		assertEquals(1, favouritesOf("2").size());
	}

	static List<JSONObject> favouritesOf(String memberId) {
		return ShopServer.db().where("favorites", "member_id", memberId);
	}
}
