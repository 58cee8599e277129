/*
 * Extends the base screen with full-body loading, error and no-data states for a first data fetch.
 * initBaseView hides the content container, stacks an error view and an animated loading view
 * inside bodyBaseLayout, and starts the loading animation. Subclasses then report the outcome
 * through onFirstLoadSuccess, onFirstLoadDataFailed or onFirstLoadNoData, and each of these shows
 * exactly one of the loading view, the error view or the content container. Only the failure state
 * makes the error layout clickable, and a click calls onLoad to return to the loading state;
 * onGetList routes paged results through these states instead of toasts.
 */
package com.albetia.utils.ui;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.utils.imp.InstanceAdapterListener;
import com.albetia.utils.tools.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公用的要获取的数据的Activity
 * 
 */
public abstract class BaseDataActivity extends BaseActivity{
	
	private static final String tag = BaseDataActivity.class.getName();
	/**
	 * 在页面加载过程中的比如读取数据而显示的视图
	 */
	protected View loaddingView;
	/**
	 * 数据读取数据失败显示的视图
	 */
	protected View errorView;
	
	/**
	 * 数据读取数据失败时显示的图片
	 */
	protected ImageView errorImageView;
	/**
	 * 数据读取时显示的图片
	 */
	private ImageView loaddingImageView;
	/**
	 * 数据读取数据失败时显示的文字
	 */
	private TextView errorTextView;
	/**
	 * 数据读取数据失败显示的布局，显示为error时，可点击该布局来重新读取数据
	 */
	private LinearLayout errorLayout;
	/**
	 * loadding时的动画
	 */
	public AnimationDrawable animationDrawable;

	@Override
	protected void initBaseView() {
		// Super must run first, because containerBaseLayout and bodyBaseLayout are assigned there.
		super.initBaseView();
		//默认不显示数据成功时显示的布局
		containerBaseLayout.setVisibility(View.GONE);
		//读取内容时加载的视图id
		int loaddingViewID = SystemUtils.getResourceID(context,
				"include_layout_loadding", "layout");
		//读取内容失败时显示的视图id
		int errorViewID = SystemUtils.getResourceID(context,
				"include_layout_loadding_error", "layout");
		
		//loadding读取失败时显示的图片id
		int errorImageViewID = SystemUtils.getResourceID(context,
				"img_layout_loadding_error", "id");
		//loadding加载数据时显示的动画图片id
		int loaddingImageViewID = SystemUtils.getResourceID(context,
				"img_layout_loadding", "id");
		//loadding失败数据时显示的文字id
		int errorTextViewID = SystemUtils.getResourceID(context,
				"tv_loadding_error_tip", "id");
		//加载失败时可点击重新加载的布局id
		int errorLayoutID = SystemUtils.getResourceID(context,
				"ll_loadding_error", "id");
		
		//显示的加载数据时的视图
		loaddingView = View.inflate(context, loaddingViewID, null);
		//显示的加载失败时的视图
		errorView = View.inflate(context, errorViewID, null);
		//设置默认的加载失败时布局不可见
		errorView.setVisibility(View.GONE);
		//加载失败时图片初始化
		errorImageView = (ImageView) errorView.findViewById(errorImageViewID);
		loaddingImageView = (ImageView) loaddingView.findViewById(loaddingImageViewID);
		//加载失败时文字初始化
		errorTextView = (TextView) errorView.findViewById(errorTextViewID);
		//加载失败时布局初始化
		errorLayout = (LinearLayout) errorView.findViewById(errorLayoutID);
		
		// errorView is added before loaddingView, so inside the FrameLayout the loading view is
		// drawn above the error view.
		bodyBaseLayout.addView(errorView);
		bodyBaseLayout.addView(loaddingView);
		//获取当前加载数据时的动画
		animationDrawable = (AnimationDrawable) loaddingImageView.getBackground();
		//动画加载
		loaddingImageView.post(new Runnable() {
			@Override
			public void run() {
				Log.i(tag, "start animation...");
				animationDrawable.start();
			}
		});
		
	}
	
	/**
	 * Called only from onFirstLoadDataFailed; onFirstLoadNoData clears this listener again.
	 */
	private void initBaseListener() {
		errorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoad();
			}
		});
	}
	
	/**
	 * 写调用读取页面信息的内容
	 * 所以这里会默认进行读取数据的动画状态，如果要在errorLayout宿主中写明自己的读取
	 * 数据的内容请在onLoad方法中写
	 */
	protected void onLoad() {
		// Resets the screen to the loading state; the retry tap on errorLayout reaches a subclass
		// fetch only through this method, so an override keeps this reset only by calling super.
		loaddingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		animationDrawable.start();
	}
	
	/**
	 * 第一次读取数据失败时调用
	 */
	public void onFirstLoadDataFailed() {
		// Passing null and 0 selects both defaults in the two-argument version.
		onFirstLoadDataFailed(null, 0);
	};
	
	/**
	 * 第一次读取数据失败时调用
	 * @param tipText	失败提示的内容
	 * @param imgBgID	失败提示的背景
	 */
	public void onFirstLoadDataFailed(String tipText, int imgBgID) {
		//关闭读取动画
		animationDrawable.stop();
		loaddingView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		// A null or empty tipText uses the loadding_error_tip string; any imgBgID below 1, such as
		// the 0 from the no-argument version, uses the loadding_error drawable.
		if (TextUtils.isEmpty(tipText)) {
			int stringID = SystemUtils.getResourceID(context, "loadding_error_tip", "string");
			errorTextView.setText(stringID);
		} else {
			errorTextView.setText(tipText);
		}
		
		if(imgBgID < 1) {
			int drawableID = SystemUtils.getResourceID(context, "loadding_error", "drawable");
			errorImageView.setBackgroundResource(drawableID);
		} else {
			errorImageView.setBackgroundResource(imgBgID);
		}
		// Attaching the retry listener here makes the failure state the only clickable one.
		initBaseListener();
	}
	
	/**
	 * 第一次读取数据成功时调用
	 */
	public void onFirstLoadSuccess() {
		loaddingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 第一次读取数据无数据时调用 ，不添加监听
	 * @param textResId	失败提示的字符串
	 * @param imgBgID	失败提示的背景
	 */
	public void onFirstLoadNoData(int textResId, int imgBgID) {
		// The error view is reused for the no-data state, with its click listener removed so a tap
		// does not retry.
		loaddingView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		// textResId is used directly as a string resource ID; only the image has a fallback,
		// loadding_no_data, used when imgBgID is 0 or less.
		errorTextView.setText(textResId);
		errorLayout.setOnClickListener(null);
		if (imgBgID <= 0) {
			int drawableID = SystemUtils.getResourceID(context, "loadding_no_data", "drawable");
			errorImageView.setBackgroundResource(drawableID);
		} else {
			errorImageView.setBackgroundResource(imgBgID);
		}
	}
	
	/**
	 * Same as the resource-ID variant, but takes the text itself.
	 */
	public void onFirstLoadNoData(String noDataText, int imgBgID) {
		loaddingView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		errorLayout.setOnClickListener(null);
		errorTextView.setText(noDataText);
		if (imgBgID <= 0) {
			int drawableID = SystemUtils.getResourceID(context, "loadding_no_data", "drawable");
			errorImageView.setBackgroundResource(drawableID);
		} else {
			errorImageView.setBackgroundResource(imgBgID);
		}
	}
	
	/**
	 * 第一次读取数据无数据时调用 ，不添加监听
	 */
	public void onFirstLoadNoData() {
		// Looks up the no_data string by name and shows it with the default no-data image.
		int stringID = SystemUtils.getResourceID(context, "no_data", "string");
		onFirstLoadNoData(stringID, 0);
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
	@Override
	protected <T> void onGetList(int page, int size, int itemCount, ListView listView,
			View view, List<T> netList, List<T> resultList,
			BaseAdapter resultAdapter, InstanceAdapterListener listener) {
		// Same footer rule as the base version: with itemCount 10, a result of 7 removes an
		// existing footer.
		if (size < itemCount && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(view);
		}
		// Unlike the base version, a null netList on any page switches to the full error screen
		// with its retry tap, and an empty first page shows the no-data screen; only an empty
		// later page still shows a toast.
		if (netList == null) {
			onFirstLoadDataFailed();
		} else if (netList.size() == 0) {
			if (page == 1) {
				onFirstLoadNoData();
			} else {
				int stringID = SystemUtils.getResourceID(context, "no_more_data",
						"string");
				if (stringID != 0) {
					showToast(stringID);
				}
			}
		} else if (page == 1) {
			// Reveals the content container before the adapter is installed.
			onFirstLoadSuccess();
			List<T> tempList = new ArrayList<T>();
			tempList.addAll(netList);
			if (listener != null) {
				Log.i(tag, "base 1 adapter is=="+resultAdapter);
				resultAdapter = listener.instanceAdapter(tempList);
				Log.i(tag, "base 2 adapter is=="+resultAdapter);
			}
			if (size == itemCount && listView.getFooterViewsCount() == 0) {
				listView.addFooterView(view);
			}
			Log.i(tag, "base 3 adapter is=="+resultAdapter);
			listView.setAdapter(resultAdapter);
		} else {
			// Later pages leave the state views untouched and append to the list the adapter
			// already shows.
			resultList.addAll(netList);
			resultAdapter.notifyDataSetChanged();
		}
	}
}
