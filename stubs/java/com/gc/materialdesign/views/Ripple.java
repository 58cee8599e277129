// Part of the stand-in for the navasmdc MaterialDesign library (com.gc.materialdesign.views): the
// ripple that LayoutRipple and ButtonRectangle draw from the touched point, in rippleColor,
// growing rippleSpeed pixels a frame until it covers the view. Clicks are not held back for it.
package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obsanix.shopnc.R;

final class Ripple {
	private final View view;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float speed;
	private float x, y;
	private float radius = -1;

	Ripple(View view, Context context, AttributeSet attrs, int defaultColor) {
		this.view = view;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomAttributes);
		paint.setColor(a.getColor(R.styleable.CustomAttributes_rippleColor, defaultColor));
		speed = a.getFloat(R.styleable.CustomAttributes_rippleSpeed, 10f);
		a.recycle();
	}

	void setColor(int color) {
		paint.setColor(color);
	}

	void setSpeed(float speed) {
		this.speed = speed;
	}

	void onTouch(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			x = event.getX();
			y = event.getY();
			radius = 1;
			view.invalidate();
		}
	}

	void draw(Canvas canvas) {
		if (radius < 0) {
			return;
		}
		canvas.drawCircle(x, y, radius, paint);
		radius += Math.max(1f, speed);
		if (radius > Math.hypot(view.getWidth(), view.getHeight())) {
			radius = -1;
		}
		view.postInvalidateOnAnimation();
	}
}
