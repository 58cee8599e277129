/*
 * Draws the ImageView's drawable itself and never calls the superclass onDraw, so the view's scale
 * type is not used. onDraw turns the drawable into a bitmap, scales it with a shader matrix so it
 * covers a circle inside the padding, fills that circle, and then strokes the ring around it.
 * Border width and colour are read once, in the three-argument constructor. The one-argument
 * constructor keeps the field defaults.
 */
package com.obsanix.shopnc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obsanix.shopnc.R;

/**
 * 圆形头像: the image cropped to the largest centred circle, with a ring of border_width in
 * border_color around it (attributes of R.styleable.CircleImageView; no ring by default).
 */
public class CircleImageView extends ImageView {

	private int mBorderWidth = 0;
	private int mBorderColor = Color.BLACK;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// defStyle is passed as the default style attribute, so a theme attribute can supply the
		// border values.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// The outer radius fits the smaller side, and the image circle is that radius minus the
		// border. Example: a 100x80 content box with border 4 gives outer 40 and image radius 36.
		float outer = Math.min(width, height) / 2f;
		float radius = outer - mBorderWidth;
		// A border as wide as half the smaller side, or wider, leaves no image circle. Then
		// nothing is drawn, not even the ring.
		if (radius <= 0) {
			return;
		}

		// Scale the bitmap to cover the circle and centre it.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger ratio makes the bitmap's shorter side span the diameter, so the circle is
		// covered and the longer side is cropped. Example: radius 36 on a 200x100 bitmap gives
		// max(0.36, 0.72) = 0.72, which is 144x72.
		float scale = Math.max(radius * 2 / bitmap.getWidth(), radius * 2 / bitmap.getHeight());
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		// The scaled bitmap's centre is moved onto the circle's centre, so equal amounts are
		// cropped on both sides.
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f,
				cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mBitmapPaint);

		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// A stroke is centred on its path, so a radius of outer minus half the border places
			// the ring exactly between the image circle and the outer edge.
			canvas.drawCircle(cx, cy, outer - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private static Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size, such as a ColorDrawable, which reports -1, are
		// rendered at 1x1 and stretched by the shader. These bitmaps are created again on every
		// draw.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
