/*
 * Builds a shared screen frame for activities. onCreate registers the activity with ActivityUtils,
 * sets the activity_base layout, and wires the top bar, back button and body containers into
 * protected fields. It then calls the subclass hooks initView, initValues and initListeners in
 * that order. Layout, view, string and style IDs are looked up by name and type through
 * SystemUtils rather than compiled constants. Subclasses put content into containerBaseLayout,
 * show a lazily built progress dialog, and pass paged list results to onGetList, which toggles a
 * footer and either installs a new adapter on page one or appends to the shown list; onDestroy
 * removes the activity from the registry.
 */
package com.albetia.utils.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.utils.imp.InstanceAdapterListener;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.ExpendLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement the three init hooks; these run after initBaseView, so every protected
 * view field has already been assigned when they are called.
 */
public abstract class BaseActivity extends FragmentActivity {
	
	private static final String tag = BaseActivity.class.getName();
	/** 当前类的上下文 */
	protected Context context;
	/** 之根整个activity的根容器 */
	protected LinearLayout parentBaseLayout;
	/** 根容器中的顶部按钮的容器 */
	protected LinearLayout topBaseLayout;
	/** 顶部视图中的标题栏布局 */
	protected RelativeLayout topHeaderLayout;
	/** 根容器中的body容器 */
	protected ExpendLinearLayout containerBaseLayout;
	/** 根容器中的body容器 */
	protected FrameLayout bodyBaseLayout;
	/** 根容器中的顶部更多按钮 */
	protected TextView moreBaseTextView;
	/** 根容器中的顶部返回按钮 */
	protected TextView backBaseTextView;
	/** 根容器中的顶部标题 */
	protected TextView titleBaseTextView;
	
	/** 根容器中的顶部更多按钮的容器 */
	protected LinearLayout moreBaseLayout;
	/** 根容器中的底部容器 */
	protected LinearLayout bottomBaseLayout;
	/**
	 * 请求对话框的文字
	 */
	private TextView contentBaseTextView;
	/**
	 * activity根据请求显示的Dialog
	 */
	private Dialog progressBaseDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set first because every later resource lookup, including any done in initBeforeOnCreate,
		// passes context.
		context = this;
		// 向当前栈内添加此类
		ActivityUtils.getInstance().addActivity(this);
		// Runs before super.onCreate and before the content view is set, so a subclass can act at
		// a point where no base views exist yet.
		initBeforeOnCreate();
		super.onCreate(savedInstanceState);
		int layoutID = SystemUtils.getResourceID(context,
				"activity_base", "layout");
		setContentView(layoutID);
		// 初始化内容容器中的基础视图
		initBaseView();
		// The three hooks run after initBaseView in a fixed order, so a subclass's own views are
		// found before initValues and initListeners use them.
		initView();
		initValues();
		initListeners();
	}

	/**
	 * 初始化内容容器中的基础视图
	 */
	protected void initBaseView() {
		int parentLayoutID = SystemUtils.getResourceID(context,
				"ll_base_parent", "id");
		int bottomLayoutID = SystemUtils.getResourceID(context,
				"ll_base_bottom", "id");
		int topLayoutID = SystemUtils.getResourceID(context,
				"ll_base_top", "id");
		int containerLayoutID = SystemUtils.getResourceID(context,
				"ll_base_container", "id");
		int bodyLayoutID = SystemUtils.getResourceID(context,
				"fl_base_body", "id");
		
		int topViewID = SystemUtils.getResourceID(context,
				"include_layout_base_top", "layout");
		int backBaseTextViewID = SystemUtils.getResourceID(context,
				"tv_base_top_back", "id");
		int titleBaseTextViewID = SystemUtils.getResourceID(context,
				"tv_base_top_title", "id");
		int moreBaseTextViewID = SystemUtils.getResourceID(context,
				"tv_base_top_more", "id");
		int moreBaseLayoutID = SystemUtils.getResourceID(context,
				"ll_base_top_more", "id");
		int topHeaderLayoutID = SystemUtils.getResourceID(context,
				"rl_base_top", "id");
		
		// These views come from the activity_base layout set in onCreate, so this method only
		// works after setContentView.
		parentBaseLayout = (LinearLayout) findViewById(parentLayoutID);
		
		topBaseLayout = (LinearLayout) findViewById(topLayoutID);
		bottomBaseLayout = (LinearLayout) findViewById(bottomLayoutID);
		containerBaseLayout = (ExpendLinearLayout) findViewById(containerLayoutID);
		bodyBaseLayout = (FrameLayout) findViewById(bodyLayoutID);
		
		// The top bar is inflated without a parent, its children are found inside topView, and
		// only then is it attached to topBaseLayout.
		View topView = View.inflate(context, topViewID, null);
		backBaseTextView = (TextView) topView.findViewById(backBaseTextViewID);
		titleBaseTextView = (TextView) topView.findViewById(titleBaseTextViewID);
		moreBaseTextView = (TextView) topView.findViewById(moreBaseTextViewID);
		moreBaseLayout = (LinearLayout) topView.findViewById(moreBaseLayoutID);
		topHeaderLayout = (RelativeLayout) topView.findViewById(topHeaderLayoutID);
		
		topBaseLayout.addView(topView);
		
		//必须要有的默认的事件响应
		backBaseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The default back action closes this activity; a subclass can replace the
				// listener once initBaseView has run.
				finish();
			}
		});
	}
	/**
	 * 初始化调用onCreate前实行的动作
	 */
	protected void initBeforeOnCreate() {
		
	}

	/**
	 * 显示加载对话框，textResId不大于0时显示默认文字
	 */
	protected void showProgressDialog(int textResId) {
		// The dialog and its text view are built once and reused on later calls; only the text
		// changes per call.
		if (progressBaseDialog == null) {
			int themID = SystemUtils.getResourceID(context, "albetia_dialog",
					"style");
			Activity activity = this;
			// Walks up to the outermost parent activity, so that when this activity is embedded in
			// another, the dialog is owned by the top-level one.
			while (activity.getParent() != null) {
				activity = activity.getParent();
			}
			progressBaseDialog = new Dialog(activity, themID);
			int dialogViewID = SystemUtils.getResourceID(context,
					"dialog_albetia_custom", "layout");
			View dialogView = View.inflate(context, dialogViewID, null);
			
			int contentTextViewID = SystemUtils.getResourceID(context, "tv_dialog_content", "id");
			contentBaseTextView = (TextView) dialogView.findViewById(contentTextViewID);
			
			progressBaseDialog.setContentView(dialogView);
		}
		// Any zero or negative ID falls back to the loadding string; for example,
		// showProgressDialog() passes 0.
		if (textResId <= 0) {
			int stringID = SystemUtils.getResourceID(context, "loadding", "string");
			contentBaseTextView.setText(stringID);
		} else {
			contentBaseTextView.setText(textResId);
		}
		progressBaseDialog.show();
	}
	
	/**
	 * 显示默认文字的对话框
	 */
	protected void showProgressDialog() {
		showProgressDialog(0);
	}
	
	/**
	 * 显示toast
	 */
	protected void showToast(int msgID) {
		TipUtils.showToast(context, msgID);
	}

	/**
	 * 关闭加载对话框
	 */
	protected void dismissProgressDialog() {
		// Does nothing when the dialog was never built or is already hidden.
		if (progressBaseDialog != null && progressBaseDialog.isShowing()) {
			progressBaseDialog.dismiss();
		}
	}
	
	/**
	 * 获取当前activity布局中的view
	 * @param <T>
	 * @param viewID
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected <T> T getView(int viewID) {
		// The cast is unchecked, so a wrong T throws ClassCastException where the result is
		// assigned, not here.
		return (T) findViewById(viewID);
	}
	
	/**
	 * 获取传入的view里面的子view
	 * @param resultView
	 * @param viewID
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected <T> T getView(View resultView,int viewID) {
		return (T) resultView.findViewById(viewID);
	}
	
	/**
	 * 获取数据完毕后的显示
	 * <ul>
	 * <li>根据所获的的size和之前的page比较添加footerView</li>
	 * <li>使用传入的adapter创建适配器显示数据</li>
	 * </ul>
	 * @param page			页码
	 * @param size			数据大小
	 * @param itemCount		每页数据的条数
	 * @param listView		展示数据的listView
	 * @param view			footerview
	 * @param netList		获得的数据
	 * @param resultList	展示的数据
	 * @param resultAdapter	第一次时显示的adapter
	 * @param listener		第一页时创建adapter的监听
	 */
	protected <T> void onGetList(int page, int size, int itemCount, ListView listView,
			View view, List<T> netList, List<T> resultList,BaseAdapter resultAdapter, InstanceAdapterListener listener) {
		// Footer removal depends on size alone, before the result is examined: with itemCount 10,
		// a size of 7 removes an existing footer even on a failed or empty load.
		if (size < itemCount && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(view);
		}
		// A null netList is handled as a failed request; a string ID of 0 is treated as absent,
		// and no toast is shown.
		if (netList == null) {
			int stringID = SystemUtils.getResourceID(context, "net_error", "string");
			if (stringID != 0) {
				showToast(stringID);
			}
		} else if (netList.size() == 0) {
			// An empty first page means there is no data at all, while an empty later page means
			// the end of the list.
			if (page == 1) {
				int stringID = SystemUtils.getResourceID(context, "no_data",
						"string");
				if (stringID != 0) {
					showToast(stringID);
				}
			} else {
				int stringID = SystemUtils.getResourceID(context, "no_more_data",
						"string");
				if (stringID != 0) {
					showToast(stringID);
				}
			}
		} else if (page == 1) {
			// On page one the results are copied into a fresh list before the listener builds the
			// adapter, so the adapter receives tempList rather than netList.
			List<T> tempList = new ArrayList<T>();
			tempList.addAll(netList);
			if (listener != null) {
				Log.i(tag, "base 1 adapter is=="+resultAdapter);
				// Reassigning resultAdapter changes only this method's copy; with no listener, the
				// adapter passed in is the one set on the list.
				resultAdapter = listener.instanceAdapter(tempList);
				Log.i(tag, "base 2 adapter is=="+resultAdapter);
			}
			// A full page, such as 10 items of 10, suggests more pages exist, so the footer is
			// added if none is present.
			if (size == itemCount && listView.getFooterViewsCount() == 0) {
				listView.addFooterView(view);
			}
			Log.i(tag, "base 3 adapter is=="+resultAdapter);
			listView.setAdapter(resultAdapter);
		} else {
			// Later pages append to resultList and refresh resultAdapter, so that adapter must
			// already be displaying resultList for the new rows to appear.
			resultList.addAll(netList);
			resultAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 添加视图到内容布局中
	 * @param view 要添加的view容器
	 */
	protected void addViewToContainer(View view) {
		// Both dimensions are MATCH_PARENT, so the added view fills the body container.
		int width = LinearLayout.LayoutParams.MATCH_PARENT;
		int height = width;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		containerBaseLayout.addView(view,params);
	}

	/**
	 * 初始化视图
	 */
	protected abstract void initView();

	/**
	 * 初始化值
	 */
	protected abstract void initValues();

	/**
	 * 初始化监听器
	 */
	protected abstract void initListeners();
	
	@Override
	protected void onDestroy() {
		// Unregisters from the ActivityUtils stack that onCreate added this activity to, before
		// the framework teardown.
		ActivityUtils.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
