/*
 * Walks the insurance flow through its screens against ShopServer. It starts from the enquiry
 * page, reached from the home and car-butler grids, and moves to the InsuranceInfoActivity form
 * with its store picker, calendar dialogs and camera captures. It ends at
 * SelectInsuranceTypeActivity, whose submit stores an insurance_apply row and uploads both photos.
 * Helpers fill the form, pick dialog rows and calendar days, and answer the capture Intent by
 * writing a JPEG to the requested output path. Tests compare the stored row and upload bytes with
 * what was entered, read the application back, and check each missing-detail toast in the form's
 * order.
 */
package com.obsanix.shopnc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obsanix.shopnc.R;
import com.obsanix.shopnc.ShopTestBase;
import com.obsanix.shopnc.entity.StoreList;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Insurance: the enquiry page, the details form (calendar, store, camera) and the covers submitted. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InsuranceTest extends ShopTestBase {

	/** Taps grid cell pos of the main screen's tab (tab_rb_a home, tab_rb_c car butler); the Intent it starts. */
	static Intent gridTap(int tab, int grid, int pos) {
		// Builds a fresh MainActivity each call and settles it, so the tab switch and the grid are
		// ready.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		main.findViewById(tab).performClick();
		settle();
		// Drains Intents started while opening and switching tabs, so the returned Intent is the
		// grid tap's.
		while (nextStartedActivity() != null) {
		}
		GridView g = (GridView) main.findViewById(grid);
		// pos serves as both the position and the item id.
		g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
		return nextStartedActivity();
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// The component is checked first, so a wrong tap fails on the class name before any screen
		// is built.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Depth-first search for the first view of that class, trying the view itself first. Returns
	 * null when none is found.
	 */
	static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v)) {
			return c.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), c);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Taps row pos of the list in the dialog shown last. */
	static void pickInDialog(int pos) {
		// The dialog's list is found by searching its decor view, since the dialog is not reached
		// by an id.
		ListView lv = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** Taps day of the month shown in the calendar dialog (after next taps on 下月). */
	static void pickDay(int next, String day) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Each 下月 tap moves the calendar one month ahead.
		for (int i = 0; i < next; i++) {
			d.findViewById(R.id.click_next).performClick();
		}
		GridView g = (GridView) d.findViewById(R.id.gridview);
		for (int p = 0; p < g.getAdapter().getCount(); p++) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> cell = (HashMap<String, String>) g.getAdapter().getItem(p);
			// Only a cell with data "2" and that day text is tapped; other cells with the same day
			// text are passed over.
			if ("2".equals(cell.get("data")) && day.equals(cell.get("item"))) {
				g.getAdapter().getView(p, null, g).performClick();
				return;
			}
		}
		// Fails the test when the shown month has no such day.
		throw new AssertionError("no day " + day);
	}

	/** Plays the camera: answers the capture that tapping id asked for, writing a photo unless cancelled. */
	static byte[] takePhoto(Activity a, int id, boolean ok) throws Exception {
		a.findViewById(id).performClick();
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// The tap must have asked for an image capture, and its EXTRA_OUTPUT Uri names the file
		// the photo is written to.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
		byte[] jpeg = null;
		if (ok) {
			// A 40x30 single-colour bitmap compressed at quality 90 gives the JPEG bytes that are
			// later compared with the upload.
			Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xFF3366CC);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg = out.toByteArray();
			// The bytes are written at the path of the Uri the screen passed, as a camera would.
			FileOutputStream f = new FileOutputStream(((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			f.write(jpeg);
			f.close();
		}
		// Clears any pending started Intents, so later nextStartedActivity calls see only new
		// ones.
		while (nextStartedActivity() != null) {
		}
		// Delivers the capture's result: RESULT_OK after the file was written, RESULT_CANCELED
		// with no file written.
		shadowOf(a).receiveResult(r.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
		// Null when the capture was cancelled.
		return jpeg;
	}

	/** The details form opened from the enquiry page, with the typed details filled in. */
	static InsuranceInfoActivity form() {
		// The form is built directly, without the enquiry page. Only the typed fields are filled,
		// leaving store, dates and photos to each test.
		InsuranceInfoActivity f = Robolectric.buildActivity(InsuranceInfoActivity.class).setup().get();
		type(f, R.id.etid_numphone, "13800138000");
		type(f, R.id.edit_identity_card_num, "440301199001011234");
		type(f, R.id.edit_iOwners_name, "张三");
		type(f, R.id.edit_plate_num, "粤B12345");
		type(f, R.id.edit_vehicle_frame_no, "LSVAB2180E2123456");
		type(f, R.id.edit_engine_num, "E123456");
		type(f, R.id.edit_brandtype, "大众 朗逸");
		return f;
	}

	/** Chooses the service store at row pos of the picker; its store_id. */
	static String chooseStore(InsuranceInfoActivity f, int pos) throws Exception {
		// The store_id is read from the adapter's StoreList item before the row is tapped.
		String id = ((StoreList) openStores(f).getAdapter().getItem(pos)).getStore_id();
		pickInDialog(pos);
		return id;
	}

	/** Taps 服务门店: the store picker's list. */
	static ListView openStores(InsuranceInfoActivity f) throws Exception {
		f.findViewById(R.id.serve_Store_click).performClick();
		settle();
		// The picker opens after the store list is answered, so the test waits for the dialog.
		waitUntil("store picker", () -> ShadowDialog.getLatestDialog() != null);
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
	}

	@Test
	public void enquiryFromHomeAndCarButler() throws Exception {
		InsuranceEnquiryActivity e = start(InsuranceEnquiryActivity.class, gridTap(R.id.tab_rb_a, R.id.mygridview, 4));
		assertEquals("保险询价", text(e, R.id.title_back_text));
		assertTrue(text(e, R.id.textView1), text(e, R.id.textView1).matches(".*7折.*15%保费.*"));
		assertTrue(text(e, R.id.textView4), text(e, R.id.textView4).contains("精美礼物一份"));
		e.findViewById(R.id.imageView1).performClick();
		assertEquals(InsuranceInfoActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertEquals(InsuranceEnquiryActivity.class.getName(),
				gridTap(R.id.tab_rb_c, R.id.car_steward, 2).getComponent().getClassName());
	}

	@Test
	public void fillInSubmitAndReadBack() throws Exception {
		logIn("zhangsan");
		InsuranceInfoActivity f = form();
		// The registration date starts as today in yyyy-MM-dd.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, text(f, R.id.register_time_show));
		// the store picker lists the server's insurance stores, name and address
		ListView lv = openStores(f);
		// There is one picker row per insurance_store row.
		assertEquals(ShopServer.db().table("insurance_store").size(), lv.getAdapter().getCount());
		StoreList s = (StoreList) lv.getAdapter().getItem(1);
		JSONObject store = ShopServer.db().find("store", "store_id", s.getStore_id());
		assertEquals(Arrays.asList(store.getString("store_name"), store.getString("live_store_address")),
				visibleText(lv.getAdapter().getView(1, null, lv)));
		pickInDialog(1);
		assertEquals(store.getString("store_name"), text(f, R.id.serve_Store_show));
		// the three dates from the calendar (month and day unpadded, as the code joins them)
		Calendar c = Calendar.getInstance();
		f.findViewById(R.id.register_time_click).performClick();
		GridView g = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		String week = "";
		// The first seven grid cells are the weekday header, read together as one string.
		for (int p = 0; p < 7; p++) {
			week += visibleText(g.getAdapter().getView(p, null, g)).get(0);
		}
		assertEquals("天一二三四五六", week);
		pickDay(0, "3");
		// Joins year, month+1 and day with no padding. For example, Calendar.MONTH 2 gives a text
		// ending in -3-3.
		String reg = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-3";
		assertEquals(reg, text(f, R.id.register_time_show));
		assertTrue(ShadowToast.showedToast("你选择的是" + reg));
		// Days picked after one 下月 tap fall in the next month. Adding one month to c gives that
		// year and month, rolling the year over after December.
		c.add(Calendar.MONTH, 1);
		String next = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1);
		f.findViewById(R.id.insurance_time_click).performClick();
		pickDay(1, "20");
		f.findViewById(R.id.guarantee_effect_time_click).performClick();
		pickDay(1, "21");
		assertEquals(next + "-20", text(f, R.id.insurance_time_show));
		assertEquals(next + "-21", text(f, R.id.guarantee_effect_time_show));
		// the photos, in the photograph mode
		f.findViewById(R.id.photograph_mode).performClick();
		assertEquals(View.VISIBLE, f.findViewById(R.id.photograph_operation).getVisibility());
		assertEquals(View.GONE, f.findViewById(R.id.header_operation).getVisibility());
		byte[] card = takePhoto(f, R.id.identity_card_picture, true);
		byte[] licence = takePhoto(f, R.id.vehicle_licence_picture, true);
		assertNotNull(((ImageView) f.findViewById(R.id.identity_card_picture_show)).getDrawable());
		f.findViewById(R.id.to_next).performClick();

		// covers: no damage cover, third party 100万, no driver cover, passenger 3万/座, imported glass, no wading
		SelectInsuranceTypeActivity t = start(SelectInsuranceTypeActivity.class, nextStartedActivity());
		t.findViewById(R.id.TextView15).performClick();
		t.findViewById(R.id.TextView13).performClick();
		// Row 6 of the third-party list is 100万, which is stored as 100.
		pickInDialog(6);
		t.findViewById(R.id.TextView11).performClick();
		pickInDialog(0);
		t.findViewById(R.id.TextView09).performClick();
		pickInDialog(3);
		t.findViewById(R.id.TextView07).performClick();
		pickInDialog(2);
		t.findViewById(R.id.TextView04).performClick();
		assertEquals("100万", text(t, R.id.TextView13));
		assertEquals("不投保", text(t, R.id.TextView11));
		// textView is the submit, and its success shows 更新成功.
		t.findViewById(R.id.textView).performClick();
		settle();
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());

		// The application is found by member id 1, the logged-in zhangsan.
		JSONObject app = ShopServer.db().find("insurance_apply", "bx_member_id", "1");
		String[][] want = { { "bx_store_id", s.getStore_id() }, { "bx_mobile", "13800138000" },
				{ "bx_SFZH", "440301199001011234" }, { "bx_username", "张三" }, { "bx_CPH", "粤B12345" },
				{ "bx_CJH", "LSVAB2180E2123456" }, { "bx_FDJH", "E123456" }, { "bx_PPXH", "大众 朗逸" },
				{ "bx_add_time", reg }, { "bx_SXRQ", next + "-20" },
				{ "bx_CLSSX", "0" }, { "bx_DSZZRX", "100" }, { "bx_SJZWZRX", "0" }, { "bx_CKZWZRX", "3" },
				{ "bx_BLPSX", "2" }, { "bx_CLZRX", "1" }, { "bx_SSX", "0" }, { "bx_DQX", "1" }, { "bx_HHX", "1" } };
		for (String[] w : want) {
			// The field name is the failure message, so a mismatch names its field.
			assertEquals(w[0], w[1], app.getString(w[0]));
		}
		// The image fields hold full URLs. Stripping the server base leaves the upload path, whose
		// stored bytes must equal the JPEG the test wrote.
		assertArrayEquals(card, (byte[]) ShopServer.db().find("upload", "path",
				app.getString("bx_SFZ_image").replace(ShopServer.db().base(), "")).get("bytes"));
		assertArrayEquals(licence, (byte[]) ShopServer.db().find("upload", "path",
				app.getString("bx_XCZ_image").replace(ShopServer.db().base(), "")).get("bytes"));

		// the success dialog's 查看投保信息 reads the stored application back
		ShadowDialog.getLatestDialog().findViewById(R.id.insurance_info).performClick();
		settle();
		// Read-back mode hides lin1, disables the submit and fills the _show labels.
		waitUntil("read back", () -> t.findViewById(R.id.lin1).getVisibility() == View.GONE);
		assertFalse(t.findViewById(R.id.textView).isEnabled());
		int[] ids = { R.id.TextView15_show, R.id.TextView13_show, R.id.TextView11_show, R.id.TextView09_show,
				R.id.TextView07_show, R.id.TextView06_show, R.id.TextView04_show, R.id.TextView02_show, R.id.textView1_show };
		// Paired with ids by index: the read-back text expected for each cover.
		String[] shown = { "未投保", "100万", "0万", "3万/座", "进口玻璃", "已投保", "未投保", "已投保", "已投保" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(t, ids[i]));
		}
	}

	@Test
	public void defaultCoversAreSentAsNumbers() throws Exception {
		logIn("zhangsan");
		InsuranceInfoActivity f = form();
		// A store has to be chosen, because the form refuses to go on without one.
		chooseStore(f, 0);
		takePhoto(f, R.id.identity_card_picture, true);
		takePhoto(f, R.id.vehicle_licence_picture, true);
		f.findViewById(R.id.to_next).performClick();
		SelectInsuranceTypeActivity t = start(SelectInsuranceTypeActivity.class, nextStartedActivity());
		// 不投保 for third party and passenger does not crash and is sent as 0
		t.findViewById(R.id.TextView13).performClick();
		pickInDialog(0);
		t.findViewById(R.id.TextView09).performClick();
		pickInDialog(0);
		t.findViewById(R.id.textView).performClick();
		settle();
		JSONObject app = ShopServer.db().find("insurance_apply", "bx_member_id", "1");
		assertEquals("0", app.getString("bx_DSZZRX"));
		// bx_SJZWZRX and bx_CLSSX are left at their defaults here and so arrive as 1, where the
		// first test turned them off.
		assertEquals("1", app.getString("bx_SJZWZRX"));
		assertEquals("0", app.getString("bx_CKZWZRX"));
		assertEquals("0", app.getString("bx_BLPSX"));
		assertEquals("1", app.getString("bx_CLSSX"));
		ShadowDialog.getLatestDialog().findViewById(R.id.insurance_info).performClick();
		settle();
		// Waits until the read-back has filled the labels before checking them.
		waitUntil("read back", () -> "未投保".equals(text(t, R.id.TextView07_show)));
		assertEquals("0万", text(t, R.id.TextView13_show));
	}

	@Test
	public void missingDetailsGiveTheirToasts() throws Exception {
		// without a login the store list answers 请登录 and no picker opens
		InsuranceInfoActivity f = Robolectric.buildActivity(InsuranceInfoActivity.class).setup().get();
		f.findViewById(R.id.serve_Store_click).performClick();
		settle();
		waitUntil("toast", () -> "请登录".equals(ShadowToast.getTextOfLatestToast()));
		// No dialog has been shown at all, so the latest dialog is null.
		assertNull(ShadowDialog.getLatestDialog());

		logIn("zhangsan");
		f = Robolectric.buildActivity(InsuranceInfoActivity.class).setup().get();
		// Each step gives the field to fill, the toast expected while that field is missing, and
		// its value; an id of 0 with a null value stands for the store picker. Steps follow the
		// form's checking order, so each toast appears only once every earlier field is filled.
		Object[][] steps = { { R.id.etid_numphone, "手机号码未填写", "13800138000" }, { 0, "服务门店未选择", null },
				{ R.id.edit_identity_card_num, "身份证号未填写", "440301199001011234" },
				{ R.id.edit_iOwners_name, "车主姓名未填写", "张三" }, { R.id.edit_plate_num, "车牌号未填写", "粤B12345" },
				{ R.id.edit_vehicle_frame_no, "车架号未填写", "LSVAB2180E2123456" },
				{ R.id.edit_engine_num, "发动机号未填写", "E123456" }, { R.id.edit_brandtype, "车品牌型号未填写", "大众 朗逸" } };
		for (Object[] s : steps) {
			f.findViewById(R.id.to_next).performClick();
			assertEquals(s[1], ShadowToast.getTextOfLatestToast());
			if (s[2] == null) {
				chooseStore(f, 0);
			} else {
				// Whitespace-only input must give the same toast as an empty field.
				type(f, (Integer) s[0], "  ");
				f.findViewById(R.id.to_next).performClick();
				assertEquals("blank " + s[1], s[1], ShadowToast.getTextOfLatestToast());
				type(f, (Integer) s[0], (String) s[2]);
			}
		}
		// a capture that was cancelled leaves the photo missing
		takePhoto(f, R.id.identity_card_picture, false);
		f.findViewById(R.id.to_next).performClick();
		assertEquals("身份证正面照片未拍", ShadowToast.getTextOfLatestToast());
		takePhoto(f, R.id.identity_card_picture, true);
		f.findViewById(R.id.to_next).performClick();
		assertEquals("行车证正面照片未拍", ShadowToast.getTextOfLatestToast());
		takePhoto(f, R.id.vehicle_licence_picture, true);
		// a retake that was cancelled leaves the photo missing, not the earlier one's file
		takePhoto(f, R.id.identity_card_picture, false);
		f.findViewById(R.id.to_next).performClick();
		assertEquals("身份证正面照片未拍", ShadowToast.getTextOfLatestToast());
		takePhoto(f, R.id.identity_card_picture, true);
		// The captures started nothing else, so the Intent taken after to_next is the form's own.
		assertNull(nextStartedActivity());
		f.findViewById(R.id.to_next).performClick();
		// with no server reachable the submit says so and its progress dialog goes away
		SelectInsuranceTypeActivity t = start(SelectInsuranceTypeActivity.class, nextStartedActivity());
		// Inside offline the submit cannot reach the server, and its toast and closed progress
		// dialog are checked there.
		offline(() -> {
			t.findViewById(R.id.textView).performClick();
			settle();
			assertEquals("服务器连接失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			return null;
		});
	}
}
