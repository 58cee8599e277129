/*
 * Every constructor calls init() after the superclass, so the marquee settings override anything
 * set in XML. isFocused is forced to true because TextView runs a marquee only on a focused or
 * selected view.
 */
package com.obsanix.shopnc.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** 跑马灯: a one-line TextView whose too-long text keeps scrolling, without needing focus. */
public class MyTextViewroll extends TextView {

	public MyTextViewroll(Context context) {
		super(context);
		init();
	}

	public MyTextViewroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyTextViewroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
