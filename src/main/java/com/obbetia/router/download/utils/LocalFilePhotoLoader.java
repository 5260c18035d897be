package com.obbetia.router.download.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/** 
 * 从网络获取图片的类
 *
 */
public class LocalFilePhotoLoader implements Handler.Callback {

	private static final int MESSAGE_REQUEST_LOADING = 1;

	private static final int MESSAGE_PHOTOS_LOADED = 2;
	private static final String LOADER_THREAD_NAME = "LocalFilePhotoLoader";

	private final Context mContext;
	/**
	 * 根据url对应的drawable 的索引
	 */
	private final LruCache<String, BitmapHolder> mBitmapCache = new LruCache<String, BitmapHolder>(
			100);
	/**
	 * 正在请求加载的ImageView 与 url 的映射
	 */
	private final ConcurrentHashMap<ImageView, String> mPendingRequests = new ConcurrentHashMap<ImageView, String>();
	/**
	 * Handler for messages sent to the UI thread.
	 */
	private final Handler mMainThreadHandler = new Handler(this);
	/**
	 * Thread responsible for loading photos. Created upon the first request.
	 */
	private LoaderThread mLoaderThread;

	private boolean mPaused;
	private boolean needAlpha;// 是否需要将图片变灰

	private boolean loadingRequested;
	private final int mDefaultResourceId;

	private static class BitmapHolder {
		/**
		 * 图片需要加载
		 */
		private static final int NEEDED = 0;
		/**
		 * 图片正在加载
		 */
		private static final int LOADING = 1;
		/**
		 * 已经加载
		 */
		private static final int LOADED = 2;
		/**
		 * Soft reference pointed to a cached bitmap.
		 */
		SoftReference<Bitmap> bitmapRef;
		/**
		 * 图片加载请求的状态
		 */
		int state;

	}

	private final ImageFileCache fileCache;

	public LocalFilePhotoLoader(Context context, int defaultResourceId) {
		loadingRequested = false;
		mDefaultResourceId = defaultResourceId;
		mContext = context;
		fileCache = new ImageFileCache();
	}

	/**
	 * Load photo into the supplied image view. If the photo is already cached,
	 * it is displayed immediately. Otherwise a request is sent to load the
	 * photo.
	 * 
	 * @param isGray 是否将图片变灰
	 */
	public void loadPhoto(ImageView view, String url, boolean isGray) {
		boolean loaded = false;
		// Shared by every view, so the last call's value decides graying for all later cache hits
		// and for images shown by processLoadedImages.
		this.needAlpha = isGray;
		if (url == null) {
			view.setImageResource(mDefaultResourceId);
			mPendingRequests.remove(view);
		} else {
			// reserve the place to load
			loaded = loadCachedPhoto(view, url);
			if (loaded) {
				mPendingRequests.remove(view);
			} else {
				// Replaces any earlier URL for a reused view, so only the latest request is
				// displayed there.
				mPendingRequests.put(view, url);
				if (!mPaused) {
					// Send a request to start loading photos
					requestLoading();
				}
			}
		}

	}

	/**
	 * 
	 * Checks if the photo is present in cache. If so, sets the photo on the
	 * view. Otherwise shows the default image and marks the photo as needed.
	 */
	private boolean loadCachedPhoto(ImageView view, String url) {
		BitmapHolder bitmapHolder = mBitmapCache.get(url);
		if (bitmapHolder == null) {
			bitmapHolder = new BitmapHolder();
			mBitmapCache.put(url, bitmapHolder);
		} else if (bitmapHolder.state == BitmapHolder.LOADED) {
			Bitmap result = bitmapHolder.bitmapRef.get();
			if (result != null) {
				if (needAlpha) {
					view.setImageDrawable(BitmapGray.getPhotoDrawable(mContext,
							result));
				} else {
					view.setImageBitmap(result);
				}
				return true;
			}
		}

		view.setImageResource(mDefaultResourceId);
		// Resetting to NEEDED also covers a LOADED holder whose soft reference was cleared, so the
		// loader picks that URL up again.
		bitmapHolder.state = BitmapHolder.NEEDED;
		return false;
	}

	/**
	 * Stop loading thread and clear pending requests and cache.
	 */
	public void stop() {
		pause();
		if (mLoaderThread != null) {
			mLoaderThread.quit();
			mLoaderThread = null;
		}

		mPendingRequests.clear();
		mBitmapCache.evictAll();
	}

	/**
	 * 调用此方法,会清除缓存的所有信息 Clear the cache and pending requests. Cancel pending
	 * requests to load the photos.
	 */
	public void clear() {
		mPendingRequests.clear();
		mBitmapCache.evictAll();
	}

	/**
	 * Temporarily stops loading photos.
	 */
	public void pause() {
		mPaused = true;
	}

	/**
	 * Resumes loading photos.
	 */
	public void resume() {
		mPaused = false;
		processLoadedImages();
	}

	/**
	 * Sends a message to this thread itself to start loading images. If the
	 * current view contains multiple image views, all those image views will get
	 * a chance to request their respective photos before any of those requests
	 * are executed. This allows us to load images in bulk.
	 */
	private void requestLoading() {
		// Coalesces repeated calls into one queued message until handleMessage clears the flag, so
		// views bound in one pass are loaded as one batch.
		if (!this.loadingRequested) {
			this.loadingRequested = true;
			mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
		}
	}

	/**
	 * Processes requests on the main thread.
	 * //加载线程主线程中发送过来的消息进行处理
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_REQUEST_LOADING: {
			// Cleared first so requests made while this message runs queue a new one.
			this.loadingRequested = false;
			if (!mPaused) {
				// The loader thread is created lazily on the main thread; stop() quits it and the
				// next request starts a new one.
				if (mLoaderThread == null) {
					mLoaderThread = new LoaderThread(
							this.mContext.getContentResolver());
					mLoaderThread.start();
				}

				mLoaderThread.requestLoading();
			}
			return true;
		}

		case MESSAGE_PHOTOS_LOADED: {
			if (!mPaused) {
				processLoadedImages();
			}
			return true;
		}
		}
		return false;
	}

	/**
	 * Goes over pending loading requests and displays loaded photos. If some of
	 * the photos still haven't been loaded, sends another request for image
	 * loading.
	 */
	private void processLoadedImages() {
		// Iterator.remove on the key set removes the mapping from the map itself.
		Iterator<ImageView> iterator = mPendingRequests.keySet().iterator();
		while (iterator.hasNext()) {
			ImageView view = iterator.next();
			String url = mPendingRequests.get(view);
			boolean loaded = loadCachedPhoto(view, url);
			if (loaded) {
				iterator.remove();
			}
		}
		// Requests still unloaded, or added during the batch, trigger another round, which is why
		// the loader's scan may miss some.
		if (!mPendingRequests.isEmpty()) {
			requestLoading();
		}
	}

	/**
	 * Stores the supplied bitmap in cache.
	 */
	private void cacheBitmap(String url, Bitmap bitmap) {
		// Results that arrive while paused are dropped and the holder stays LOADING, so that URL
		// is not queued again until loadCachedPhoto resets it to NEEDED.
		if (mPaused) {
			return;
		}

		BitmapHolder holder = mBitmapCache.get(url);
		if (holder == null) {
			// the entry was evicted while loading
			return;
		}
		// Marked LOADED only after the bitmap is stored; if the decode of the default drawable
		// throws OutOfMemoryError, the holder is not marked LOADED.
		try {
			if (bitmap != null) {
				holder.bitmapRef = new SoftReference<Bitmap>(bitmap);
			} else {
				holder.bitmapRef = new SoftReference<Bitmap>(
						((BitmapDrawable) mContext.getResources().getDrawable(
								mDefaultResourceId)).getBitmap());
			}
			holder.state = BitmapHolder.LOADED;
		} catch (OutOfMemoryError e) {
		}
		// Put again so the LRU order is refreshed after the load.
		mBitmapCache.put(url, holder);
	}

	/**
	 * Populates an array of photo IDs that need to be loaded.
	 * 填充需要加载的图片的id数组
	 */
	private void obtainPhotoIdsToLoad(ArrayList<String> photoUrls,
			ArrayList<String> photoIdsAsStrings) {
		photoUrls.clear();
		photoIdsAsStrings.clear();
		/*
		 * Since the call is made from the loader thread, the map could be
		 * changing during the iteration. That's not really a problem:
		 * ConcurrentHashMap will allow those changes to happen without
		 * throwing exceptions. Since we may miss some requests in the
		 * situation of concurrent change, we will need to check the map again
		 * once loading finishes.
		 */

		for (String url : mPendingRequests.values()) {
			BitmapHolder holder = mBitmapCache.get(url);
			// Only NEEDED entries are taken and moved to LOADING, so a URL shared by several views
			// or requested again during a batch is fetched once.
			if (holder != null && holder.state == BitmapHolder.NEEDED) {
				// 防止重复加载此图片
				holder.state = BitmapHolder.LOADING;
				photoUrls.add(url);
				photoIdsAsStrings.add(url.toString());
			}
		}
	}

	/**
	 * 通过路径 加载指定图片
	 * 
	 * {@link BitmapFactory.Options#inSampleSize}
	 */
	private Bitmap downLoadImageHttp(String url) {
		Bitmap mImage = null;// 最终返回的bitmap
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 指定解析 而不是加载
		BitmapFactory.decodeFile(url, options);
		// Bounds pass only; nothing is decoded and width/height land in outWidth/outHeight, which
		// are -1 when the path cannot be read.
		if (options.outWidth > 480) {
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			// Integer ratio, e.g. 1200/480 = 2; the decoder rounds this down to a power of two, so
			// a 1200 px wide image decodes at 600 px.
			options.inSampleSize = options.outWidth / 480;
			int height = (options.outHeight * 480) / options.outWidth;
			options.outWidth = 480;
			options.outHeight = height;
		}
		// Checked after the width step on the already-scaled height, and its inSampleSize
		// is combined with the width one.
		if (options.outHeight > 800) {
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			// Example: 1800 high gives 1800/800 = 2.
			options.inSampleSize = Math.max(options.inSampleSize, 1)
					* (options.outHeight / 800);
			int width = (options.outWidth * 800) / options.outHeight;
			options.outHeight = 800;
			options.outWidth = width;
		}

		options.inJustDecodeBounds = false;
		try {
			// The same string given to decodeFile above is opened here as a URL, so it has to
			// parse both as a file path and as a URL with a scheme; otherwise the catch below
			// returns null.
			URL mUrl = new URL(url);
			InputStream is = (InputStream) mUrl.getContent();
			mImage = BitmapFactory.decodeStream(is, null, options);
		} catch (Throwable e) {
			System.gc();
		}

		return mImage;
	}

	public Bitmap getBitmap(String url) {
		if (url != null) {
			BitmapHolder holder = mBitmapCache.get(url);
			return holder != null && holder.bitmapRef != null ? holder.bitmapRef
					.get() : null;
		} else
			return null;
	}

	/**
	 * The thread that performs loading of photos.
	 */
	private class LoaderThread extends HandlerThread implements Handler.Callback {
		private Handler mLoaderThreadHandler;
		/**
		 * 需要加载的图片的url 数组
		 */
		private final ArrayList<String> mPhotoUrls = new ArrayList<String>();

		/**
		 * 需要加载的图片索引id 数组
		 */
		private final ArrayList<String> mPhotoIdsAsStrings = new ArrayList<String>();

		public LoaderThread(ContentResolver resolver) {
			super(LOADER_THREAD_NAME);
		}

		/**
		 * Sends a message to this thread to load requested photos.
		 */
		public void requestLoading() {
			if (mLoaderThreadHandler == null) {
				// Created on first use; getLooper blocks until the started thread has prepared its
				// looper.
				mLoaderThreadHandler = new Handler(getLooper(), this);
			}
			mLoaderThreadHandler.sendEmptyMessage(0);
		}

		/**
		 * Receives the above message, loads photos and then sends a message to
		 * the main thread to process them.
		 */
		@Override
		public boolean handleMessage(Message msg) {
			loadPhotosFromNetWork();
			// Sent even when nothing was loaded; the main thread then rechecks pending requests.
			mMainThreadHandler.sendEmptyMessage(MESSAGE_PHOTOS_LOADED);
			return true;
		}

		/**
		 * Load photos listed in mPhotoUrls. All loaded bitmaps are stored in
		 * the cache.
		 */
		private void loadPhotosFromNetWork() {
			Bitmap mImage = null;
			obtainPhotoIdsToLoad(mPhotoUrls, mPhotoIdsAsStrings);
			int count = mPhotoUrls.size();
			if (count != 0) {
				for (int i = 0; i < count; i++) {
					// Disk cache first; only misses are decoded, and a failed decode is cached as
					// the default image so the URL is not retried.
					mImage = fileCache.getImage(mPhotoUrls.get(i));
					if (mImage == null) {
						mImage = downLoadImageHttp(mPhotoUrls.get(i));
						if (mImage != null) {
							fileCache.saveBitmap(mImage, mPhotoUrls.get(i));
							cacheBitmap(mPhotoUrls.get(i), mImage);
						}else{
							cacheBitmap(mPhotoUrls.get(i), null);
						}
					}else{
						cacheBitmap(mPhotoUrls.get(i), mImage);
					}
				}

			}
		}
	}

}
