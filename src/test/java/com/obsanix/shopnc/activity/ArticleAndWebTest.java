/*
 * Checks that the article screen shows the title it is given and the text the shop server returns
 * for it. Also checks that the violation-query screen loads its URL with JavaScript enabled and
 * drives its progress bar from the page's progress. Articles are opened the way the app opens
 * them: a home-grid tap, or the about-us row on the my tab. The started Intent is then built by
 * the article helper, which settles before returning. The last test also fetches that URL
 * directly, to confirm the server answers with an HTML query page.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;
import com.obsanix.shopnc.util.Constant;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Articles (SingleArticle through httpRequest) and the traffic-violation page (YCBWebView). */
public class ArticleAndWebTest extends ShopTestBase {

	/**
	 * Builds the screen through InsuranceTest.start and settles before returning it, so every
	 * caller checks a screen whose queued start-up work has run.
	 */
	static SingleArticle article(Intent i) throws Exception {
		SingleArticle a = InsuranceTest.start(SingleArticle.class, i);
		settle();
		return a;
	}

	@Test
	public void articlesFromHomeAndMyTab() throws Exception {
		SingleArticle a = article(InsuranceTest.gridTap(R.id.tab_rb_a, R.id.mygridview, 5));
		assertEquals("更多服务", InsuranceTest.text(a, R.id.title_back_text));
		// The body is filled in after the request completes, so the test polls until the text
		// begins with the title instead of asserting once.
		waitUntil("article", () -> InsuranceTest.text(a, R.id.textView1).startsWith("更多服务"));
		assertTrue(InsuranceTest.text(a, R.id.textView1).contains("上门保养：技师带配件上门"));

		Activity main = LoginActivityTest.myTab().get();
		main.findViewById(R.id.aboutus).performClick();
		SingleArticle b = article(nextStartedActivity());
		assertEquals("关于我们", InsuranceTest.text(b, R.id.title_back_text));
		waitUntil("article", () -> InsuranceTest.text(b, R.id.textView1).contains("示例商城是一家面向车主的汽车后市场服务平台"));
	}

	@Test
	public void unknownArticleLeavesThePageEmpty() throws Exception {
		// Id 999 has no article on the server: the body stays empty while the title extra is still
		// shown.
		Intent i = new Intent(context(), SingleArticle.class).putExtra("title", "关于我们")
				.putExtra("url", Constant.aboutUs).putExtra("id", "999").putExtra("type", "GET");
		SingleArticle a = article(i);
		assertEquals("", InsuranceTest.text(a, R.id.textView1));
		assertEquals("关于我们", InsuranceTest.text(a, R.id.title_back_text));
	}

	@Test
	public void violationPageFromCarButler() throws Exception {
		YCBWebView w = InsuranceTest.start(YCBWebView.class, InsuranceTest.gridTap(R.id.tab_rb_c, R.id.car_steward, 0));
		WebView wb = (WebView) w.findViewById(R.id.webview);
		assertEquals(Constant.CarWeiZhang, shadowOf(wb).getLastLoadedUrl());
		assertTrue(wb.getSettings().getJavaScriptEnabled());
		assertEquals("示例商城", InsuranceTest.text(w, R.id.title_back_text));
		// Robolectric's WebView loads nothing: play the page's progress through the app's client
		ProgressBar p = (ProgressBar) w.findViewById(R.id.progress);
		// Progress 40 shows the bar at 40, and 100 hides it as INVISIBLE rather than GONE. A later
		// 10 shows it again, so the client sets visibility on every call, not just once.
		shadowOf(wb).getWebChromeClient().onProgressChanged(wb, 40);
		assertEquals(View.VISIBLE, p.getVisibility());
		assertEquals(40, p.getProgress());
		shadowOf(wb).getWebChromeClient().onProgressChanged(wb, 100);
		assertEquals(View.INVISIBLE, p.getVisibility());
		shadowOf(wb).getWebChromeClient().onProgressChanged(wb, 10);
		assertEquals(View.VISIBLE, p.getVisibility());
		// the URL it loads is the server's query page
		HttpURLConnection c = (HttpURLConnection) new URL(Constant.CarWeiZhang).openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getContentType().startsWith("text/html"));
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h3>违章查询</h3>"));
		}
	}
}
