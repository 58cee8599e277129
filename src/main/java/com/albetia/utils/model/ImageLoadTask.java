/*
 * Background half of image loading: it fetches a bitmap for an ImageLoadModel and posts a
 * BitmapDisplayTask to the Handler, so the view is updated on the handler's thread.
 */
package com.albetia.utils.model;

import android.graphics.Bitmap;
import android.os.Handler;

import com.albetia.utils.tools.ImageUtils;

/**
 * 图片加载线程
 */
public class ImageLoadTask implements Runnable{
	
	private ImageLoadModel model;
	
	private Handler handler;
	
	private ImageUtils.OnLoadFinishListener listener;
	
	
	public ImageLoadTask(ImageLoadModel model,Handler handler,ImageUtils.OnLoadFinishListener listener){
		this.model=model;
		this.handler=handler;
		this.listener=listener;
	}

	@Override
	public void run() {
		if(!ImageUtils.isImageReUsed(model)){
			Bitmap bm=ImageUtils.getBitmap(model.getUrl(), model.getSavePath(),model.getReqWidth(),model.getReqHeight(),model.isShowBigImage());
			// Checked again after the fetch, which may take long, so a view rebound in the
			// meantime is not given a stale bitmap.
			if(!ImageUtils.isImageReUsed(model)){
				BitmapDisplayTask task=new BitmapDisplayTask(model,bm,listener);
				handler.post(task);
			}
		}
	}


	
	
}
