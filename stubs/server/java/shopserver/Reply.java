// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * Reply helpers. An endpoint returns either a JSON value (sent as application/json, HTTP 200) or a
 * Reply (raw bytes with a status and type). The shop's JSON shape is {"code":200,"datas":{...}};
 * errors are {"code":400,"datas":{"error":"..."}}; paged lists add top-level hasmore/page_total.
 * Null values are written as JSON null (not left out).
 */
public class Reply {
	public final int status;
	public final String contentType;
	public final byte[] body;

	public Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	/** {"code":200,"datas":datas}; datas may be any JSON value (object, array, string). */
	public static JSONObject ok(Object datas) {
		JSONObject o = new JSONObject(true);
		o.put("code", 200);
		o.put("datas", datas);
		return o;
	}

	/** {"code":200,"datas":{k1:v1,k2:v2,...}}. */
	public static JSONObject ok(Object... kv) {
		return ok(obj(kv));
	}

	/** {"code":200,"datas":{"data":value}}: the shape of the many "success" answers. */
	public static JSONObject data(Object value) {
		return ok(obj("data", value));
	}

	/** {"code":400,"datas":{"error":message}}. */
	public static JSONObject error(String message) {
		return error(400, message);
	}

	public static JSONObject error(int code, String message) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("datas", obj("error", message));
		return o;
	}

	/** {"code":200,"hasmore":..,"page_total":..,"datas":datas} for a page of a list. */
	public static JSONObject paged(Page<?> page, Object datas) {
		JSONObject o = new JSONObject(true);
		o.put("code", 200);
		o.put("hasmore", page.hasmore);
		o.put("page_total", page.pageTotal);
		o.put("datas", datas);
		return o;
	}

	/** An ordered JSON object from key, value pairs: obj("a", 1, "b", "x"). */
	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return o;
	}

	/** A JSON array of the given rows (copied shallowly). */
	public static JSONArray arr(Collection<?> rows) {
		JSONArray a = new JSONArray();
		a.addAll(rows);
		return a;
	}

	/** A copy of row holding only the named fields (absent ones become ""), in that order. */
	public static JSONObject pick(JSONObject row, String... fields) {
		JSONObject o = new JSONObject(true);
		for (String f : fields) {
			Object v = row.get(f);
			o.put(f, v == null ? "" : v);
		}
		return o;
	}

	public static Reply raw(int status, String contentType, byte[] body) {
		return new Reply(status, contentType, body);
	}

	static byte[] bytes(Object json) {
		return JSON.toJSONString(json, SerializerFeature.WriteMapNullValue,
				SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
	}
}
