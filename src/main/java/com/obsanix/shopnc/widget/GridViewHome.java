/*
 * Measures with the largest size that an AT_MOST MeasureSpec can carry, so the grid reports the
 * full height of all its rows and the enclosing scroller does the scrolling.
 */
package com.obsanix.shopnc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView that shows all its rows at full height, for use inside scrolling parents. */
public class GridViewHome extends GridView {

	public GridViewHome(Context context) {
		super(context);
	}

	public GridViewHome(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewHome(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by two keeps the size within the 30 bits that MeasureSpec leaves below
		// its two mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
