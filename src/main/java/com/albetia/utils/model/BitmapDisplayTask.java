/*
 * Final step of an image load, posted by ImageLoadTask to a Handler. It drops the result if the
 * model's view has been reused, unbinds the view from its load, and then either sets the bitmap on
 * the view or hands it to the listener.
 */
package com.albetia.utils.model;

import android.graphics.Bitmap;
import android.util.Log;

import com.albetia.utils.tools.ImageUtils;

public class BitmapDisplayTask implements Runnable {
	
	private Bitmap bitmap;
	
	private ImageUtils.OnLoadFinishListener listener;
	
	private ImageLoadModel model;

	public BitmapDisplayTask(ImageLoadModel model,Bitmap bitmap, ImageUtils.OnLoadFinishListener listener) {
		this.model=model;
		this.bitmap = bitmap;
		this.listener = listener;
	}
	
	
	public BitmapDisplayTask() {
		super();
	}

	@Override
	public void run() {
		
		//检测是否重用
		if(ImageUtils.isImageReUsed(model)){
			Log.i("bitmap", "检测是否重用bitmap====2");
			return;
		}
		
		//清除view与线程绑定的关系
		ImageUtils.removeCacheView(model.getImageView());
		
		//把图片显示在view上
		if(listener==null&&bitmap!=null&&model.getImageView()!=null){
			Log.i("chen", "开始显示图片===");
			model.getImageView().setImageBitmap(bitmap);
		}else if(listener!=null){//加载完成后对图片进行处理
			Log.i("bitmap", "model==="+model.getUrl()+"===="+bitmap);
			// With a listener, onlyRead models only get the callback, possibly with a null bitmap.
			// All other models get the bitmap set on the view, and the listener is not called.
			if(model.isOnlyRead()){
				listener.onLoadFinishListener(bitmap);
			}else{
				model.getImageView().setImageBitmap(bitmap);
			}
		}
		
		
		
	}
	
}
