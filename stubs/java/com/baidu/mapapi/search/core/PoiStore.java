// Not a Baidu class: the place data behind the stand-ins of the Baidu search server (PoiSearch,
// SuggestionSearch). It reads the small POI file stubs/poi.json (relative to the working
// directory, the project root): a JSON array of {uid, name, address, city, tag, lat, lng}.
package com.baidu.mapapi.search.core;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PoiStore {

	public static final String FILE = "stubs/poi.json";

	/** A place with its category tag, which only the search reads. */
	private static final class Place extends PoiInfo {
		String tag;
	}

	private static List<PoiInfo> places;

	private PoiStore() {
	}

	/** Every place of the file, in file order (an empty list when the file can't be read). */
	public static synchronized List<PoiInfo> all() {
		load();
		return Collections.unmodifiableList(places);
	}

	/** Whether the place's name or category tag contains the keyword (case ignored). */
	public static boolean matches(PoiInfo poi, String keyword) {
		if (keyword == null || keyword.trim().length() == 0) {
			return false;
		}
		String k = keyword.trim().toLowerCase();
		String tag = poi instanceof Place ? ((Place) poi).tag : null;
		return (poi.name != null && poi.name.toLowerCase().contains(k))
				|| (tag != null && tag.toLowerCase().contains(k));
	}

	private static void load() {
		if (places != null) {
			return;
		}
		places = new ArrayList<PoiInfo>();
		try {
			byte[] bytes = Files.readAllBytes(new File(FILE).toPath());
			JSONArray array = new JSONArray(new String(bytes, StandardCharsets.UTF_8));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Place poi = new Place();
				poi.uid = o.getString("uid");
				poi.name = o.getString("name");
				poi.address = o.optString("address");
				poi.city = o.optString("city");
				poi.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
				poi.tag = o.optString("tag");
				places.add(poi);
			}
		} catch (Exception e) {
			Log.w("PoiStore", "no POI data read from " + new File(FILE).getAbsolutePath(), e);
		}
	}
}
