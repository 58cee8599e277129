/*
 * Adds a generic child-view lookup to fragments, delegating to ViewHelper and casting the result
 * to the caller's type.
 */
package com.albetia.utils.ui;

import android.support.v4.app.Fragment;
import android.view.View;

import com.albetia.utils.tools.ViewHelper;

/**
 * Fragment的基类
 * 
 */
public class BaseFragment extends Fragment {

	@SuppressWarnings("unchecked")
	protected <T> T getView(View resultView,int viewID) {
		return (T) ViewHelper.getView(resultView, viewID);
	}
}
