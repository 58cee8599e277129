/*
 * Robolectric tests for the return list and the detail screen for a return. The list row that is
 * still being processed carries a 寄回 button that opens the details with return_id 1; picking a
 * carrier and entering a waybill there stores the shipment on the refund_return row. A second test
 * empties the express table and checks that the details still render.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;
import com.obsanix.shopnc.XListView.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class SalesReturnActiviryTest extends ShopTestBase {

	@Test
	public void shipTheGoodsOfAnAgreedReturnBack() throws Exception {
		logIn("zhangsan");
		Activity main = LoginActivityTest.myTab().get();
		main.findViewById(R.id.return_goods).performClick();
		SalesReturnActiviry list = Robolectric.buildActivity(SalesReturnActiviry.class, nextStartedActivity()).setup().get();
		settle();
		XListView lv = (XListView) list.findViewById(R.id.xlistview);
		View done = MyOrderActivityTest.row(lv, 0);
		View due = MyOrderActivityTest.row(lv, 1);
		// Row 0 is a finished refund with no action; row 1 is a return in progress, ending with
		// the 寄回 button.
		assertEquals("[车邦南山旗舰店, 已完成, 双USB车载充电器, 退款说明：不想要了, 退款原因：取消订单，全部退款]",
				visibleText(done).toString());
		assertEquals("[车邦科技园店, 处理中, 智能后视镜记录仪, 退款说明：屏幕有划痕，申请退货, 退款原因：商品破损、有污渍, 寄回]",
				visibleText(due).toString());

		due.findViewById(R.id.textView6).performClick();
		Intent i = nextStartedActivity();
		assertEquals("1", i.getStringExtra("return_id"));
		final ReturnInfoActivity info = Robolectric.buildActivity(ReturnInfoActivity.class, i).setup().get();
		settle();
		assertEquals("[退货详情, 车邦科技园店, 处理中, 智能后视镜记录仪, 退款说明：屏幕有划痕，申请退货, 退款原因：商品破损、有污渍, "
				+ "退款金额：¥899.00, 物流公司, 顺丰速运, 物流单号, 提交]", visibleText(info.findViewById(android.R.id.content)).toString());

		Spinner carriers = (Spinner) info.findViewById(R.id.spinner1);
		// Six carriers are loaded from the express table.
		assertEquals(6, carriers.getCount());
		carriers.setSelection(1);
		// Runs the pending main-thread tasks so the spinner's selection callback has run before
		// submitting.
		shadowOf(Looper.getMainLooper()).idle();
		info.findViewById(R.id.textView14).performClick();
		// A carrier without a waybill number is refused.
		waitUntil("waybill asked for", () -> ShadowToast.showedToast("请填写物流单号"));

		((EditText) info.findViewById(R.id.textView12)).setText("STO7788990011");
		info.findViewById(R.id.textView14).performClick();
		waitUntil("submitted", () -> info.isFinishing());
		assertEquals("信息提交成功！", ShadowToast.getTextOfLatestToast());
		JSONObject rr = ShopServer.db().find("refund_return", "refund_id", "1");
		// A goods_state of 2 marks the goods as sent back, and selection 1 is stored as express_id
		// 2.
		assertEquals("2", rr.getString("goods_state"));
		assertEquals("2", rr.getString("express_id"));
		assertEquals("STO7788990011", rr.getString("invoice_no"));
	}

	@Test
	public void aReturnWithNoCarrierToPickStillShows() throws Exception {
		logIn("zhangsan");
		ShopServer.db().table("express").clear();
		ReturnInfoActivity info = Robolectric.buildActivity(ReturnInfoActivity.class,
				new Intent(context(), ReturnInfoActivity.class).putExtra("return_id", "1")).setup().get();
		settle();
		// With no carriers the spinner shows nothing, and the rest of the page still appears.
		assertEquals("[退货详情, 车邦科技园店, 处理中, 智能后视镜记录仪, 退款说明：屏幕有划痕，申请退货, 退款原因：商品破损、有污渍, "
				+ "退款金额：¥899.00, 物流公司, 物流单号, 提交]", visibleText(info.findViewById(android.R.id.content)).toString());
	}
}
