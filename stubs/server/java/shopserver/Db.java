// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * The server's whole state, in memory. It starts from every stubs/server/seed/*.json file (in
 * file-name order): each file is one JSON object whose keys name tables (JSON arrays of row objects;
 * arrays of the same name in several files are joined) or objects (JSON objects; merged key by key).
 * The text "${HOST}" in a seed file becomes the server's base URL (e.g. "${HOST}/img/x.png").
 * Rows are fastjson JSONObjects kept in insertion order; values are read with getString, so a seed
 * may give numbers or strings. All access happens under this object's lock (each request runs
 * synchronized on it), so tests may read and change the state between requests.
 */
public class Db {
	private final String base;
	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
	private final Map<String, JSONObject> objects = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> keys = new LinkedHashMap<String, String>();
	private final Map<String, List<String>> sms = new LinkedHashMap<String, List<String>>();
	private final Map<String, JSONObject> memberStates = new LinkedHashMap<String, JSONObject>();
	private final SecureRandom random = new SecureRandom();

	Db(String base, File seedDir) throws IOException {
		this.base = base;
		File[] files = seedDir.listFiles();
		if (files == null) {
			throw new IOException("no seed folder: " + seedDir.getAbsolutePath());
		}
		Arrays.sort(files);
		for (File f : files) {
			if (!f.getName().endsWith(".json")) {
				continue;
			}
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)
					.replace("${HOST}", base);
			JSONObject root;
			try {
				root = JSON.parseObject(text, Feature.OrderedField);
			} catch (RuntimeException e) {
				throw new IOException("bad seed file " + f + ": " + e.getMessage(), e);
			}
			for (Map.Entry<String, Object> e : root.entrySet()) {
				Object v = e.getValue();
				if (v instanceof JSONArray) {
					List<JSONObject> t = table(e.getKey());
					for (Object row : (JSONArray) v) {
						t.add((JSONObject) row);
					}
				} else if (v instanceof JSONObject) {
					object(e.getKey()).putAll((JSONObject) v);
				} else {
					throw new IOException("seed " + f + ": \"" + e.getKey() + "\" is neither an array nor an object");
				}
			}
		}
	}

	/** The base URL, "http://127.0.0.1:PORT". */
	public String base() {
		return base;
	}

	// ---- tables ----

	/** The live rows of a table (an empty table is created when absent). */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** The live seed object of that name (an empty one is created when absent). */
	public synchronized JSONObject object(String name) {
		JSONObject o = objects.get(name);
		if (o == null) {
			o = new JSONObject(true);
			objects.put(name, o);
		}
		return o;
	}

	/** The first row whose field, as text, equals value; null if none. */
	public synchronized JSONObject find(String table, String field, Object value) {
		String v = String.valueOf(value);
		for (JSONObject row : table(table)) {
			if (v.equals(row.getString(field))) {
				return row;
			}
		}
		return null;
	}

	/** The rows whose field, as text, equals value (a new list of the live rows). */
	public synchronized List<JSONObject> where(String table, String field, Object value) {
		String v = String.valueOf(value);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (v.equals(row.getString(field))) {
				out.add(row);
			}
		}
		return out;
	}

	/** One more than the largest numeric idField in the table (1 for an empty table), as text. */
	public synchronized String nextId(String table, String idField) {
		long max = 0;
		for (JSONObject row : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(row.getString(idField)));
			} catch (RuntimeException e) {
				// not numeric: ignored
			}
		}
		return String.valueOf(max + 1);
	}

	/** Adds the row; when idField is given and the row lacks it, gives it {@link #nextId}. */
	public synchronized JSONObject insert(String table, String idField, JSONObject row) {
		if (idField != null && row.getString(idField) == null) {
			row.put(idField, nextId(table, idField));
		}
		table(table).add(row);
		return row;
	}

	public synchronized boolean remove(String table, JSONObject row) {
		return table(table).remove(row);
	}

	// ---- members and login keys ----

	/** Table "member": member_id, member_name, member_passwd, member_mobile, ... */
	public synchronized JSONObject member(String memberId) {
		return find("member", "member_id", memberId);
	}

	public synchronized JSONObject memberByName(String name) {
		return find("member", "member_name", name);
	}

	public synchronized JSONObject memberByMobile(String mobile) {
		return find("member", "member_mobile", mobile);
	}

	/** Creates a new login key (32 hex digits) for the member and returns it. */
	public synchronized String login(JSONObject member) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		String key = sb.toString();
		keys.put(key, member.getString("member_id"));
		return key;
	}

	/** Logs the member of that name in (as the app would) and returns the new key: for tests. */
	public synchronized String loginByName(String memberName) {
		JSONObject m = memberByName(memberName);
		if (m == null) {
			throw new IllegalArgumentException("no member " + memberName);
		}
		return login(m);
	}

	/** The member a login key belongs to; null for a missing or unknown key. */
	public synchronized JSONObject memberByKey(String key) {
		if (key == null) {
			return null;
		}
		String id = keys.get(key.trim());
		return id == null ? null : member(id);
	}

	public synchronized void logout(String key) {
		keys.remove(key);
	}

	/** A free-form per-member state object (empty at first), for state that no table holds. */
	public synchronized JSONObject memberState(String memberId) {
		JSONObject o = memberStates.get(memberId);
		if (o == null) {
			o = new JSONObject(true);
			memberStates.put(memberId, o);
		}
		return o;
	}

	// ---- SMS sent ----

	/** Keeps a text that the shop would have sent by SMS to mobile. */
	public synchronized void sms(String mobile, String text) {
		List<String> l = sms.get(mobile);
		if (l == null) {
			l = new ArrayList<String>();
			sms.put(mobile, l);
		}
		l.add(text);
	}

	/** The last SMS text sent to mobile, or null. */
	public synchronized String lastSms(String mobile) {
		List<String> l = sms.get(mobile);
		return l == null || l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** Every SMS text sent to mobile, oldest first. */
	public synchronized List<String> smsTo(String mobile) {
		List<String> l = sms.get(mobile);
		return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
	}

	// ---- small helpers ----

	/** The image URL that the server answers with a small solid PNG: base/img/NAME.png. */
	public String img(String name) {
		return base + "/img/" + name + ".png";
	}

	/**
	 * Seconds since the epoch, as the shop's add_time fields hold: the real clock (under
	 * Robolectric, System.currentTimeMillis in these classes would give the test's fake clock).
	 */
	public static long now() {
		return java.time.Instant.now().getEpochSecond();
	}
}
