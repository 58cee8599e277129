// Stand-in for the navasmdc MaterialDesign library's Switch (com.gc.materialdesign.views): a
// switch drawn as a track and a ball (on: green, ball right; off: grey, ball left) that toggles on
// each click and tells its OnCheckListener the new state. Attribute check gives the first state.
package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obsanix.shopnc.R;

public class Switch extends View {

	public interface OnCheckListener {
		void onCheck(Switch view, boolean check);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean check;
	private OnCheckListener onCheckListener;

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomAttributes);
		check = a.getBoolean(R.styleable.CustomAttributes_check, false);
		a.recycle();
		setClickable(true);
	}

	public void setOncheckListener(OnCheckListener onCheckListener) {
		this.onCheckListener = onCheckListener;
	}

	@Override
	public boolean performClick() {
		// The state flips and the ball jumps to its new side at once, whereas the library's Switch
		// animates the ball across.
		check = !check;
		invalidate();
		if (onCheckListener != null) {
			onCheckListener.onCheck(this, check);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
				resolveSize((int) (24 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float r = h / 2;
		paint.setColor(check ? 0xFF4CAF50 : 0xFFBDBDBD);
		canvas.drawRoundRect(new RectF(0, h / 4, w, h * 3 / 4), h / 4, h / 4, paint);
		paint.setColor(check ? 0xFF4CAF50 : 0xFFF1F1F1);
		canvas.drawCircle(check ? w - r : r, r, r, paint);
	}
}
