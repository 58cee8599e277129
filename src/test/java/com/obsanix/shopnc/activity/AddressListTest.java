/*
 * Drives the member's address screens against the seeded server. AddressList opens in manage mode
 * (empty freight hash, city and area) or in pick mode (a freight hash and the checkout address's
 * city and area); AddressEditActivity adds or edits an address through a three-level region
 * picker. Each test logs a seeded member in, builds activities with Robolectric from the intents
 * the app queued, taps views and dialog rows, settles, then checks both what the screen shows and
 * the server's address table. When one screen opens another, the test pauses and stops the first
 * before building the second, then starts and resumes it to see it reload.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;
import com.obsanix.shopnc.entity.Address;

import shopserver.Hash;
import shopserver.Reply;
import shopserver.ShopServer;

/** The member's addresses, managed from the My tab (AddressList, AddressEditActivity). */
public class AddressListTest extends ShopTestBase {

	/** AddressList as MyInfoFragment's address_manage starts it (manage mode), loaded. */
	static ActivityController<AddressList> manage() {
		// All three extras empty is manage mode here; pickMode sends real values, and the tests
		// then see address_lin_top shown.
		Intent i = new Intent(context(), AddressList.class).putExtra("freight_hash", "").putExtra("city_id", "")
				.putExtra("area_id", "");
		ActivityController<AddressList> c = Robolectric.buildActivity(AddressList.class, i).setup();
		settle();
		return c;
	}

	/** What each shown row of a list says, one string per row. */
	static String rows(ListView lv) {
		// Only rows the ListView has laid out (its children) are read, not every adapter item;
		// each row reads as visibleText's list, e.g. "[name, phone, area, street]".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++) {
			sb.append(visibleText(lv.getChildAt(i))).append('\n');
		}
		return sb.toString();
	}

	static List<JSONObject> addresses(String memberId) {
		// Rows come straight from the server's table in the order where returns them; the tests
		// take index 2 as the row added after the member's two seeded ones.
		return ShopServer.db().where("address", "member_id", memberId);
	}

	/** Picks row `name` in the picker level that AddressEditActivity shows now. */
	static void pick(String name) {
		// The latest dialog is read on every call, so after one pick opens the next level that
		// level is the one searched.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView lv = (ListView) shadowOf(d).getView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Rows are built fresh from the adapter only to read their text; the click passes the
			// position, which is what the list's item listener receives.
			TextView row = (TextView) lv.getAdapter().getView(i, null, lv);
			if (name.equals(row.getText().toString())) {
				lv.performItemClick(row, i, i);
				settle();
				return;
			}
		}
		// Fails the test when no row matches the name exactly.
		throw new AssertionError(name + " not in the picker");
	}

	static ActivityController<AddressEditActivity> start(Intent i) {
		// Settles so the screen's first requests have answered before the test taps anything.
		ActivityController<AddressEditActivity> c = Robolectric.buildActivity(AddressEditActivity.class, i).setup();
		settle();
		return c;
	}

	/**
	 * Sets the text directly; no key events or focus changes happen.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void myTabOpensTheListOfMyAddresses() throws Exception {
		logIn("zhangsan");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Opens the My tab; settle lets it load before address_manage is looked up.
		main.get().findViewById(R.id.tab_rb_d).performClick();
		settle();
		main.get().findViewById(R.id.address_manage).performClick();
		Intent sent = nextStartedActivity();
		// Other activities may be queued ahead of it, so intents are popped until AddressList's
		// turns up or the queue is empty.
		while (sent != null && !AddressList.class.getName().equals(sent.getComponent().getClassName())) {
			sent = nextStartedActivity();
		}
		assertNotNull("address_manage opens AddressList", sent);
		ActivityController<AddressList> c = Robolectric.buildActivity(AddressList.class, sent).setup();
		settle();
		AddressList a = c.get();
		// Opened from the My tab, the list shows neither bar.
		assertEquals(View.GONE, a.findViewById(R.id.address_lin_top).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.func_relativelayout).getVisibility());
		String shown = rows((ListView) a.findViewById(R.id.addrlist));
		// Both of zhangsan's seeded addresses, in the server's order.
		assertEquals("[张三, 13800000001, 广东 深圳 南山区, 科技园南路8号]\n[张三, 13800000001, 广东 深圳 福田区, 深南大道1001号]\n",
				shown);
	}

	@Test
	public void addAnAddressWithTheRegionPicker() throws Exception {
		logIn("zhangsan");
		ActivityController<AddressList> list = manage();
		// The title's right text opens the edit screen with an empty address_id, meaning a new
		// address.
		list.get().findViewById(R.id.title_right_text).performClick();
		Intent sent = nextStartedActivity();
		assertEquals("", sent.getStringExtra("address_id"));
		// Stopping the list here and restarting it at the end mirrors the phone, so the list can
		// reload when it comes back.
		list.pause().stop();
		AddressEditActivity e = start(sent).get();
		e.findViewById(R.id.address_textView2).performClick();
		settle();
		pick("广东");
		pick("深圳");
		pick("罗湖区");
		assertEquals("广东省 深圳 罗湖区", ((TextView) e.findViewById(R.id.address_textView2)).getText().toString());
		type(e, R.id.address_textView1, "李四");
		type(e, R.id.address_textView3, "人民南路1号");
		type(e, R.id.address_textView4, "13600000000");
		e.findViewById(R.id.title_right_text).performClick();
		settle();
		assertEquals("保存地址成功！", ShadowToast.getTextOfLatestToast());
		assertFalse("the screen stays open after an add", e.isFinishing());
		JSONObject added = addresses("1").get(2);
		// The stored city and area ids are the picked region's, and the one number typed goes into
		// both tel_phone and mob_phone.
		assertEquals("李四|301|3013|广东省 深圳 罗湖区|人民南路1号|13600000000|13600000000",
				added.getString("true_name") + "|" + added.getString("city_id") + "|" + added.getString("area_id") + "|"
						+ added.getString("area_info") + "|" + added.getString("address") + "|"
						+ added.getString("tel_phone") + "|" + added.getString("mob_phone"));
		// Coming back to the list must show the new address as its last row.
		list.start().resume();
		settle();
		assertTrue(rows((ListView) list.get().findViewById(R.id.addrlist))
				.endsWith("[李四, 13600000000, 广东省 深圳 罗湖区, 人民南路1号]\n"));
	}

	@Test
	public void aMissingFieldSavesNothing() throws Exception {
		logIn("zhangsan");
		AddressEditActivity e = start(new Intent(context(), AddressEditActivity.class).putExtra("address_id", "")).get();
		type(e, R.id.address_textView1, "李四");
		type(e, R.id.address_textView3, "人民南路1号");
		type(e, R.id.address_textView4, "13600000000");
		// no region picked yet: the tap sends nothing
		e.findViewById(R.id.title_right_text).performClick();
		settle();
		// No toast at all shows no request went out while the region was empty.
		assertNull(ShadowToast.getTextOfLatestToast());
		e.findViewById(R.id.address_textView2).performClick();
		settle();
		pick("广东");
		pick("深圳");
		pick("罗湖区");
		// the server names each empty field
		type(e, R.id.address_textView1, "");
		e.findViewById(R.id.title_right_text).performClick();
		settle();
		// With the region picked the request is sent, and the server's refusal is what the toast
		// shows.
		assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
		type(e, R.id.address_textView1, "李四");
		// A lone space is refused as an empty phone.
		type(e, R.id.address_textView4, " ");
		e.findViewById(R.id.title_right_text).performClick();
		settle();
		assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
		// Neither refused save adds a row to the two seeded ones.
		assertEquals(2, addresses("1").size());
	}

	@Test
	public void editAnAddressFromItsRow() throws Exception {
		logIn("zhangsan");
		ActivityController<AddressList> list = manage();
		ListView lv = (ListView) list.get().findViewById(R.id.addrlist);
		// Child 1 is the second seeded address, address_id 2.
		View row = lv.getChildAt(1);
		// Tapping the row's imageView1 opens its bar of actions.
		row.findViewById(R.id.imageView1).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.Bottom_linear).getVisibility());
		row.findViewById(R.id.address_edit).performClick();
		Intent sent = nextStartedActivity();
		list.pause().stop();
		ActivityController<AddressEditActivity> c = start(sent);
		AddressEditActivity e = c.get();
		// The edit screen is filled from the chosen row's data.
		assertEquals("[地址编辑, 完成, 张三, 广东 深圳 福田区, 深南大道1001号, 13800000001]",
				visibleText(e.findViewById(android.R.id.content)).toString());
		type(e, R.id.address_textView3, "深南大道2002号");
		e.findViewById(R.id.title_right_text).performClick();
		settle();
		assertEquals("修改地址成功！", ShadowToast.getTextOfLatestToast());
		// Unlike an add, a successful edit closes the screen.
		assertTrue(e.isFinishing());
		JSONObject a = ShopServer.db().find("address", "address_id", "2");
		// The region was not picked again, so city and area keep their old ids.
		assertEquals("深南大道2002号|3012|301", a.getString("address") + "|" + a.getString("area_id") + "|" + a.getString("city_id"));
		list.start().resume();
		settle();
		assertTrue(rows(lv).contains("深南大道2002号"));
	}

	@Test
	public void deleteAnAddressFromItsRow() throws Exception {
		logIn("zhangsan");
		ActivityController<AddressList> list = manage();
		ListView lv = (ListView) list.get().findViewById(R.id.addrlist);
		View row = lv.getChildAt(0);
		row.findViewById(R.id.imageView1).performClick();
		row.findViewById(R.id.address_delete).performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Only the second seeded address is left in the list.
		assertEquals("[张三, 13800000001, 广东 深圳 福田区, 深南大道1001号]\n", rows(lv));
		assertEquals(View.GONE, list.get().findViewById(R.id.func_relativelayout).getVisibility());
		// The server removed the row, not just the list.
		assertEquals(1, addresses("1").size());
		// the one left became the default
		assertEquals("1", addresses("1").get(0).getString("is_default"));
	}

	@Test
	public void aRowScrolledToOpensItsOwnBar() throws Exception {
		logIn("zhangsan");
		// Ten copies of address 2 make the list longer than the screen, so row views get reused as
		// it scrolls.
		for (int i = 0; i < 10; i++) {
			JSONObject o = (JSONObject) ShopServer.db().find("address", "address_id", "2").clone();
			o.remove("address_id");
			ShopServer.db().insert("address", "address_id", o);
		}
		ListView lv = (ListView) manage().get().findViewById(R.id.addrlist);
		// Opens the bar on the first row, then scrolls away and partly back.
		lv.getChildAt(0).findViewById(R.id.imageView1).performClick();
		lv.setSelection(8);
		settle();
		lv.setSelection(4);
		settle();
		// No reused row shows a bar that was opened on another row.
		assertFalse(rows(lv), rows(lv).contains("编辑"));
		// After scrolling, child 0 is whatever row is first on screen.
		View row = lv.getChildAt(0);
		row.findViewById(R.id.imageView1).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.Bottom_linear).getVisibility());
	}

	@Test
	public void aLapsedLoginLeavesNeitherScreenStuck() throws Exception {
		// The key stays in preferences but the server no longer accepts it.
		ShopServer.db().logout(logIn("zhangsan"));
		AddressList a = manage().get();
		// A refused load keeps the bottom bar hidden.
		assertEquals(View.GONE, a.findViewById(R.id.func_relativelayout).getVisibility());
		a.findViewById(R.id.title_right_text).performClick();
		AddressEditActivity e = start(nextStartedActivity()).get();
		e.findViewById(R.id.address_textView2).performClick();
		settle();
		assertTrue(ShadowToast.showedToast("请登录"));
		// After the refusal the region field can be tapped again.
		assertTrue(e.findViewById(R.id.address_textView2).isEnabled());
		// a reply whose entry lacks a field (no tel_phone) still lists that entry
		a.ViewEdit(new org.json.JSONObject("{\"datas\":{\"address_list\":[{\"address_id\":\"9\",\"member_id\":\"1\","
				+ "\"true_name\":\"李四\",\"area_id\":\"3011\",\"city_id\":\"301\",\"area_info\":\"广东 深圳 南山区\","
				+ "\"address\":\"科技园1号\",\"mob_phone\":\"13900000002\",\"is_default\":\"1\",\"dlyp_id\":\"0\"}]}}"), 103);
		// The reply handed to ViewEdit above has no tel_phone; settle lets the list redraw from
		// it.
		settle();
		assertEquals("[李四, 13900000002, 广东 深圳 南山区, 科技园1号]\n", rows((ListView) a.findViewById(R.id.addrlist)));
	}

	/** AddressList in pick mode, with what checkout sends: its freight hash and its address's city/area. */
	static ActivityController<AddressList> pickMode() {
		// Hash.encode over Reply.obj gives a freight hash the server accepts; city 301 and area
		// 3011 are those of the member's default seeded address.
		String freight = Hash.encode(Reply.obj("3", "10.00"));
		Intent i = new Intent(context(), AddressList.class).putExtra("freight_hash", freight).putExtra("city_id", "301")
				.putExtra("area_id", "3011");
		ActivityController<AddressList> c = Robolectric.buildActivity(AddressList.class, i).setup();
		settle();
		return c;
	}

	/** Picks province, city and district by name in the region dialog (Address_Dialog_Show). */
	static void region(String... names) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// One list per level; fewer names pick fewer levels, e.g. region("湖南") picks only a
		// province.
		int[] lists = { R.id.province_listview, R.id.city_listview, R.id.district_listview };
		for (int level = 0; level < names.length; level++) {
			ListView lv = (ListView) d.findViewById(lists[level]);
			int at = -1;
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				// The last matching row wins; with none, at stays -1 and the assertion below fails
				// with the name.
				if (names[level].equals(((Address) lv.getAdapter().getItem(i)).getArea_name())) {
					at = i;
				}
			}
			assertTrue(names[level], at >= 0);
			// A null view is enough: the list's listener works from the position.
			lv.performItemClick(null, at, at);
			settle();
		}
	}

	/** The receiver dialog ("选择收货人") lists my addresses; tapping one saves the store's address. */
	static void receiver(int index) {
		// Taken after a store row is tapped, so the latest dialog is the receiver list.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView lv = (ListView) shadowOf(d).getView();
		lv.performItemClick(null, index, index);
		settle();
	}

	@Test
	public void chooseAStoresAddress() throws Exception {
		logIn("zhangsan");
		ActivityController<AddressList> c = pickMode();
		AddressList a = c.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.address_lin_top).getVisibility());
		// switch1 turns the list over to store addresses and opens the region dialog.
		a.findViewById(R.id.switch1).performClick();
		settle();
		region("广东", "深圳", "南山区");
		ListView stores = (ListView) a.findViewById(R.id.store_addrlist);
		// While stores show, the member's own list is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.addrlist).getVisibility());
		assertEquals("[车邦南山旗舰店, 13700000001, 广东 深圳 南山区, 深圳市南山区科技园南路16号]\n"
				+ "[车邦科技园店, 13700000006, 广东 深圳 南山区, 深圳市南山区高新南一道6号]\n", rows(stores));
		stores.performItemClick(stores.getChildAt(0), 0, 0);
		settle();
		// The receiver dialog lists the member's two addresses by name and phone.
		assertEquals("[张三, 13800000001]\n[张三, 13800000001]\n",
				rows((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()));
		receiver(0);
		// Saving the store's address closes the list.
		assertTrue(a.isFinishing());
		JSONObject added = addresses("1").get(2);
		// The store's address is saved under the receiver's name and phone, with the picked
		// region's ids.
		assertEquals("张三|13800000001|301|3011|广东 深圳 南山区|深圳市南山区科技园南路16号",
				added.getString("true_name") + "|" + added.getString("mob_phone") + "|" + added.getString("city_id") + "|"
						+ added.getString("area_id") + "|" + added.getString("area_info") + "|" + added.getString("address"));
	}

	@Test
	public void aStoreInAnotherCityIsSavedWithThatCity() throws Exception {
		logIn("zhangsan");
		AddressList a = pickMode().get();
		a.findViewById(R.id.switch1).performClick();
		settle();
		region("广东", "广州", "天河区");
		ListView stores = (ListView) a.findViewById(R.id.store_addrlist);
		stores.performItemClick(stores.getChildAt(0), 0, 0);
		// The receiver is the second address, in another district, yet the saved city and area are
		// the store's.
		receiver(1);
		JSONObject added = addresses("1").get(2);
		assertEquals("广州市天河区天河路385号|3021|302",
				added.getString("address") + "|" + added.getString("area_id") + "|" + added.getString("city_id"));
	}

	@Test
	public void closingThePickerEarlyOrSwitchingOffShowsNoStores() throws Exception {
		logIn("zhangsan");
		AddressList a = pickMode().get();
		a.findViewById(R.id.switch1).performClick();
		settle();
		// Picks a province only, then closes the dialog before a city or district.
		region("湖南");
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		settle();
		ListView stores = (ListView) a.findViewById(R.id.store_addrlist);
		assertEquals(View.VISIBLE, stores.getVisibility());
		// The store list shows, but with no rows.
		assertEquals(0, stores.getChildCount());
		// Switching off hides the store list and brings back the member's own.
		a.findViewById(R.id.switch1).performClick();
		assertEquals(View.GONE, stores.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.addrlist).getVisibility());
		// Nothing was saved along the way.
		assertEquals(2, addresses("1").size());
	}

	@Test
	public void pickAnAddressForCheckout() throws Exception {
		logIn("zhangsan");
		// the buy button of a goods detail (tyre 125, not virtual)
		Intent buy = new Intent(context(), VerifyPaymentActivity.class).putExtra("goods_id", "125").putExtra("is_virtual", 0)
				.putExtra("goods_name", "轮胎").putExtra("goods_price", "499.00");
		ActivityController<VerifyPaymentActivity> vp = Robolectric.buildActivity(VerifyPaymentActivity.class, buy).setup();
		settle();
		TextView shownAddr = (TextView) vp.get().findViewById(R.id.verifypayment_addr_showaddr);
		// Checkout first shows the member's default address.
		assertEquals("科技园南路8号", shownAddr.getText().toString());
		vp.get().findViewById(R.id.verifypayment_addr_click).performClick();
		Intent sent = nextStartedActivity();
		while (!AddressList.class.getName().equals(sent.getComponent().getClassName())) {
			sent = nextStartedActivity();
		}
		// Checkout passes the shown address's city and area to the list.
		assertEquals("301|3011", sent.getStringExtra("city_id") + "|" + sent.getStringExtra("area_id"));
		vp.pause().stop();
		ActivityController<AddressList> c = Robolectric.buildActivity(AddressList.class, sent).setup();
		settle();
		ListView lv = (ListView) c.get().findViewById(R.id.addrlist);
		// Picks the second address, address_id 2.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		settle();
		assertTrue("back to checkout", c.get().isFinishing());
		// Picking makes it the default on the server and clears the old one.
		assertEquals("1", ShopServer.db().find("address", "address_id", "2").getString("is_default"));
		assertEquals("0", ShopServer.db().find("address", "address_id", "1").getString("is_default"));
		// Even a cancelled result leads checkout, on restart, to show the new default.
		shadowOf(vp.get()).receiveResult(sent, Activity.RESULT_CANCELED, null);
		vp.restart().resume();
		settle();
		assertEquals("深南大道1001号", shownAddr.getText().toString());
	}

	@Test
	public void aRefusedFreightKeepsTheListAndTheDefault() throws Exception {
		logIn("zhangsan");
		Intent i = new Intent(context(), AddressList.class).putExtra("freight_hash", "bad").putExtra("city_id", "301")
				.putExtra("area_id", "3011");
		// Set as well as the extra, so both carry the refused hash.
		VerifyPaymentActivity.freight_hash = "bad";
		AddressList a = Robolectric.buildActivity(AddressList.class, i).setup().get();
		settle();
		ListView lv = (ListView) a.findViewById(R.id.addrlist);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		settle();
		// The server refuses the freight, and the toast says so.
		assertEquals("运费信息错误", ShadowToast.getTextOfLatestToast());
		// A refused pick keeps the list open.
		assertFalse(a.isFinishing());
		// The default on the server is unchanged.
		assertEquals("0", ShopServer.db().find("address", "address_id", "2").getString("is_default"));
	}
}
