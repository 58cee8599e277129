// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * The opaque "..._hash" values the shop hands the app and gets back later (freight_hash, vat_hash,
 * offpay_hash...): URL-safe Base64 of a JSON object, so the server can read back what it gave.
 */
public class Hash {
	public static String encode(JSONObject o) {
		return Base64.getUrlEncoder().withoutPadding()
				.encodeToString(JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
	}

	/** The object encoded in h; null for a missing or malformed hash. */
	public static JSONObject decode(String h) {
		if (h == null || h.isEmpty()) {
			return null;
		}
		try {
			return JSON.parseObject(new String(Base64.getUrlDecoder().decode(h.trim()), StandardCharsets.UTF_8),
					Feature.OrderedField);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
