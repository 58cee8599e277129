/*
 * State is the list, the index in the middle, and mMoveLen, the drag offset in pixels.
 * onTouchEvent changes that state and onDraw renders it. Each measure recomputes text sizes from
 * the view height, so sizes and row spacing follow the height. Every move folds whole rows of drag
 * into the index and keeps mMoveLen within half a row of zero. Lifting the finger snaps mMoveLen
 * back to zero.
 */
package com.obsanix.shopnc.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚动选择器: a wheel of texts. The chosen one is drawn large in the middle, its neighbours smaller
 * and fainter above and below. The list is a ring: above the first item comes the last. Dragging
 * up moves to the following items, dragging down to the earlier ones; when the finger lifts, the
 * listener gets the text now in the middle.
 */
public class PickerView extends View {

	/** text spacing = MARGIN_ALPHA * the smallest text size */
	private static final float MARGIN_ALPHA = 2.8f;

	private List<String> mDataList = new ArrayList<String>();
	/**
	 * While dragging, this index stays within range through wrap(). setData stores it exactly as
	 * given.
	 */
	private int mCurrentSelected;
	private Paint mPaint;

	private float mMaxTextSize = 80;
	private float mMinTextSize = 40;
	private static final float MAX_TEXT_ALPHA = 255;
	private static final float MIN_TEXT_ALPHA = 120;
	private static final int TEXT_COLOR = 0x333333;

	private int mViewHeight;
	private int mViewWidth;

	private float mLastDownY;
	/** how far the texts are dragged from their resting place */
	private float mMoveLen = 0;

	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Align.CENTER);
		mPaint.setColor(TEXT_COLOR);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/** The texts, and the index of the one in the middle. */
	public void setData(List<String> datas, int selected) {
		mDataList = datas;
		mCurrentSelected = selected;
		mMoveLen = 0;
		invalidate();
	}

	/** i wrapped onto the ring of indexes */
	private int wrap(int i) {
		int n = mDataList.size();
		// Adding n before the second modulo makes negative indexes wrap: with 5 items, wrap(-1) =
		// ((-1 % 5) + 5) % 5 = 4. An empty list would divide by zero, which is why onDraw and
		// onTouchEvent return before calling here.
		return ((i % n) + n) % n;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewHeight = getMeasuredHeight();
		mViewWidth = getMeasuredWidth();
		// The middle text is a quarter of the view's height, the smallest half of that.
		mMaxTextSize = mViewHeight / 4.0f;
		mMinTextSize = mMaxTextSize / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDataList == null || mDataList.isEmpty()) {
			return;
		}
		drawText(canvas, 0);
		float spacing = MARGIN_ALPHA * mMinTextSize;
		// Rows needed to reach past half the height. Example: height 400 gives min size 50 and
		// spacing 140; 200 / 140 truncates to 1, plus 1 gives two rows on each side. The loop
		// never draws more rows than there are items.
		int rows = spacing > 0 ? (int) (mViewHeight / 2 / spacing) + 1 : 0;
		for (int i = 1; i <= rows && i < mDataList.size(); i++) {
			drawText(canvas, -i);
			drawText(canvas, i);
		}
	}

	/** Draws the text offset rows below (negative: above) the middle one. */
	private void drawText(Canvas canvas, int offset) {
		// d is the text's distance from the centre: offset rows of spacing plus the drag. Example:
		// offset 1, spacing 140 and a drag of -30 give d = 110.
		float d = MARGIN_ALPHA * mMinTextSize * offset + mMoveLen;
		// The zero distance is a quarter of the height, so a text that far from the centre or
		// farther is drawn at the smallest size and alpha. With height 400, the d = 110 above is
		// already at the minimum.
		float scale = parabola(mViewHeight / 4.0f, d);
		float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
		mPaint.setTextSize(size);
		// TEXT_COLOR has no alpha byte, so this setAlpha call is what makes the text visible. It
		// runs from 120 at the edges up to 255 in the middle.
		mPaint.setAlpha((int) ((MAX_TEXT_ALPHA - MIN_TEXT_ALPHA) * scale + MIN_TEXT_ALPHA));
		float x = (float) (mViewWidth / 2.0);
		float y = (float) (mViewHeight / 2.0 + d);
		FontMetricsInt fmi = mPaint.getFontMetricsInt();
		// Moves the baseline so the glyph box between font top and bottom is centred on y, instead
		// of the baseline sitting on y.
		float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
		canvas.drawText(mDataList.get(wrap(mCurrentSelected + offset)), x, baseline, mPaint);
	}

	/** 1 in the middle, down to 0 at the distance zero and beyond */
	private float parabola(float zero, float x) {
		// Example: zero 100 and x 50 give 1 - 0.25 = 0.75, so the text is three quarters of the
		// way from the smallest to the largest size.
		float f = (float) (1 - Math.pow(x / zero, 2));
		return f < 0 ? 0 : f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList == null || mDataList.isEmpty()) {
			return true;
		}
		float spacing = MARGIN_ALPHA * mMinTextSize;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A downward drag makes mMoveLen larger and moves the texts down, which brings earlier
			// items toward the middle.
			mMoveLen += (event.getY() - mLastDownY);
			mLastDownY = event.getY();
			// Past half a row the next text takes the middle.
			while (spacing > 0 && mMoveLen > spacing / 2) {
				// Taking off a full row leaves the text where it is on screen. Example: a drag of
				// 80 with spacing 140 gives the previous index and mMoveLen -60.
				mCurrentSelected = wrap(mCurrentSelected - 1);
				mMoveLen -= spacing;
			}
			while (spacing > 0 && mMoveLen < -spacing / 2) {
				mCurrentSelected = wrap(mCurrentSelected + 1);
				mMoveLen += spacing;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps back to the centre without animation. The text reported is the one the last
			// move placed in the middle.
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		return true;
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
