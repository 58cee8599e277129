/*
 * Tests UserInfoUtils and JsonParse by calling them directly. The first test takes the "config"
 * preferences through save, read, saveUserInfo and clear, and shows that isLogin follows the key
 * alone. The JSON tests build answers whose values are Base64 of UTF-8 text, made by b64, and
 * check that mode 1 decodes them while mode 0 or no mode returns them as they are. Codes are read
 * from a named field, "code" by default, and come back as -1 for empty or unreadable text. The
 * model tests fill StoreList from a code-checked list under datas and from objects and lists under
 * "result".
 */
package com.obsanix.shopnc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.obsanix.shopnc.ShopTestBase;
import com.obsanix.shopnc.entity.StoreList;
import com.obsanix.shopnc.entity.UserModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The app's helpers that no screen calls: UserInfoUtils (prefs "config") and JsonParse. */
public class HelpersTest extends ShopTestBase {

	static String b64(String s) throws Exception {
		// NO_WRAP keeps line breaks out of the output, so it can be put inside a JSON string
		// literal and compared exactly with what JsonParse produces.
		return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
	}

	@Test
	public void userInfoUtilsSavesReadsAndClears() {
		// Starts from empty "config" preferences: no key means not logged in, and a missing field
		// reads as "", not null.
		assertFalse(UserInfoUtils.isLogin(context()));
		assertEquals("", UserInfoUtils.getUserParam(context(), UserInfoUtils.NICK_NAME));
		UserInfoUtils.saveUserParam(context(), UserInfoUtils.KEY, "k1");
		UserInfoUtils.saveUserParam(context(), UserInfoUtils.NICK_NAME, "张三");
		UserInfoUtils.saveUserParam(context(), UserInfoUtils.MEMBER_ID, "1");
		assertTrue(UserInfoUtils.isLogin(context()));
		assertEquals("张三", UserInfoUtils.getUserParam(context(), UserInfoUtils.NICK_NAME));
		// KEY is checked against the raw "key" entry to pin the preference name the helper writes.
		assertEquals("k1", context().getSharedPreferences("config", 0).getString("key", null));
		// saveUserInfo writes no field of the (empty) model and leaves the rest as it was
		UserInfoUtils.saveUserInfo(context(), new UserModel());
		UserInfoUtils.saveUserInfo(context(), null);
		assertEquals("张三", UserInfoUtils.getUserParam(context(), UserInfoUtils.NICK_NAME));
		// clearing empties the profile but keeps the key, so the member stays logged in
		UserInfoUtils.clearUserInfo(context());
		assertEquals("", UserInfoUtils.getUserParam(context(), UserInfoUtils.NICK_NAME));
		assertEquals("", UserInfoUtils.getUserParam(context(), UserInfoUtils.MEMBER_ID));
		assertTrue(UserInfoUtils.isLogin(context()));
	}

	@Test
	public void jsonParseCodesAndResults() throws Exception {
		assertEquals(100, JsonParse.getResponceCode("{\"code\":\"100\"}"));
		assertEquals(7, JsonParse.getResponceCode("{\"status\":7}", "status"));
		assertEquals(-1, JsonParse.getResponceCode(""));
		assertEquals(-1, JsonParse.getResponceCode("not json"));

		String data = "{\"result\":\"" + b64("你好") + "\",\"obj\":{\"name\":\"" + b64("车主") + "\"}}";
		// Mode 1 Base64-decodes the value; "" as the inner key reads the top-level field itself, a
		// named inner key reads a field of the object below it.
		assertEquals("你好", JsonParse.getResult(data, "result", "", 1));
		assertEquals("车主", JsonParse.getResult(data, "obj", "name", 1));
		// Mode 0 and the three-argument form both return the stored text undecoded.
		assertEquals(b64("车主"), JsonParse.getResult(data, "obj", "name", 0));
		assertEquals(b64("车主"), JsonParse.getResult(data, "obj", "name"));
		// A missing field gives "", not null.
		assertEquals("", JsonParse.getResult(data, "none", "name"));
		assertEquals("你好", JsonParse.getParamInfo(data, "result", 1));
		assertEquals("", JsonParse.getParamInfo(data, "none", 1));

		// Enstry encodes each value, then the whole object; getParamInfo reads a value back
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("mobile", "13800138000");
		m.put("name", "张三");
		// Enstry's output is itself Base64 of the JSON object, so it is decoded before comparing;
		// the LinkedHashMap fixes the key order that the expected string relies on.
		String json = new String(Base64.decode(JsonParse.Enstry(m, 1), Base64.DEFAULT), "UTF-8");
		assertEquals("{\"mobile\":\"" + b64("13800138000") + "\",\"name\":\"" + b64("张三") + "\"}", json);
		assertEquals("张三", JsonParse.getParamInfo(json, "name", 1));
	}

	@Test
	public void jsonParseFillsModels() throws Exception {
		String row = "{\"store_id\":\"2\",\"store_name\":\"福田店\",\"live_store_address\":\"福华三路\"}";
		String data = "{\"code\":\"100\",\"datas\":[{\"list\":[" + row + "]}]}";
		// Index 0 picks the first element of the datas array, whose list field holds the rows.
		List<StoreList> l = JsonParse.getModelList("code", "datas", "list", 0, StoreList.class, data, false);
		assertEquals(1, l.size());
		assertEquals("2", l.get(0).getStore_id());
		assertEquals("福田店", l.get(0).getStore_name());
		// another code gives an empty list, no data gives null
		assertTrue(JsonParse.getModelList("code", "datas", "list", 0, StoreList.class, data.replace("100", "200"), false).isEmpty());
		assertNull(JsonParse.getModelList("code", "datas", "list", 0, StoreList.class, null, false));

		// single models and lists under "result" are decoded; a missing field is ""
		String enc = "{\"store_id\":\"" + b64("6") + "\",\"store_name\":\"" + b64("科技园店") + "\"}";
		StoreList s = JsonParse.getModelValue(StoreList.class, "{\"result\":{\"store\":" + enc + "}}", "store");
		assertEquals("科技园店", s.getStore_name());
		assertEquals("", s.getLive_store_address());
		List<StoreList> ls = JsonParse.getModelListValue(StoreList.class, "{\"result\":{\"stores\":[" + enc + "]}}", "stores");
		assertEquals("6", ls.get(0).getStore_id());
		// Empty input gives null, not an empty model.
		assertNull(JsonParse.getModelValue(StoreList.class, "", "store"));
	}
}
