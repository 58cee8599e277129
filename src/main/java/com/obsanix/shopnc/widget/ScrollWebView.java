package com.obsanix.shopnc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The WebView inside MyScrollView that shows the goods introduction. */
public class ScrollWebView extends WebView {

	public ScrollWebView(Context context) {
		super(context);
	}

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
