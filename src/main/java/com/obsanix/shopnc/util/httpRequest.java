/*
 * Each request() call starts its own thread, so several requests run in parallel and their replies
 * reach ViewEdit in whatever order they finish. The action number is the caller's own tag for
 * telling those replies apart. An exception thrown in HttpUtils is printed and then handled like a
 * missing reply.
 */
package com.obsanix.shopnc.util;

import java.util.HashMap;

import org.json.JSONObject;

import android.util.Log;

import com.obsanix.shopnc.activity.BaseActivity;

/**
 * Runs one request on a worker thread through HttpUtils and hands the whole reply to the
 * activity's ViewEdit(json, action) on the main thread. "GET" appends the params to the url
 * ("&k=v"); anything else posts them as a form. A failed request (no reply) calls nothing.
 */
public class httpRequest {

	private BaseActivity activity;

	public httpRequest(BaseActivity activity) {
		this.activity = activity;
	}

	public void request(final String url, final HashMap<String, String> map,
			final String type, final int action) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = null;
				try {
					HttpUtils http = new HttpUtils(activity);
					if ("GET".equals(type)) {
						json = http.getResponseForGetAndParam(url, map);
					} else {
						json = http.lianJie(url, map);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (json == null) {
					Log.e("httpRequest", "no reply: " + url);
					return;
				}
				// A final copy is needed because json is reassigned above and the inner Runnable
				// may capture only final or effectively final locals.
				final JSONObject result = json;
				// Posting to the UI thread lets ViewEdit update views with the reply.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.ViewEdit(result, action);
					}
				});
			}
		}).start();
	}
}
