/*
 * Checks that the invoice picker loads the logged-in member's invoices from the test shop server.
 * A tap on a row must finish the screen with result code 102 and pass that invoice's id, title and
 * content back as string extras.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InvoiceListTest extends ShopTestBase {

	@Test
	public void listsMyInvoicesAndReturnsTheOneTapped() throws Exception {
		logIn("zhangsan");
		InvoiceList a = Robolectric.buildActivity(InvoiceList.class, new Intent(context(), InvoiceList.class)).setup().get();
		settle();
		ListView lv = (ListView) a.findViewById(R.id.invoicelist);
		// The adapter is only set once the invoice request answers, so the count and row checks
		// must wait for it.
		waitUntil("invoices", () -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("[个人, 明细]", visibleText(lv.getAdapter().getView(0, null, lv)).toString());
		assertEquals("[深圳市车邦汽车服务有限公司, 汽车配件]", visibleText(lv.getAdapter().getView(1, null, lv)).toString());

		// Position 1 is the second invoice, so its id extra is expected to be "2".
		lv.performItemClick(null, 1, 1);
		assertTrue(a.isFinishing());
		assertEquals(102, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals("2|深圳市车邦汽车服务有限公司|汽车配件",
				r.getStringExtra("inv_id") + "|" + r.getStringExtra("inv_title") + "|" + r.getStringExtra("inv_content"));
	}
}
