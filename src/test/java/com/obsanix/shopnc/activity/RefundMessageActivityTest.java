/*
 * Robolectric tests for the refund and return request screen. refundFrom() clicks 申请退款 on a given
 * row of a given order tab and builds the screen from the intent it starts; explain() types the
 * note and commits. The checks read refund_return, where newestReturn() takes the last row added,
 * together with the order row that gets locked.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class RefundMessageActivityTest extends ShopTestBase {

	/** 申请退款 on row k of order tab n, then the refund screen it opens. */
	static RefundMessageActivity refundFrom(int n, int k) {
		MyOrderActivity a = MyOrderActivityTest.orders();
		MyOrderActivityTest.row(MyOrderActivityTest.tab(a, n), k).findViewById(R.id.tv_tuikuan).performClick();
		Intent i = nextStartedActivity();
		RefundMessageActivity r = Robolectric.buildActivity(RefundMessageActivity.class, i).setup().get();
		settle();
		return r;
	}

	static void explain(RefundMessageActivity r, String text) {
		((EditText) r.findViewById(R.id.explain_refund)).setText(text);
		r.findViewById(R.id.commit_refund).performClick();
	}

	static JSONObject newestReturn() {
		List<JSONObject> all = ShopServer.db().table("refund_return");
		// Relies on the table keeping insertion order, so the last entry is the request just made.
		return all.get(all.size() - 1);
	}

	@Test
	public void refundAPaidOrderNotShipped() throws Exception {
		logIn("zhangsan");
		final RefundMessageActivity r = refundFrom(2, 0);
		assertEquals(View.GONE, r.findViewById(R.id.select_cause).getVisibility());
		// A note of only a space counts as empty.
		explain(r, " ");
		assertEquals("请输入退款说明", ShadowToast.getTextOfLatestToast());
		// The seed rows are still the only two, so nothing was sent.
		assertEquals(2, ShopServer.db().table("refund_return").size());

		explain(r, "不想要了");
		waitUntil("success dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("[提示, 退款申请成功，请稍后到个人中心处理应退还的物品, 返回]", visibleText(d.getWindow().getDecorView()).toString());
		JSONObject rr = newestReturn();
		assertEquals("5", rr.getString("order_id"));
		assertEquals("1", rr.getString("refund_type"));
		assertEquals("不想要了", rr.getString("buyer_message"));
		// A lock_state of 1 on the order follows the request.
		assertEquals("1", ShopServer.db().find("order", "order_id", "5").getString("lock_state"));

		// 返回 closes the dialog and the screen
		findText(d.getWindow().getDecorView(), "返回").performClick();
		// Closing the dialog also ends the screen.
		assertTrue(r.isFinishing());
	}

	@Test
	public void returnAShippedOrderNeedsAReason() throws Exception {
		logIn("zhangsan");
		// Tab 3 row 1 is a shipped order, so a reason grid is shown and one must be picked.
		RefundMessageActivity r = refundFrom(3, 1);
		GridView grid = (GridView) r.findViewById(R.id.select_cause);
		assertEquals(View.VISIBLE, grid.getVisibility());
		explain(r, "屏幕有裂纹");
		// Without a reason the request is refused, even though a note is present.
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());

		int pick = -1;
		for (int k = 0; k < grid.getChildCount(); k++) {
			if ("商品破损、有污渍".equals(visibleText(grid.getChildAt(k)).get(0))) {
				// The last matching item wins, and pick stays -1 if no item matches.
				pick = k;
			}
		}
		assertEquals(6, grid.getChildCount());
		grid.performItemClick(grid.getChildAt(pick), pick, pick);
		explain(r, "屏幕有裂纹");
		waitUntil("success dialog", () -> ShadowDialog.getLatestDialog() != null);
		JSONObject rr = newestReturn();
		assertEquals("3", rr.getString("order_id"));
		assertEquals("3", rr.getString("order_goods_id"));
		// A shipped order is filed with return_type 2 and the reason id of the picked item.
		assertEquals("2", rr.getString("return_type"));
		assertEquals("96", rr.getString("reason_id"));
		assertEquals("屏幕有裂纹", rr.getString("buyer_message"));
	}

	/**
	 * Depth-first search for a TextView with exactly this text; it returns the first match in
	 * child order, or null if there is none.
	 */
	static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int k = 0; k < g.getChildCount(); k++) {
				View f = findText(g.getChildAt(k), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
