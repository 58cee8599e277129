/*
 * On every scroll step, onScrollChanged checks whether the visible bottom has reached the end of
 * the single child. The listener fires only on the step that arrives there. atBottom remembers the
 * previous step, so scrolling away and coming back fires again. The ScrollWebView is found by a
 * depth-first search on each firing, and it is null when the tree holds none.
 */
package com.obsanix.shopnc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener each time it is scrolled to the bottom, handing over the
 * ScrollWebView it holds (the goods introduction that is then loaded).
 */
public class MyScrollView extends ScrollView {

	private ScrollToBottomListener scrollToBottomListener;
	private boolean atBottom;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollToBottomListener(ScrollToBottomListener scrollToBottomListener) {
		this.scrollToBottomListener = scrollToBottomListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View child = getChildAt(0);
		// Example: a view 500 px tall over a child 1500 px tall is at the bottom once t reaches
		// 1000.
		boolean bottom = child != null && t + getHeight() >= child.getMeasuredHeight();
		// Once per arrival at the bottom, not for every pixel scrolled there.
		if (bottom && !atBottom && scrollToBottomListener != null) {
			scrollToBottomListener.scrollbottom(findWebView(this));
		}
		atBottom = bottom;
	}

	/**
	 * Returns the first match in child order, this view included. The search does not look inside
	 * a ScrollWebView it has already found.
	 */
	private static ScrollWebView findWebView(View view) {
		if (view instanceof ScrollWebView) {
			return (ScrollWebView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ScrollWebView found = findWebView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public interface ScrollToBottomListener {
		public void scrollbottom(ScrollWebView wrapperContent);
	}
}
