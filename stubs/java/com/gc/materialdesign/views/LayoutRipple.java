// Stand-in for the navasmdc MaterialDesign library's LayoutRipple (com.gc.materialdesign.views):
// a RelativeLayout that draws a ripple under its children where it is touched (attributes
// rippleColor, rippleSpeed). Clicks reach its OnClickListener as on any view.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class LayoutRipple extends RelativeLayout {

	private final Ripple ripple;

	public LayoutRipple(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		ripple = new Ripple(this, context, attrs, 0x33000000);
	}

	public void setRippleColor(int color) {
		ripple.setColor(color);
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
