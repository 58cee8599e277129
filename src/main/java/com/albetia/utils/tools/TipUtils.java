/*
 * Toast and progress-dialog helpers whose layouts, view ids, style and default text are looked up
 * by name through SystemUtils.getResourceID. One progress dialog is kept in a static field: each
 * showProgressDialog replaces it, and dismissProgressDialog closes only the one shown last.
 */
package com.albetia.utils.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示语工具类
 */
public class TipUtils {
	/**
	 * Holds only the most recent dialog, so one shown earlier can no longer be dismissed through
	 * this class.
	 */
	private static Dialog progressBaseDialog;
	private static TextView contentBaseTextView=null;
	/**
	 * 显示toast
	 * @param context
	 * @param resID
	 */
	public static void showToast(Context context, int resID) {
		showToast(context, context.getString(resID));
	}
	/**
	 * 显示toast
	 * @param context
	 * @param msg
	 */
	public static void showToast(Context context, String msg) {
		// The custom layout must contain a TextView with the id tv_toast_content, or setText
		// fails.
		Toast toast=new Toast(context);
		int resource=SystemUtils.getResourceID(context, "toast_albetia_custom", "layout");
		View view=View.inflate(context, resource, null);
		int id=SystemUtils.getResourceID(context, "tv_toast_content", "id");
		TextView contentTextView=(TextView) view.findViewById(id);
		contentTextView.setText(msg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
	
	/**
	 * 显示ProgressDialog，带资源id
	 * @param context
	 * @param resID
	 */
	public static void showProgressDialog(Context context, int resID) {
		int theme=SystemUtils.getResourceID(context, "albetia_dialog", "style");
		progressBaseDialog=new Dialog(context,theme);
		int resource=SystemUtils.getResourceID(context, "dialog_albetia_custom", "layout");
		View view=View.inflate(context, resource, null);
		int id=SystemUtils.getResourceID(context, "tv_dialog_content", "id");
		contentBaseTextView=(TextView) view.findViewById(id);
		progressBaseDialog.setContentView(view);
		// A zero or negative resID falls back to the string resource named loadding.
		if(resID<=0){
			int textID=SystemUtils.getResourceID(context, "loadding", "string");
			contentBaseTextView.setText(textID);
		}else{
			contentBaseTextView.setText(resID);
		}
		progressBaseDialog.show();
	}
	/**
	 * 显示ProgressDialog，当默认dialog
	 * @param context
	 */
	public static void showProgressDialog(Context context) {
		showProgressDialog(context, 0);
	}
	/**
	 * 隐藏dialog
	 */
	public static void dismissProgressDialog() {
		// Does nothing if no dialog has been shown yet.
		if (progressBaseDialog != null) {
			progressBaseDialog.dismiss();
		}
	}


}
