/*
 * Lets an activity get an image from the camera or the gallery, optionally crop it, and receive
 * the final file path in onImageSelectFinish. The user picks the source from a centered Dialog or
 * a bottom PopupWindow. Both route clicks to OnSelectPhotoItemClickListener, which records the
 * crop choice in isCrop and starts the matching request. onActivityResult chains camera or album
 * results into a crop request when isCrop is set, using savePath as the crop destination. savePath
 * must be set before the camera is used and setCropInfo called before a chooser is shown; these
 * values and the crop ratios go into the instance-state Bundle and are read back from it.
 */
package com.albetia.utils.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.FileUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.SystemUtils;

import java.io.File;

public abstract class BaseImageActivity extends BaseActivity {

	/**
	 * Built on first use by showSelectPhotoDialog and reused afterwards.
	 */
	protected Dialog photoDialog;
	/** 获取照相机图片的请求码 */
	protected static final int GET_CAMERA_IMAGE = 1000;
	/** 获取相册图片的请求码 */
	protected static final int GET_ALBUM_IMAGE = 1001;
	/** 裁剪图片的请求码 */
	protected static final int GET_CROP_IMAGE = 1002;
	/** 是否裁剪 */
	protected boolean isCrop = false;
	/** 图片的保存地址 */
	protected String savePath = "";
	/** 弹出菜单从拍照中选图片的TextView */
	private TextView cameraDialogTextView;
	/** 弹出菜单从相册选图片的TextView */
	private TextView albumDialogTextView;
	/** 弹出菜单取消的TextView */
	private TextView canceDialoglTextView;

	/** 弹出菜单从拍照中选图片的TextView */
	private TextView cameraWindowTextView;
	/** 弹出菜单从相册选图片的TextView */
	private TextView photoWindowTextView;
	/** 弹出菜单取消的TextView */
	private TextView cancelWindowTextView;

	/** 选择图片提示窗口 */
	protected PopupWindow popupWindow;

	/** 裁剪横向比例值 */
	private int aspectX = 1;
	/** 裁剪纵向比例值 */
	private int aspectY = 1;
	/** 裁剪后图片的宽度值 */
	private int outX = 320;

	protected void getImageFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to savePath through EXTRA_OUTPUT, so an empty path
		// raises a RuntimeException instead of starting the capture.
		if (TextUtils.isEmpty(savePath)) {
			throw new RuntimeException("savePath is null or empty."
					+ "please set savePath first");
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(savePath)));
			startActivityForResult(intent, GET_CAMERA_IMAGE);
		}
	}

	protected void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// The returned content Uri is converted to a file path in onActivityResult.
		intent.setType("image/*");
		startActivityForResult(intent, GET_ALBUM_IMAGE);
	}
	/**
	 * 设置图片裁剪信息,x横向比例，y纵向比例，out最终图片的宽度
	 * @param x
	 * @param y
	 * @param out
	 */
	protected void setCropInfo(int x, int y, int out) {
		// Values are taken only if all three are positive; setCropInfo(4, 3, 0) changes nothing
		// and keeps the previous ratio and width.
		if (x > 0 && y > 0 && out > 0) {
			aspectX = x;
			aspectY = y;
			outX = out;
		}
	}

	protected void cropImage(Uri resultUri, File saveFile) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(resultUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outX);
		// Output height follows the ratio using integer division: outX 320, aspectX 4 and aspectY
		// 3 give 320*3/4 = 240.
		intent.putExtra("outputY", outX * aspectY / aspectX);
		// With return-data false, the cropped image goes to the output file rather than into the
		// result Intent, which is why GET_CROP_IMAGE reads savePath.
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(saveFile));
		startActivityForResult(intent, GET_CROP_IMAGE);
	}

	/**
	 * 显示选择照片的Dialog,如果设置图片裁剪,请在调用该方法前调用setCropInfo()给出图片裁剪数值
	 * @param crop 是否裁剪图片
	 */
	protected void showSelectPhotoDialog(boolean crop) {
		// The dialog and its three text views are built once; the listener is rebuilt on every
		// call, so the current crop choice is recorded.
		if (photoDialog == null) {
			int resourceID = SystemUtils.getResourceID(context, "albetia_dialog","style");
			int dialogID = SystemUtils.getResourceID(context, "dialog_select_photo", "layout");
			int cameraID = SystemUtils.getResourceID(context, "tv_dialog_camera","id");
			int albumID = SystemUtils.getResourceID(context, "tv_dialog_album","id");
			int canceID = SystemUtils.getResourceID(context, "tv_dialog_cancel","id");

			photoDialog = new Dialog(context, resourceID);
			View dialogView = View.inflate(context, dialogID, null);
			cameraDialogTextView = (TextView) dialogView.findViewById(cameraID);
			albumDialogTextView = (TextView) dialogView.findViewById(albumID);
			canceDialoglTextView = (TextView) dialogView.findViewById(canceID);
			photoDialog.setContentView(dialogView);

			WindowManager.LayoutParams params = photoDialog.getWindow()
					.getAttributes();
			int screenWidth = ScreenUtils.getScreenWidth(context);
			// The dialog width is the screen width minus 40dp.
			params.width = screenWidth - DensityUtils.dip2px(context, 40);
			photoDialog.getWindow().setAttributes(params);
		}
		// Passing null for the window makes the listener dismiss only this dialog.
		OnSelectPhotoItemClickListener listener = new OnSelectPhotoItemClickListener(
				crop, photoDialog, null);
		cameraDialogTextView.setOnClickListener(listener);
		albumDialogTextView.setOnClickListener(listener);
		canceDialoglTextView.setOnClickListener(listener);
		photoDialog.show();
	}

	/**
	 * 显示选择照片的PopupWindow,如果设置图片裁剪,请在调用该方法前调用setCropInfo()给出图片裁剪数值
	 * @param isCrop 是否裁剪图片
	 */
	protected void showSelectPhotoWindow(boolean isCrop) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);
			int animID = SystemUtils.getResourceID(context, "window_select_photo_amin","style");
			int dialogID = SystemUtils.getResourceID(context, "window_select_photo", "layout");
			int cameraID = SystemUtils.getResourceID(context, "tv_window_camera","id");
			int albumID = SystemUtils.getResourceID(context, "tv_window_album","id");
			int cancelID = SystemUtils.getResourceID(context, "tv_window_cancel","id");

			View windowView = View.inflate(context, dialogID, null);
			cameraWindowTextView = (TextView) windowView.findViewById(cameraID);
			photoWindowTextView = (TextView) windowView.findViewById(albumID);
			cancelWindowTextView = (TextView) windowView.findViewById(cancelID);

			//设置高度
			windowView.measure(0, 0);
			// measure(0, 0) passes an UNSPECIFIED spec for both sides, so the measured height is
			// the content's natural height, which is fixed here as the popup height.
			popupWindow.setHeight(windowView.getMeasuredHeight());
			// 设置宽度
			int screenWidth = ScreenUtils.getScreenWidth(context);
			popupWindow.setWidth(screenWidth);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(windowView);
			// 点击弹出框外区域，弹出框消失，加这句代码。
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 点击弹出框外区域，背景恢复正常，加这句代码。
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				// Undoes the dimming applied in showSelectPhotoWindow, whichever way the popup
				// closes.
				@Override
				public void onDismiss() {
					// 设置背景颜色变化
					WindowManager.LayoutParams params = getWindow()
							.getAttributes();
					params.alpha = 1f;
					params.dimAmount = 0f;
					getWindow().setAttributes(params);
				}
			});
			// 设置动画效果
			popupWindow.setAnimationStyle(animID);
		}
		OnSelectPhotoItemClickListener listener = new OnSelectPhotoItemClickListener(
				isCrop, null, popupWindow);
		cameraWindowTextView.setOnClickListener(listener);
		photoWindowTextView.setOnClickListener(listener);
		cancelWindowTextView.setOnClickListener(listener);
		// 设置背景颜色变化
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the activity window to half opacity while the popup is open; onDismiss restores
		// alpha to 1.
		params.alpha = 0.5f;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);
		// Anchored to the decor view with BOTTOM gravity, so the full-width popup sits at the
		// bottom edge of the screen.
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
				0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("BaseImage", "result code=="+resultCode);
		// Only RESULT_OK is handled: a cancelled camera, album or crop request does nothing, and
		// onImageSelectFinish is not called.
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			case GET_CAMERA_IMAGE:
				Log.i("BaseImage", "GET_CAMERA_IMAGE savepath==="+savePath+"==="+isCrop);
				// 从相机取图片
				if (isCrop) {
					// The crop source and destination are the same savePath file, so the cropped
					// image replaces the captured one.
					File saveFile = new File(savePath);
					Uri resultUri = Uri.fromFile(saveFile);
					cropImage(resultUri, saveFile);
				} else {
					onImageSelectFinish(savePath);
				}
				break;
			case GET_ALBUM_IMAGE:
				// 从相册中获取图片
				Log.i("BaseImage", "GET_ALBUM_IMAGE savepath==="+savePath+"==="+isCrop);
				// Album results carry their Uri in data; the file at that path is the crop source,
				// and the crop output is directed to savePath rather than to the picked file.
				String path = FileUtils.getFilePathFromUri(context,data.getData());
				if (isCrop) {
					File sourceFile = new File(path);
					File dsFile = new File(savePath);
					cropImage(Uri.fromFile(sourceFile), dsFile);
				} else {
					onImageSelectFinish(path);
				}
				break;

			case GET_CROP_IMAGE:
				// 从图片裁剪界面获取图片
				Log.i("BaseImage", "GET_CROP_IMAGE savepath==="+savePath+"==="+isCrop);
				// The crop request told the crop activity to write to savePath, so that path is
				// the one reported.
				onImageSelectFinish(savePath);
				break;
			}
	}
	
	/**
	 * Empty hook; subclasses override it to receive the path of the camera file, the picked album
	 * file or the cropped file.
	 */
	protected void onImageSelectFinish(String savePath) {
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存是否裁剪
		outState.putBoolean("crop", isCrop);
		// 保存图片地址
		outState.putString("path", savePath);
		// These keys must match the ones read in onRestoreInstanceState.
		outState.putInt("aspectX", aspectX);
		outState.putInt("aspectY", aspectY);
		outState.putInt("outX", outX);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The defaults repeat the field initializers, and a missing path becomes empty so that
		// getImageFromCamera's empty-path check still applies.
		isCrop = savedInstanceState.getBoolean("crop");
		aspectX = savedInstanceState.getInt("aspectX", 1);
		aspectY = savedInstanceState.getInt("aspectY", 1);
		outX = savedInstanceState.getInt("outX", 320);
		savePath = savedInstanceState.getString("path");
		if (savePath == null) {
			savePath = "";
		}
	}

	/**
	 * Shared click handler for both choosers; it holds whichever of dialog or window it was built
	 * for, and null for the other.
	 */
	private class OnSelectPhotoItemClickListener implements View.OnClickListener {

		private Dialog dialog;
		private PopupWindow window;

		public OnSelectPhotoItemClickListener(boolean crop, Dialog dialog,
				PopupWindow window) {
			// isCrop is set when the chooser is shown, not when an item is tapped, so it keeps the
			// given value even if the user cancels.
			BaseImageActivity.this.isCrop = crop;
			this.dialog = dialog;
			this.window = window;
		}

		@Override
		public void onClick(View v) {
			// Dismissing first closes the chooser on every tap, including cancel, which matches
			// none of the branches below.
			dismisss();
			// The null checks cover a chooser that was never built and whose text view fields are
			// still null; views are told apart by their IDs.
			if (cameraDialogTextView != null
					&& v.getId() == cameraDialogTextView.getId()) {
				// 从照相获取图片
				getImageFromCamera();
			} else if (cameraWindowTextView != null
					&& v.getId() == cameraWindowTextView.getId()) {
				// 从照相获取图片
				getImageFromCamera();
			} else if (albumDialogTextView != null
					&& v.getId() == albumDialogTextView.getId()) {
				// 从相册中获取图片
				getImageFromAlbum();
			} else if (photoWindowTextView != null
					&& v.getId() == photoWindowTextView.getId()) {
				getImageFromAlbum();
			}
		}

		/**
		 * 关闭Dialog/Window
		 */
		private void dismisss() {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (window != null) {
				window.dismiss();
			}
		}
	}
}
