/*
 * Draws the refresh header as a LinearLayout holding one inflated container. The container's
 * layout height is the header's visible height, and it starts at 0. XListView sets that height as
 * the finger moves and calls setState to switch between the arrow with its hint (normal, ready)
 * and the progress bar (refreshing). The arrow's rotation plays only when moving between normal
 * and ready, tracked through mState.
 */
package com.obsanix.shopnc.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsanix.shopnc.R;

/** 下拉刷新的头部: its visible height grows as the list is pulled down. */
public class XListViewHeader extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeView;
	private int mState = STATE_NORMAL;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// The container starts with no height: the header shows only while the list is pulled.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);

		// These lookups search this view's children, so they find the inflated container's views
		// only after addView.
		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		mTimeView = (TextView) findViewById(R.id.xlistview_header_time);

		// Each rotation turns by half a turn about the arrow's centre in 180 ms; fillAfter keeps
		// the arrow at its end angle afterwards.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(180);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(180);
		mRotateDownAnim.setFillAfter(true);
	}

	public void setState(int state) {
		// Repeating the current state returns at once, so the calls made on every finger move do
		// not restart the animations.
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			// clearAnimation is needed because fillAfter would otherwise keep the hidden arrow
			// turned.
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		switch (state) {
		case STATE_NORMAL:
			// Only a return from ready turns the arrow back down; from refreshing the arrow is
			// simply cleared to upright.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			} else {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		}
		mState = state;
	}

	public void setVisiableHeight(int height) {
		// Negative heights clamp to 0, so pushing up past the closed position keeps the header
		// closed.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the layout height last set, not a measured height, so it answers correctly
		// before any layout pass.
		return mContainer.getLayoutParams().height;
	}

	/** 上次更新时间: now */
	public void setRefreshTime() {
		// Month-day and hour:minute on a 24-hour clock, taken from the device's current time.
		mTimeView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}
}
