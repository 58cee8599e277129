// Stand-in for the navasmdc MaterialDesign library's ButtonRectangle (com.gc.materialdesign.views):
// a Button, blue with white text unless the layout gives a background or text colour, that draws
// a ripple where it is touched (attributes rippleColor, rippleSpeed).
package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Built on the platform Button here, whereas the library's ButtonRectangle is a RelativeLayout
 * that holds its text in a TextView.
 */
public class ButtonRectangle extends Button {

	private final Ripple ripple;

	public ButtonRectangle(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.background, android.R.attr.textColor });
		if (!a.hasValue(0)) {
			setBackgroundColor(0xFF1E88E5);
		}
		if (!a.hasValue(1)) {
			setTextColor(0xFFFFFFFF);
		}
		a.recycle();
		ripple = new Ripple(this, context, attrs, 0x40FFFFFF);
	}

	public void setRippleSpeed(float speed) {
		ripple.setSpeed(speed);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ripple.onTouch(event);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ripple.draw(canvas);
	}
}
