/*
 * Lays a coloured view behind a translucent status bar. The constructor reads the
 * translucent-status flag once. When the flag is set, it adds a hidden view of status-bar height
 * to the top of the decor view; setStatusBarTintEnabled shows that view and setTintColor paints
 * it. Without the flag no view exists and both setters do nothing, so the flag must be added to
 * the window before the manager is constructed.
 */
package com.obsanix.shopnc;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏染色: a coloured view laid under the translucent status bar. The screens set
 * FLAG_TRANSLUCENT_STATUS first; without that flag the system bar shows its own colour and this
 * manager adds nothing.
 */
public class SystemBarTintManager {

	private final boolean mStatusBarAvailable;
	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		Window win = activity.getWindow();
		int flags = win.getAttributes().flags;
		// The flag is read only here; adding it to the window later does not enable tinting for
		// this instance.
		mStatusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		if (mStatusBarAvailable) {
			ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
			mStatusBarTintView = new View(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
			params.gravity = Gravity.TOP;
			mStatusBarTintView.setLayoutParams(params);
			// The view starts hidden and appears only after setStatusBarTintEnabled(true).
			mStatusBarTintView.setVisibility(View.GONE);
			// Added as the last child of the decor view, so it draws over the top of the content.
			decorViewGroup.addView(mStatusBarTintView);
		}
	}

	/** 是否显示状态栏颜色 */
	public void setStatusBarTintEnabled(boolean enabled) {
		// mStatusBarTintView is null when the flag was absent; this check keeps the call from
		// touching it.
		if (mStatusBarAvailable) {
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/** 状态栏颜色 */
	public void setTintColor(int color) {
		if (mStatusBarAvailable) {
			mStatusBarTintView.setBackgroundColor(color);
		}
	}

	private static int getStatusBarHeight(Resources res) {
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 for a missing resource, which gives a height of 0.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
