/*
 * Loads, caches, resizes and decorates Android bitmaps. getBitmap turns a path into a file: a
 * local path is used as is, and an http or https URL maps to cachePath or to CACHE_DIR plus the
 * URL's hashCode. It then tries the shared LruCache, then the disk through getBitmapFromFile, and
 * downloads with downloadImage only if both miss. loadImage records the view's latest path in
 * imageMap and submits an ImageLoadTask to the shared pool; isImageReUsed lets a task see whether
 * its view was given another path since. The pool, the cache, the map and CACHE_DIR are static and
 * shared by every caller.
 */
package com.albetia.utils.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.albetia.utils.model.ImageLoadModel;
import com.albetia.utils.model.ImageLoadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class ImageUtils {
	
	private final static String tag = "ImageUtils";

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * first creates the instance through getInstance. It is handed to every ImageLoadTask; its own
	 * handleMessage adds nothing to the superclass.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
		}

	};

	/**
	 * The single instance, created lazily under the class lock by either getInstance overload.
	 */
	private static ImageUtils imageUtils;
	private static ExecutorService downloadService = null;
	private static LruCache<String, Bitmap> lruCache = null;
	/**
	 * Maps each ImageView to the path most recently requested for it. Weak keys let views that are
	 * no longer used be collected, and the synchronized wrapper serialises access from the pool
	 * threads.
	 */
	private static Map<ImageView, String> imageMap = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static int THREAD_SIZE = 10;
	
	/**
	 * Null until init or getInstance(String) sets it. The file name is appended with no separator,
	 * so the string needs its trailing separator for files to land inside the directory.
	 */
	private static String CACHE_DIR = null;

	/**
	 * Set once in the static block to a quarter of the cache capacity, which is maxMemory/32
	 * bytes. Example: a 256 MB heap gives a 32 MB cache and an 8 MB cap per bitmap.
	 */
	public static int SINGLE_BITMAP_MAX_SIZE = 0; // 每张图的最大内存空间

	static {
		Log.i(tag, "image utils is create");
		downloadService = Executors.newFixedThreadPool(THREAD_SIZE);
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		SINGLE_BITMAP_MAX_SIZE = maxSize / 4;
		// Capacity and sizeOf are both in bytes, so eviction follows the total pixel memory held
		// rather than the number of entries.
		lruCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				int size = value.getRowBytes() * value.getHeight();
				Log.i(tag, "图片的大小是=="+size);
				return size;
			}
		};
	}

	private ImageUtils() {
		Log.i(tag, "image utils is create1");
	}

	
	public static void init(String cacahDir) {
		CACHE_DIR = cacahDir;
	}
	
	public static void init(String cacheDir, int threadSize) {
		CACHE_DIR = cacheDir;
		// Replaces only the pool reference; tasks already submitted keep running on the previous
		// pool.
		downloadService = Executors.newFixedThreadPool(threadSize);
	}
	
	public static synchronized ImageUtils getInstance() {
		if(imageUtils == null) {
			imageUtils = new ImageUtils();
		}
		return imageUtils;
	}
	
	public static synchronized ImageUtils getInstance(String cahceDir) {
		if(imageUtils == null) {
			imageUtils = new ImageUtils();
		}
		
		// Overwrites CACHE_DIR when it is empty or different. A null argument throws on equals
		// once CACHE_DIR is non-empty.
		if(TextUtils.isEmpty(CACHE_DIR) || !cahceDir.equals(CACHE_DIR)) {
			CACHE_DIR = cahceDir;
		}
		return imageUtils;
	}

	public static void setThreadSize(int threadCount) {
		// Counts below 1 are ignored. shutdownNow interrupts running loads and drops queued ones
		// before the new pool is created.
		if (threadCount >= 1 && downloadService != null) {
			downloadService.shutdownNow();
			downloadService = Executors.newFixedThreadPool(threadCount);
		}
	}

	public static InputStream getInputStreamFromResource(Context context,
			int id) {
		return context.getResources().openRawResource(id);
	}

	public static InputStream getInputStreamFromResource(Context context,
			String name) {
		// Resolves a drawable by name in the app's own package; getIdentifier returns 0 when no
		// drawable has that name, and the method then returns null.
		int id = context.getResources().getIdentifier(
				context.getPackageName() + ":drawable/" + name, null, null);
		if (id != 0) {
			return getInputStreamFromResource(context, id);
		}
		return null;
	}

	public static Bitmap getBitmapFromFile(String path) {
		return getBitmapFromFile(path, 0, 0);
	}

	public static Bitmap getBitmapFromFile(String path, boolean isShowAllImage) {
		return getBitmapFromFile(path, 0, 0, false);
	}

	public static Bitmap getBitmapFromFile(String path, int requestHeight, int requestWidth) {
		return getBitmapFromFile(path, requestHeight, requestWidth, false);
	}

	public static Bitmap getBitmapFromFile(String path, int requestHeight,
			int requestWidth, boolean isShowSourceBitmap) {
		// downloadImage writes to path.temp and renames the file only once the download is
		// complete, so while that .temp file exists the image is treated as absent and null is
		// returned.
		File file = new File(path);
		File tempFile = new File(path + ".temp");
		Bitmap bitmap = null;
		if (file.exists() && !tempFile.exists()) {
			BitmapFactory.Options op = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels; these
			// later steps rely on those fields.
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, op);
			Log.i(tag, "getBitmapFromFile width=="
					+ requestHeight);
			// Sampling by request happens only when both sizes are non-zero. Otherwise
			// inSampleSize stays 0, which the decoder treats as 1.
			if (requestHeight != 0 && requestWidth != 0) {
				op.inSampleSize = calculateInSampleSize(op, requestWidth,
						requestHeight);
				Log.i(tag, "getBitmapFromFile reqWidth===" + requestWidth
						+ "===reqHeight===" + requestHeight + "==="
						+ op.inSampleSize);
			}
			long maxBitmapSize = SINGLE_BITMAP_MAX_SIZE;
			// The estimate uses the bounds just read and inPreferredConfig, which is ARGB_8888 by
			// default, so it describes the unsampled image. Example: 4000x3000 gives 48,000,000
			// bytes.
			int bitmapSize = getBitmapMemorySize(op);
			Log.i(tag, "getBitmapFromFile getBitmap bitmap size===" + bitmapSize);

				// With isShowSourceBitmap the cap is the larger of getMemory(), a quarter of the
				// remaining heap, and SINGLE_BITMAP_MAX_SIZE; otherwise it is the fixed per-bitmap
				// cap.
				if (isShowSourceBitmap) {
					if (getMemory() > SINGLE_BITMAP_MAX_SIZE) {
						maxBitmapSize = getMemory();
					} else {
						maxBitmapSize = SINGLE_BITMAP_MAX_SIZE;
					}
				} else {
					maxBitmapSize = SINGLE_BITMAP_MAX_SIZE;
				}

				if (bitmapSize > maxBitmapSize) {
					op = compressBitmap(maxBitmapSize, op, path);
				}

				// Decodes with the chosen options and caches the result under the file path. If
				// that path is already cached, the cached bitmap is returned and no decode
				// happens.
				bitmap = putBitmapToCache(path, op);
				
				if(bitmap != null){
					Log.i(tag, "getBitmapFromFile getbitmap bitmap width===" + bitmap.getWidth() + "======" + bitmap.getHeight());
				}
		}

		return bitmap;
	}

	public static Bitmap getBitmap(String path) {
		return getBitmap(path, null, 0, 0, false);
	}

	public static Bitmap getBitmap(String path, boolean isShowSourceBitmap) {
		return getBitmap(path, null, 0, 0, isShowSourceBitmap);
	}

	
	/**
	 * The lookup order is memory, then disk, then network. For URLs the cache key and file name
	 * are cachePath or CACHE_DIR plus hashCode, the same name downloadImage saves under, so later
	 * calls find the file. Example: a URL hashing to -12345 with CACHE_DIR "/c/" uses "/c/-12345".
	 */
	public static Bitmap getBitmap(String path, String cachePath, int width,
			int height, boolean isShowSourceBitmap) {
		if (TextUtils.isEmpty(path))
			return null;
		String filePath = path;
		Bitmap bitmap = null;

		if (path.startsWith("http://") || path.startsWith("https://")) {
			filePath = cachePath != null ? cachePath : CACHE_DIR + path.hashCode();
			Log.i(tag, "图片的Url==" + path);
			Log.i(tag, "图片的保存路径===" + filePath);
		}

		bitmap = getBitmapFromMemoryCache(filePath);
		if (bitmap == null) {
			// getBitmapFromFile takes height before width; the arguments follow that order.
			bitmap = getBitmapFromFile(filePath, height, width,
					isShowSourceBitmap);
			if (bitmap == null && (path.startsWith("http://") || path.startsWith("https://"))) {
				// downloadImage returns the saved path, or null on failure, and the decode is
				// skipped on null.
				filePath = downloadImage(path, cachePath);
				if (filePath != null) {
					bitmap = getBitmapFromFile(filePath, height, width,
							isShowSourceBitmap);
				}
			}
		}

		return bitmap;
	}

	
	
	public void loadImage(Boolean isShowSourceBitmap, ImageView imageView,
			String path, int width, int height,
			OnLoadFinishListener listener, boolean... onlyRead) {
		loadImage(isShowSourceBitmap, imageView, path, null, width, height, listener, onlyRead);
	}

	/**
	 * Records the path for the view before submitting the task, so a task still running for an
	 * earlier path can detect the change through isImageReUsed. Only the first onlyRead value is
	 * read; when none is given it defaults to false. The actual loading runs on downloadService.
	 */
	public void loadImage(Boolean isShowSourceBitmap, ImageView imageView,
			String path, String cachePath, int width, int height,
			OnLoadFinishListener listener, boolean... onlyRead) {
		Log.i("zhao", "开始加载图片======"+path);
		boolean isOnlyRead = false;
		if (onlyRead != null && onlyRead.length > 0)
			isOnlyRead = onlyRead[0];
		
		putImageViewToMap(imageView, path);
		
		// ImageLoadModel takes height before width.
		ImageLoadModel ilm = new ImageLoadModel(imageView, path, height,
				width, isShowSourceBitmap, cachePath, isOnlyRead);
		downloadService.submit(new ImageLoadTask(ilm, handler, listener));
	}

	public void loadImage(ImageView imageView, String path,
			OnLoadFinishListener listener, boolean... onlyRead) {
		loadImage(false, imageView, path, 0, 0, listener, onlyRead);
	}

	public void loadImage(ImageView imageView, String path, String cachePath,
			OnLoadFinishListener listener, boolean... onlyRead) {
		loadImage(false, imageView, path, cachePath, 0, 0, listener, onlyRead);
	}

	public void loadImage(Boolean isShowSourceBitmap, ImageView imageView,
			String path, OnLoadFinishListener listener, boolean... onlyRead) {
		loadImage(isShowSourceBitmap, imageView, path, 0, 0, listener, onlyRead);
	}

	public void loadImage(Boolean isShowSourceBitmap, ImageView imageView,
			String path, String cachePath, OnLoadFinishListener listener,
			boolean... onlyRead) {
		loadImage(isShowSourceBitmap, imageView, path, cachePath, 0, 0, listener, onlyRead);
	}

	// ====================================cache====================================

	/**
	 * 获取图片所占的内存空间
	 * 
	 * @param opt
	 * @return
	 */
	public static int getBitmapMemorySize(BitmapFactory.Options opt) {
		// A null options object yields 0.
		int bitmapSize = 0;
		if (opt != null) {
			int outHeight = opt.outHeight;
			int outWidth = opt.outWidth;
			Bitmap.Config bitmapConfig = opt.inPreferredConfig;
			bitmapSize = getBitmapMemorySize(outWidth, outHeight, bitmapConfig);
		}
		Log.i(tag, "getBitmapFromFile bitmap size==" + bitmapSize);
		return bitmapSize;
	}

	/**
	 * Bytes per pixel are 1 for ALPHA_8, 2 for ARGB_4444 and RGB_565, and 4 for ARGB_8888; other
	 * or null configs count 1. Example: 1000x750 ARGB_8888 is 3,000,000. The product is int
	 * arithmetic and wraps past about 536 million pixels at 4 bytes.
	 */
	public static int getBitmapMemorySize(int outWidth, int outHeight,
			Bitmap.Config bitmapConfig) {
		int bitmapSize = 0;
		if (bitmapConfig != null) {
			switch (bitmapConfig) {
			case ALPHA_8:
				bitmapSize = outWidth * outHeight;
				break;
			case ARGB_4444:
				bitmapSize = outWidth * outHeight * 2;
				break;
			case ARGB_8888:
				bitmapSize = outWidth * outHeight * 4;
				break;
			case RGB_565:
				bitmapSize = outWidth * outHeight * 2;
				break;
			default:
				bitmapSize = outWidth * outHeight;
				break;
			}
		} else {
			bitmapSize = outWidth * outHeight;
		}
		return bitmapSize;
	}

	/**
	 * 压缩图片到一定大小
	 * 
	 * @param maxBitmapSize
	 * @param op
	 * @param path
	 * @return
	 */
	public static BitmapFactory.Options compressBitmap(long maxBitmapSize, BitmapFactory.Options op,
			String path) {
		// getMemory can return zero when the heap is full, and in that case op is returned
		// unchanged.
		if (maxBitmapSize <= 0 || op == null)
			return op;

		// The caller must leave inJustDecodeBounds true, so each decodeFile in the loop only
		// rewrites outWidth and outHeight for the new sample size. Example: a 48 MB estimate
		// against an 8 MB cap tries 2 (2000x1500, 12 MB), then 4 (1000x750, 3 MB), and stops at 4.
		int bitmapSize = getBitmapMemorySize(op);
		int sampleSize = 0;
		// 0 means the sample size is unset and is treated as 1, so the first doubling gives 2.
		if (op.inSampleSize == 0) {
			sampleSize = 1;
		} else {
			sampleSize = op.inSampleSize;
		}
		while (bitmapSize > maxBitmapSize) {
			sampleSize *= 2;
			op.inSampleSize = sampleSize;
			BitmapFactory.decodeFile(path, op);
			bitmapSize = getBitmapMemorySize(op);
		}

		return op;
	}

	public synchronized static Bitmap putBitmapToCache(String path, BitmapFactory.Options op) {
		return putBitmapToCache(path, op, false);
	}

	/**
	 * Synchronized on the class, so decodes through here run one at a time. With isUpdate the
	 * existing entry is removed first, so a file that has changed on disk is decoded again instead
	 * of being served from the cache.
	 */
	public synchronized static Bitmap putBitmapToCache(String path, BitmapFactory.Options op,
			boolean isUpdate) {

		Bitmap bitmap = null;
		if (isUpdate && lruCache.get(path) != null) {
			Bitmap b = lruCache.get(path);
			if (!b.isRecycled()) {
				System.gc();
			}
			lruCache.remove(path);
		}
		if (lruCache.get(path) == null && path != null) {
			// Switches the options from bounds-only to a real decode, keeping any inSampleSize
			// chosen earlier.
			op.inJustDecodeBounds = false;
			Log.i(tag, "getBitmapFromFile memory===" + getMemory()*4);
			try{
				// Catching Throwable also covers OutOfMemoryError, which is what triggers the
				// evict-and-retry path.
				bitmap = BitmapFactory.decodeFile(path, op);
			}catch (Throwable e) {
				// 内存不足时清空缓存后再试一次
				lruCache.evictAll();
				System.gc();
				try{
					bitmap = BitmapFactory.decodeFile(path, op);
				}catch (Throwable e2) {
					e2.printStackTrace();
					if (bitmap!= null && bitmap.isRecycled()) {
						bitmap = null;
						System.gc();
					}
					Log.i(tag, "getBitmapFromFile error ==" + e2.getMessage());
				}
			}

			// A failed decode leaves nothing in the cache, so a later call tries the file again.
			if (bitmap != null) {
				lruCache.put(path, bitmap);
			}
		} else {
			bitmap = lruCache.get(path);
		}

		return bitmap;
	}
	
	/**
	 * Stores a derived bitmap without decoding, so it counts toward the cache's byte limit and can
	 * push other entries out.
	 */
	private static void putBitmapToCacheSimple(String cachePath, Bitmap bitmap) {
		lruCache.put(cachePath, bitmap);
	}

	/**
	 * The last call for a view wins; its earlier path is replaced.
	 */
	public synchronized void putImageViewToMap(ImageView imageView, String path) {
		if (imageView != null) {
			if (imageMap.get(imageView) == null) {
				imageMap.put(imageView, path);
			} else {
				imageMap.remove(imageView);
				imageMap.put(imageView, path);
			}
		}

	}

	/**
	 * A recycled bitmap is removed from the cache and reported as a miss, so callers decode it
	 * again.
	 */
	public static Bitmap getBitmapFromMemoryCache(String path) {
		Bitmap bitmap = null;
		if (lruCache != null) {
			bitmap = lruCache.get(path);
			if (bitmap != null && bitmap.isRecycled()) {
				bitmap = null;
				lruCache.remove(path);
			}
		}
		return bitmap;
	}

	/**
	 * 获取bitmap合适的采样率
	 * 
	 * @param options
	 * @param requestWidth
	 * @param requestHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int requestWidth, int requestHeight) {
		// Reads the dimensions left by an earlier bounds-only decode on the same options object.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int sampleSize = 1;

		// Finds the largest power of two for which half of each side, divided by it, still reaches
		// the request. Example: 4000x3000 with a 500x500 request gives 4, which decodes to
		// 1000x750. With neither size requested (both 0 or less) the image is not sampled.
		if ((requestWidth > 0 || requestHeight > 0) && (height > requestHeight || width > requestWidth)) {
			int heightHalf = (height / 2);
			int widthHalf = (width / 2);

			// A one-sided request also works. With requestWidth 0 the width test always holds, so
			// only the height decides. Example: a 3000-tall image with a request height of 500
			// stops at 4.
			while ((heightHalf / sampleSize) >= requestHeight
					&& (widthHalf / sampleSize) >= requestWidth) {
				sampleSize *= 2;
			}
		}
		return sampleSize;
	}

	// ===============================download
	public static String downloadImage(String imgUrl, String localUrl) {
		// Streams the body into savePath.temp and renames it to savePath only after a complete
		// read. It returns savePath, or null on an empty body, a length mismatch or any exception.
		HttpURLConnection conn = null;
		File file = null;
		// The default name is the URL's hashCode under CACHE_DIR, the same name getBitmap looks
		// for.
		String savePath = imgUrl.hashCode() + "";
		Log.i(tag, "downloadImage url==" + imgUrl + "==" + savePath);

		try {
			if (localUrl == null) {
				File dirFile = new File(CACHE_DIR);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				savePath = CACHE_DIR + savePath;
			} else {
				savePath = localUrl;
			}

			InputStream is = null;
			FileOutputStream fos = null;
			file = new File(savePath + ".temp");
			int bytesRead = 0;
			long total = 0;
			long current = 0;

			URL url = new URL(imgUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setReadTimeout(6000);
			// getContentLength is -1 when the server sends no length; 0 ends the download with
			// null.
			total = conn.getContentLength();

			if (total == 0) {
				conn.disconnect();
				return null;
			}
			Log.i("zhao", "图片的大小========="+total);
			is = conn.getInputStream();

			byte[] bytes = new byte[2048];
			fos = new FileOutputStream(file);
			while ((bytesRead = is.read(bytes)) != -1) {
				current += bytesRead;
				fos.write(bytes, 0, bytesRead);
			}

			fos.close();
			is.close();
			Log.i("zhao", "已下载====="+ current);
			
			// The byte count is checked only when the server gave a length. An unknown length (-1)
			// accepts whatever was read.
			if(current != total && total != -1){
				file.delete();
				return null;
			}
			
			Log.i("ceshi", "下载的图片======"+current+"===total="+total+"==="+savePath);
			// After the rename the .temp file is gone, so getBitmapFromFile stops skipping this
			// path.
			file.renameTo(new File(savePath));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure removes the partial .temp file and returns null.
			if (file != null) {
				file.delete();
			}
			Log.i(tag, "下载图片失败==" + e.getMessage() + "=="
					+ e.getClass());
			savePath = null;
		}
		return savePath;
	}

	private static String getSavePathFromUrl(String urlString) {
		String savePath = "";

		String paths[] = urlString.split("/");
		if (paths.length > 0) {
			savePath = paths[paths.length - 1];
		}

		return savePath;
	}

	public static long getImageLength(String urlString) {
		HttpURLConnection conn = null;

		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setReadTimeout(6000);
			Log.i(tag, "getImageLength responce code==" + conn.getResponseCode()
					+ "===" + conn.getContentLength());
			// Any status other than 200 gives 0. A 200 response without a length gives -1, and any
			// exception gives 0.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return 0;

			return conn.getContentLength();
		} catch (Exception e) {
			Log.i(tag, "getImageLength error==" + e.getMessage() + "=="
					+ e.getClass());
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Evicts bitmaps only; the view-to-path map is kept.
	 */
	public void clearCache() {
		if (lruCache != null) {
			lruCache.evictAll();
		}
	}
	
	/**
	 * lruCache is set in the static block, so after class loading both the map and the cache are
	 * cleared.
	 */
	public void clearCacheAndMap(){
		if(lruCache != null){
			imageMap.clear();
			lruCache.evictAll();
		}
	}

	public static boolean isImageReUsed(ImageLoadModel ilm) {
		boolean isReUse = false;
		// A null view gives false. Otherwise it gives true when the view has no recorded path or
		// its recorded path is not the same String object as the task's URL, so a task can stop
		// before setting a stale image.
		if (imageMap != null && ilm.getImageView() != null) {
			String path = imageMap.get(ilm.getImageView());
			if(path == null || path != ilm.getUrl()){
				Log.i(path, "tag is=="+path);
				Log.i(path, "image string=="+ilm.getImageView().toString());
				Log.i(path, "拦截==="+ilm.getUrl());
				isReUse =  true;
			}
		}

		return isReUse;
	}

	public static void removeCacheView(ImageView imageView) {
		if (imageMap != null && imageMap.containsKey(imageView)) {
			imageMap.remove(imageView);
		}
	}

	public static void removeCacheBitmap(String path) {
		// Removes the entry without recycling the bitmap, which stays valid for anyone holding it.
		Bitmap bitmap = lruCache.get(path);
		if (bitmap != null && !bitmap.isRecycled()) {
		}
		lruCache.remove(path);

	}

	public static long getMemory() {

		// The megabyte figures are used only for the log line. Example for the return value: a 256
		// MB max heap with 100 MB in use returns 156 MB divided by 4, about 39 MB in bytes.
		double maxMemory = ((double) Runtime.getRuntime().maxMemory() / 1024 / 1024);

		double totalMemory = ((double) Runtime.getRuntime().totalMemory() / 1024 / 1024);

		double freeMemory = ((double) Runtime.getRuntime().freeMemory() / 1024 / 1024);
		
		long currentMax = Runtime.getRuntime().maxMemory();
		
		long currnetTotal = Runtime.getRuntime().totalMemory();
		
		long currentFree = Runtime.getRuntime().freeMemory();
		
		Log.i(tag, "max==" + maxMemory + "==total==" + totalMemory
				+ "==free==" + freeMemory);
		
		// This is maxMemory minus the heap in use (totalMemory minus freeMemory), divided by 4, in
		// bytes; getMirrorBitmap multiplies by 4 to drop the division.
		return (currentMax - (currnetTotal - currentFree))/4;
	}

	/**
	 * 获取旋转的角度
	 * 
	 * @param filePath
	 * @return
	 */
	public static int getImageDegree(String filePath) {
		// Only the three rotate orientations map to 90, 180 or 270. Normal, flipped or transposed
		// values, and an unreadable file, all give 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(tag, "get image degree error==" + e.getMessage()
					+ "==" + e.getClass());
		}

		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param bitmap
	 * @param degree
	 * @return
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		// Returns a new, filtered bitmap and leaves the input untouched; a null input is returned
		// as null.
		Matrix m = new Matrix();
		m.postRotate(degree);

		if (bitmap != null) {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);
		}

		return bitmap;
	}

	/**
	 * 从本地取图片，并根据需要压缩图片
	 * 
	 * @param filePath
	 * @param savePath
	 * @param maxSize
	 * @param requestWidth
	 * @param requestHeight
	 * @return
	 */
	public synchronized static boolean compressImageFile(String filePath,
			String savePath, int maxSize, int requestWidth, int requestHeight) {
		// Reads the bounds through a stream, samples to the request and caps the estimate at
		// getMemory(). It then decodes with isUpdate true, so a stale cached copy of filePath is
		// replaced, and writes the result as JPEG. A missing file leaves the bitmap null, so the
		// result is false.
		Bitmap bitmap = null;
		File file = new File(filePath);
		BitmapFactory.Options op = new BitmapFactory.Options();
		if (file.exists()) {
			Log.i(tag, "compressImageFile file size=="
					+ FileUtils.getFileSize(filePath));
			try {
				op.inJustDecodeBounds = true;
				FileInputStream fis = new FileInputStream(file);
				BitmapFactory.decodeStream(fis, new Rect(), op);

				// With both requested sizes 0 or less the sample size stays 1.
				op.inSampleSize = calculateInSampleSize(op, requestWidth,
						requestHeight);
				int bitmapSize = getBitmapMemorySize(op);

				long maxBitmapSize = getMemory();
				if (bitmapSize > maxBitmapSize) {
					op = compressBitmap(maxBitmapSize, op, filePath);
				}
				bitmap = putBitmapToCache(filePath, op, true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.i(tag, "compressImageFile error==" + e.getMessage() + "=="
						+ e.getClass());
			}
		}

		return compressBitmapToFile(bitmap, savePath, maxSize);
	}

	/**
	 * 通过压缩bitmap的方法压缩图片
	 * 
	 * @param bitmap
	 * @param savePath
	 * @param maxLength
	 * @return
	 */
	public static boolean compressBitmapToFile(Bitmap bitmap, String savePath,
			int maxLength) {
		// Writes JPEG at quality 100 and, if the file is larger than maxLength bytes, rewrites it
		// once at quality 80. The size after that second write is not checked, and true is still
		// returned. A null bitmap or an I/O error gives false.
		boolean bo = false;
		if (bitmap != null) {
			File saveFile = new File(savePath);
			try {
				FileOutputStream fos = new FileOutputStream(saveFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();

				long fileSize = FileUtils.getFileSize(savePath);
				if (fileSize > maxLength) {
					fos = new FileOutputStream(saveFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					fos.flush();
					fos.close();
				}

				bo = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return bo;
	}

	/**
	 * 切圆角
	 * 
	 * @param bitmap
	 * @param pixel
	 * @return
	 */
	public static Bitmap getRoundCornerBitmap(Bitmap bitmap,
			int pixel) {
		// The key is the current time in milliseconds, so each call stores its output under a
		// fresh cache key. With both aspect sizes 0 the whole image is kept uncropped.
		return getRoundCornerBitmap(System.currentTimeMillis()+"", bitmap, pixel, 0, 0, 0);
	}

	/**
	 * 切圆角
	 * 
	 * @param cacheInfo
	 * @param bitmap
	 * @param pixel
	 * @param widthAspect
	 * @param heightAspect
	 * @param derection
	 *            0、-1、1 作居中、锁定左上角、锁定右下角处理
	 * @return
	 */
	public static synchronized Bitmap getRoundCornerBitmap(String cacheInfo, Bitmap bitmap,
			int pixel, int widthAspect, int heightAspect,
			int derection) {
		// The crop fits the ratio widthAspect:heightAspect. width and height here are the scale
		// factors per aspect unit, and the smaller one fixes the output. Example: 800x400 at 1:1
		// gives factors 800 and 400, so the output is 400x400. Direction 0 takes x from 200 to
		// 600, -1 takes 0 to 400, and 1 takes 400 to 800. A zero aspect size keeps the full image.
		Bitmap output = null;
		Paint paint = new Paint();

		Rect rect = null;
		RectF rectF = null;

		if (widthAspect != 0 && heightAspect != 0) {
			float width = (float) bitmap.getWidth() / (float) widthAspect;
			float height = (float) bitmap.getHeight() / (float) heightAspect;
			Log.i(tag, "width==" + width + "==height==" + height);

			// The bitmap is wider than the ratio allows, so the output keeps the full height and
			// the crop is horizontal.
			if (width >= height) {
				output = Bitmap.createBitmap((int) (widthAspect * height),
						(int) (heightAspect * height), Bitmap.Config.ARGB_8888);
				
				putBitmapToCacheSimple(cacheInfo, output);
				
				rectF = new RectF(0, 0, widthAspect * height, heightAspect
						* height);
				switch (derection) {
				case -1:
					rect = new Rect(0, 0, (int) (widthAspect * height),
							bitmap.getHeight());
					break;

				case 1:
					rect = new Rect(bitmap.getWidth()
							- (int) (widthAspect * height), 0,
							bitmap.getWidth(), bitmap.getHeight());
					break;

				case 0:
					rect = new Rect((bitmap.getWidth() - (int) (widthAspect * height)) / 2,
							0, (bitmap.getWidth() + (int) (widthAspect * height)) / 2,
							bitmap.getHeight());
					break;

				default:
					rect = new Rect((bitmap.getWidth() - (int) (widthAspect * height)) / 2,
							0, (bitmap.getWidth() + (int) (widthAspect * height)) / 2,
							bitmap.getHeight());
					break;
				}
			} else {
				// The bitmap is taller than the ratio allows, so the output keeps the full width
				// and the crop is vertical. -1 keeps the top, 1 keeps the bottom, and any other
				// value centres the crop.
				output = Bitmap.createBitmap((int) (widthAspect * width),
						(int) (heightAspect * width), Bitmap.Config.ARGB_8888);
				
				putBitmapToCacheSimple(cacheInfo, output);
				
				rectF = new RectF(0, 0, widthAspect * width, heightAspect
						* width);

				switch (derection) {
				case -1:
					rect = new Rect(0, 0, bitmap.getWidth(),
							(int) (heightAspect * width));
					break;

				case 1:
					rect = new Rect(0, bitmap.getHeight()
							- (int) (heightAspect * width),
							bitmap.getWidth(), bitmap.getHeight());
					break;

				case 0:
					rect = new Rect(0, (bitmap.getHeight()
							- (int) (heightAspect * width)) / 2, bitmap.getWidth(),
							(bitmap.getHeight() + (int) (heightAspect * width)) / 2);
					break;

				default:
					rect = new Rect(0, (bitmap.getHeight()
							- (int) (heightAspect * width)) / 2, bitmap.getWidth(),
							(bitmap.getHeight() + (int) (heightAspect * width)) / 2);
					break;
				}
			}

		} else {
			output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			
			putBitmapToCacheSimple(cacheInfo, output);
			
			rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			rectF = new RectF(rect);
		}

		Canvas canvas = new Canvas(output);
		paint.setAntiAlias(true);
		// Clears the output to transparent, so only the rounded shape drawn next has pixels.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(rectF, pixel, pixel, paint);
		// SRC_IN keeps the source pixels only where the black rounded rectangle was drawn; pixel
		// is the corner radius in both directions.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rectF, paint);
		return output;
	}

	/**
	 * 获取一张倒影图
	 * 
	 * @param bg
	 * @param reflectionGap
	 * @return
	 */
	public synchronized static Bitmap getMirrorBitmap(Bitmap bg,
			int reflectionGap) {
		int width = bg.getWidth();
		int height = bg.getHeight();

		Matrix matrix = new Matrix();
		// The vertical flip is applied to the lower half of bg, which becomes the reflection.
		matrix.preScale(1, -1);

		Bitmap reflectionImage = Bitmap.createBitmap(bg, 0, height / 2, width,
				height / 2, matrix, false);
		
		// The fixed keys "test1" and "test2" mean each call replaces the entries stored by the
		// previous call.
		putBitmapToCacheSimple("test1", reflectionImage);

		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		// The output is height plus half of it. Example: 400x300 ARGB_8888 needs 400*450*4 =
		// 720,000 bytes, compared against the free-heap figure.
		int bitmapSize = getBitmapMemorySize(width, height / 2 + height, config);
		long memory = getMemory()*4;
		// When memory is short, the config is lowered from ARGB_8888 to ARGB_4444 to ALPHA_8, and
		// only then are the sides halved, down to 1 pixel.
		while (bitmapSize > memory && width > 1 && height > 1) {
			if (config == Bitmap.Config.ARGB_8888) {
				config = Bitmap.Config.ARGB_4444;
			} else if (config == Bitmap.Config.ARGB_4444) {
				config = Bitmap.Config.ALPHA_8;
			} else {
				width = width / 2;
				height = height / 2;
			}
			bitmapSize = getBitmapMemorySize(width, height / 2 + height, config);
			memory = getMemory()*4;
		}
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, height / 2
				+ height, config);
		
		putBitmapToCacheSimple("test2", bitmapWithReflection);

		Canvas canvas = new Canvas(bitmapWithReflection);

		canvas.drawBitmap(bg, 0, 0, null);

		Paint deafalutPaint = new Paint();

		// The default Paint is opaque black, so the gap between the image and its reflection is
		// filled black.
		canvas.drawRect(0, height, width, height + reflectionGap, deafalutPaint);

		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

		Paint paint = new Paint();

		LinearGradient shader = new LinearGradient(0, bg.getHeight(), 0,
				bitmapWithReflection.getHeight() + reflectionGap, 0xccffffff,
				0x40ffffff, Shader.TileMode.CLAMP);

		paint.setShader(shader);

		// DST_IN keeps the pixels already drawn and scales their alpha by the gradient, which
		// fades the reflection downward.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		canvas.drawRect(0, height, width,
				bitmapWithReflection.getHeight() + reflectionGap, paint);

		return bitmapWithReflection;
	}

	/**
	 * 图片加载完成事件
	 */
	public interface OnLoadFinishListener {
		/**
		 * Receives the loaded bitmap; the listener is passed to loadImage and carried by
		 * ImageLoadTask, which decides when and on which thread it is called.
		 */
		public void onLoadFinishListener(Bitmap bitmap);
	}

}
