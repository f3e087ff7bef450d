package com.tencent.fifteen.publicLib.imageUtil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.utils.LogUtil2;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * This class wraps up completing some arbitrary long running work when loading a
 * bitmap to an ImageView. It handles things like using a memory and disk cache,
 * running the work in a background thread and setting a placeholder image.
 */
public abstract class ImageWorker {
	
	private static final String TAG = "ImageWorker";

	protected Context mContext;

	protected Resources mResources;
	private static final Rect sPadding = new Rect();
	private static final LoadOptions sDefaultOptions = new LoadOptions();
	private static final SparseArray sDrawableCache = new SparseArray(5);
	private static Field sTargetDensityField = null;
	private static BitmapFactory.Options sDecodeOptions = null;

	static
	{
		try
		{
			// Reflection on a private framework field. If the field is absent, sTargetDensityField
			// stays null and the failure is only logged.
			sTargetDensityField = BitmapDrawable.class.getDeclaredField("mTargetDensity");
			sTargetDensityField.setAccessible(true);
		}
		catch (NoSuchFieldException e)
		{
			if (Logger.isEnabled()) {
				Logger.log(TAG, e.toString());
			}
		}
		// This one options object is used by every decodeFile call on every thread.
		sDecodeOptions = new BitmapFactory.Options();
		// RGB_565 has no alpha channel, so transparent pixels in decoded cache files are lost.
		sDecodeOptions.inPreferredConfig = Bitmap.Config.RGB_565; //RGB_565占用的内存只是ARGB_8888的一半
		sDecodeOptions.inInputShareable = true;
		sDecodeOptions.inPurgeable = true; // 内存回收
	}

	private boolean fadeIn = false;

	private ImageCache diskCache;
	private ImageCache.ImageCacheParams diskCacheParams;
	private int loadingResId;

	private boolean exitTasksEarly = false;
	protected boolean paused = false;
	private final Object pauseLock = new Object();

	protected ImageWorker(Context context) {
		mResources = context.getResources();
		mContext = context;
	}

	/**
	 * Load an image specified by the data parameter into an ImageView. The memory
	 * cache is checked first; otherwise the bitmap is loaded in the background
	 * while a placeholder is shown.
	 *
	 * @param data      The URL of the network image to load into the ImageView.
	 * @param imageView The ImageView to bind the downloaded image data.
	 */
	public void loadImage(Object data, ImageView imageView) {
		loadImage(data, imageView, null, sDefaultOptions);
	}

	public void loadImage(Object data, ImageView imageView, LoadOptions options) {
		loadImage(data, imageView, null, options);
	}

	public void loadImage(Object data, LoadCallback loadCallback, ImageView imageView, LoadOptions options) {
		loadImage(data, imageView, loadCallback, options);
	}

	public void loadImage(Object data, ImageView imageView, LoadCallback callback, LoadOptions options) {
		String key = null;
		if(data != null) {
			key = String.valueOf(data);
		}
		// Null data and data whose string form is empty both take the placeholder-only path.
		// imageView must be non-null here, and the callback reports failure.
		if (TextUtils.isEmpty(key)) {
			// This overwrites placeholderResId on the caller's options object, and it stays
			// overwritten for later loads with the same options.
			if (options.useDefaultPlaceholder) {
				options.placeholderResId = loadingResId;
			}
			final int resId = options.placeholderResId;
			Drawable drawable = loadResourceDrawable(resId);
			// loadResourceDrawable only returns a BitmapDrawable or a BitmapNinePatchDrawable, so
			// the else branch covers the nine-patch case. The cached nine-patch is wrapped in a
			// new drawable instead of being set directly.
			if(drawable instanceof BitmapDrawable) {
				imageView.setScaleType(options.scaleType);
				if (imageView instanceof RecyclingImageView) {
					imageView.setImageDrawable(drawable);
				} else {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					imageView.setImageBitmap(bitmapDrawable.getBitmap());
				}

			} else {
				imageView.setScaleType(options.ninePatchScaleType);
				BitmapNinePatchDrawable bitmapNinePatchDrawable = (BitmapNinePatchDrawable) drawable;
				Bitmap bitmap = bitmapNinePatchDrawable.bitmap;
				imageView.setImageDrawable(new BitmapNinePatchDrawable(mResources, bitmap));
			}
			if (callback != null) {
				callback.onLoadComplete(false, null);
			}
			return;
		}

		BitmapDrawable value = null;
		// Look in the memory cache first
		if (options.memCacheEnabled && diskCache != null) {
			value = diskCache.getBitmapFromMemoryCache(key);
		}

		// imageView and options are only checked on the hit path. The placeholder path below
		// dereferences both.
		if (value != null && imageView != null && options != null) {
			// Bitmap found in memory cache
			imageView.setScaleType(options.scaleType);
			// A memory hit is processed again on the UI thread when cacheSpec is set. If
			// processing throws, the view keeps its current image, but the callback still reports
			// success.
			if(options.cacheSpec != null) {
				try {
					Bitmap bitmap = processBitmap(value.getBitmap(), options);
					imageView.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (imageView instanceof RecyclingImageView) {
					imageView.setImageDrawable(value);
				} else {
					imageView.setImageBitmap(value.getBitmap());
				}
			}
			if (callback != null) {
				callback.onLoadComplete(true, value.getBitmap());
			}
		} else if (cancelPotentialWork(key, imageView)) {
			if (options.useDefaultPlaceholder) {
				options.placeholderResId = loadingResId;
			}
			final int resId = options.placeholderResId;
			// The task is created first so that the placeholder drawable can hold it.
			// getBitmapWorkerTask later finds the task through the view's drawable.
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView, callback, options);
			Drawable drawable = loadResourceDrawable(resId);
			// The placeholder must be a Task* drawable. A plain drawable would hide the running
			// task from cancelPotentialWork and getAttachedImageView.
			if(drawable instanceof BitmapNinePatchDrawable) {
				imageView.setScaleType(options.ninePatchScaleType);
				BitmapNinePatchDrawable bitmapNinePatchDrawable = (BitmapNinePatchDrawable) drawable;
				Bitmap bitmap = bitmapNinePatchDrawable.bitmap;
				final TaskNinePatchDrawable taskNinePatchDrawable = new TaskNinePatchDrawable(mResources, bitmap, task);
				imageView.setImageDrawable(taskNinePatchDrawable);
			} else {
				imageView.setScaleType(options.scaleType);
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				final TaskBitmapDrawable taskBitmapDrawable = new TaskBitmapDrawable(task, mResources, bitmapDrawable.getBitmap());
				imageView.setImageDrawable(taskBitmapDrawable);
			}

			// Runs on the shared executor of the package's own AsyncTask
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key);
		}
	}

	private Drawable loadResourceDrawable(int resId) {
		// The cache is static and keyed by resource id, so all workers share it. Decoded
		// placeholders stay for the life of the process.
		Drawable drawable = (Drawable) sDrawableCache.get(resId);
		if(drawable == null) {
			boolean isNinePatchChunk = false;
			Bitmap bitmap = null;
			InputStream inputStream = mResources.openRawResource(resId);
			if(inputStream != null) {
				try {
					bitmap = BitmapFactory.decodeStream(inputStream);
					// A failed decode leaves bitmap null. The NullPointerException from
					// getNinePatchChunk is caught below, and a BitmapDrawable with a null bitmap
					// is cached for this id.
					isNinePatchChunk = NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk());
				} catch (OutOfMemoryError outOfMemoryError) {
					outOfMemoryError.printStackTrace();
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				} finally {
					try {
						inputStream.close();
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
			}
			if(isNinePatchChunk) {
				drawable = new BitmapNinePatchDrawable(mResources, bitmap);
			} else {
				drawable = new BitmapDrawable(mResources, bitmap);
			}
			sDrawableCache.put(resId, drawable);
		}
		return drawable;
	}

	/**
	 * Set default placeholder drawable that will be used if no image loading work has
	 * yet been completed.
	 *
	 * @param resId The drawable resource to use as a placeholder.
	 */
	public void setLoadingResId(int resId) {
		loadingResId = resId;
	}

	/**
	 * Adds an {@link ImageCache} to this worker in the background (to prevent
	 * disk access on UI thread).
	 *
	 * @param cacheParams The cache parameters to use for the image cache.
	 */
	public void setCacheParams(ImageCache.ImageCacheParams cacheParams) {
		diskCacheParams = cacheParams;
		// The instance is obtained on the calling thread, but initDiskCache runs later on a
		// background task. Loads that start before that finish may run against a cache that is not
		// yet initialised.
		diskCache = ImageCache.getInstance(diskCacheParams);

		// Set up the cache in the background.
		new CommandTask().execute(CommandTask.INIT_DISK_CACHE);
	}

	/**
	 * If set to true, the task will exit as soon as possible.
	 *
	 * @param exitTasksEarly
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
		// Unpausing wakes waiting tasks, so they can see exitTasksEarly and return instead of
		// blocking.
		setPaused(false);
	}

	/**
	 * Subclasses should override this to post-process a loaded bitmap according
	 * to the given options.
	 *
	 * @param bitmap  The loaded bitmap.
	 * @param options The options the bitmap was loaded with.
	 * @return The final processed bitmap.
	 */
	protected abstract Bitmap processBitmap(Bitmap bitmap, LoadOptions options);

	/**
	 * Loads the bitmap identified by data at its full size.
	 */
	protected abstract Bitmap fetchBitmap(Object data) throws IOException;

	/**
	 * Loads the bitmap identified by data, limited to the given size, using the given store path.
	 */
	protected abstract Bitmap fetchScaledBitmap(Object data, int maxWidth, int maxHeight, String storePath) throws IOException;

	/**
	 * Loads the bitmap identified by data at its full size, using the given store path.
	 */
	protected abstract Bitmap fetchBitmapToPath(Object data, String storePath) throws IOException;

	/**
	 * Return the {@link ImageCache} used by this task. This could be used to
	 * add additional {@link android.graphics.Bitmap} caches.
	 */
	protected ImageCache getDiskCache() {
		return diskCache;
	}

	/**
	 * Pauses or resumes background work. Tasks waiting on the pause are woken
	 * up when work is resumed.
	 */
	public void setPaused(boolean paused) {
		synchronized (pauseLock) {
			this.paused = paused;
			// Only resuming notifies. Pausing takes effect the next time a task checks the flag.
			if (!this.paused) {
				pauseLock.notifyAll();
			}
		}
	}

	/*********************cache**********************/
	protected void initCache() {
		if (diskCache != null) {
			diskCache.initDiskCache();
		}
	}

	public void flushCache() {
		if (diskCache != null) {
			diskCache.flushCache();
		}
	}

	protected void clearCache() {
		if (diskCache != null) {
			diskCache.clearCache();
		}
	}

	public void closeCache() {
		if (diskCache != null) {
			diskCache.closeCache();
			diskCache = null;
		}
	}

	public void clearCacheAsync()
	{
		new CommandTask().execute(CommandTask.CLEAR_CACHE);
	}

	public void closeCacheAsync()
	{
		new CommandTask().execute(CommandTask.CLOSE_CACHE);
	}

	public static boolean cancelPotentialWork(Object data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final Object bitmapData = bitmapWorkerTask.data;
			// If bitmapData is not yet set or it differs from the new data
			if (bitmapData == null || !bitmapData.equals(data)) {
				bitmapWorkerTask.cancel(true);
				if(Logger.isEnabled()) {
					Log.d(TAG, "cancelPotentialWork - " + "cancelled work for " + data);
				}
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	/**
	 * @param imageView
	 * @return Retrieve the currently active work task (if any) associated with this ImageView.
	 * null if there is no such task.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof TaskBitmapDrawable) {
				final TaskBitmapDrawable taskBitmapDrawable = (TaskBitmapDrawable) drawable;
				return taskBitmapDrawable.getTask();
			} else if(drawable instanceof TaskColorDrawable) {
				final TaskColorDrawable taskColorDrawable = (TaskColorDrawable) drawable;
				return taskColorDrawable.getTask();
			} else if (drawable instanceof TaskNinePatchDrawable) {
				final TaskNinePatchDrawable taskNinePatchDrawable = (TaskNinePatchDrawable) drawable;
				return taskNinePatchDrawable.getTask();
			}
		}
		return null;
	}

	public static int sLoadCount = 0;
	public static long sLastClearTime = 0L;
	public static long sTotalLoadTime = 0;

	/**
	 * The actual AsyncTask that will asynchronously process the image.
	 */
	private class BitmapWorkerTask extends AsyncTask {
		private final WeakReference imageViewRef;
		private final LoadCallback listener;
		private Object data;
		private LoadOptions options;

		public BitmapWorkerTask(ImageView imageView, LoadCallback callback, LoadOptions options) {
			imageViewRef = new WeakReference(imageView);
			this.listener = callback;
			this.options = options;
		}

		/**
		 * Background processing.
		 */
		protected BitmapDrawable decodeInBackground(Object... params) {
			if (Logger.isEnabled()) {
				Log.d(TAG, "doInBackground - starting work");
			}
			data = params[0];
			final String dataString = String.valueOf(data);

			BitmapDrawable drawable = null;

			// Wait here if work is paused and the task is not cancelled
			synchronized (pauseLock) {
				// The loop re-checks the flag after every wake. notifyAll comes from
				// setPaused(false) and from handleCancelled, which lets a cancelled task leave the
				// wait.
				while (paused && !isCancelled()) {
					try {
						pauseLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// If the image cache is available and this task has not been cancelled by another
			// thread and the ImageView that was originally bound to this task is still bound back
			// to this task and our "exit early" flag is not set then try and fetch the bitmap from
			// the cache
			Bitmap bitmap = null;
			// getAttachedImageView returns null once the view shows another task's drawable or has
			// been collected. A recycled view therefore stops work for its old key.
			if (diskCache != null && !isCancelled() && getAttachedImageView() != null && !exitTasksEarly) {
				bitmap = decodeFile(options, dataString);
			}

			// If the bitmap was not found in the cache and this task has not been cancelled by
			// another thread and the ImageView that was originally bound to this task is still
			// bound back to this task and our "exit early" flag is not set, then call the main
			// process method (as implemented by a subclass)
			if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !exitTasksEarly) {
				try {
					bitmap = decodeBitmap(options, params);
				} catch (Exception e) {
				}
				//如果第一次加载失败,则再次尝试加载options.retryCount次, 但这时，每次尝试延时逐次增加1.5s
				int retriesLeft = options.retryCount;
				while (retriesLeft-- > 0 && bitmap == null ) {
					synchronized (pauseLock) {
						try {
							// Retries wait on pauseLock rather than sleeping, so setPaused(false)
							// or a cancellation's notifyAll cuts the delay short. The counter is
							// decremented before the wait is computed. With the default of 3 the
							// waits are (5-2)*1500 = 4500 ms, then 6000 ms, then 7500 ms. The
							// options object itself is not changed.
							pauseLock.wait((5 - retriesLeft) * 1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					try {
						bitmap = decodeBitmap(options, params);
					} catch (Exception e) {
					}
				}
			}

			// If the bitmap was processed and the image cache is available, then add the processed
			// bitmap to the memory cache
			if (bitmap != null) {
				if (ImageFileUtils.supportsApi11()) {
					drawable = new BitmapDrawable(mResources, bitmap);
				} else {
					drawable = new LegacyBitmapDrawable(mResources, bitmap);
				}

				final ImageCache cache = diskCache;
				if (cache != null) {
					// This uses the same key as the lookup in loadImage, which is
					// String.valueOf(data), so later calls hit it in memory.
					cache.addBitmapToMemoryCache(dataString, drawable);
				}
			}

			if (Logger.isEnabled()) {
				Log.d(TAG, "doInBackground - finished work");
			}

			return drawable;
		}

		/**
		 * Once the image is processed, associates it to the imageView
		 */
		protected void showResult(BitmapDrawable drawable) {
			// When the task is cancelled or exiting early, the listener is never called.
			if (isCancelled() || exitTasksEarly) {
				return;
			}
			final ImageView imageView = getAttachedImageView();

			if (imageView != null) {
				if (Logger.isEnabled()) {
					Log.d(TAG, "onPostExecute - setting bitmap");
				}
				if (drawable != null) {
					// Bitmap and drawable created, set the drawable on the ImageView
					imageView.setScaleType(options.scaleType);
					// The fade background is loadingResId when loading placeholders are shown, and
					// placeholderResId otherwise.
					if (options.useDefaultPlaceholder) {
						setImageWithFade(imageView, drawable);
					} else {
						setImageWithFade(imageView, drawable, options.placeholderResId);
					}
				} else {
					// Drawable is null, need to decide if a placeholder drawable should be set or not
					// This is to handle concurrency - imageView could be bound to another task
					// that is still in progress
					if (imageView.getDrawable() == null) {
						final int resId = options.useDefaultPlaceholder ? loadingResId : options.placeholderResId;
						final Drawable placeholder = loadResourceDrawable(resId);
						Drawable copy = null;
						if (placeholder instanceof BitmapNinePatchDrawable) {
							imageView.setScaleType(options.ninePatchScaleType);
							final BitmapNinePatchDrawable bitmapNinePatchDrawable = (BitmapNinePatchDrawable) placeholder;
							Bitmap mask = bitmapNinePatchDrawable.bitmap;
							copy = new BitmapNinePatchDrawable(mResources, mask);
						} else {
							imageView.setScaleType(options.scaleType);
							final BitmapDrawable bitmapDrawable = (BitmapDrawable) placeholder;
							copy = new BitmapDrawable(mResources, bitmapDrawable.getBitmap());
						}
						imageView.setImageDrawable(copy);
					}
				}
			}

			// The listener runs even if the view was collected or rebound, as long as the task was
			// not cancelled.
			if (listener != null) {
				if (drawable != null) {
					listener.onLoadComplete(true, drawable.getBitmap());
				} else {
					listener.onLoadComplete(false, null);
				}
			}

		}

		protected void handleCancelled(BitmapDrawable result) {
			super.onCancelled(result);
			synchronized (pauseLock) {
				// Wakes tasks blocked in the pause loop or in a retry delay so that they can see
				// isCancelled() and return.
				pauseLock.notifyAll(); // 通知所有waiting的线程
			}
		}

		/**
		 * Returns the ImageView associated with this task as long as the ImageView's task still
		 * points to this task as well. Returns null otherwise.
		 */
		private ImageView getAttachedImageView() {
			// If the view was collected, getBitmapWorkerTask(null) returns null, which never
			// equals this, so the method returns null.
			final ImageView imageView = (ImageView) imageViewRef.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

			if (this == bitmapWorkerTask) {
				return imageView;
			}

			return null;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return decodeInBackground((Object[]) params);
		}

		@Override
		protected void onPostExecute(Object drawable) {
			showResult((BitmapDrawable) drawable);
		}

		@Override
		protected void onCancelled(Object drawable) {
			handleCancelled((BitmapDrawable) drawable);
		}
	}

	/**
	 * A custom Drawable that will be attached to the imageView while the work is in progress. Contains a reference to the
	 * actual worker task, so that it can be stopped if a new binding is required, and makes sure that only the last
	 * started worker task can bind its result.
	 */
	private static class TaskBitmapDrawable extends BitmapDrawable {
		/**
		 * Held weakly so the placeholder does not keep a finished or abandoned task reachable.
		 * getTask may return null.
		 */
		private final WeakReference taskRef;

		public TaskBitmapDrawable(BitmapWorkerTask task, Resources res, Bitmap bitmap) {
			super(res, bitmap);
			taskRef = new WeakReference(task);
		}

		public BitmapWorkerTask getTask() {
			return (BitmapWorkerTask) taskRef.get();
		}
	}

	/**
	 * A custom Drawable that will be attached to the imageView while the work is in progress. Contains a reference to the
	 * actual worker task, so that it can be stopped if a new binding is required, and makes sure that only the last
	 * started worker task can bind its result.
	 */
	private static class TaskColorDrawable extends ColorDrawable {
		private WeakReference taskRef;

		public BitmapWorkerTask getTask()
		{
			return (BitmapWorkerTask) taskRef.get();
		}
	}

	/**
	 * A custom Drawable that will be attached to the imageView while the work is in progress. Contains a reference to the
	 * actual worker task, so that it can be stopped if a new binding is required, and makes sure that only the last
	 * started worker task can bind its result.
	 */
	private static class TaskNinePatchDrawable extends NinePatchDrawable {
		private final WeakReference taskRef;

		public TaskNinePatchDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask task) {
			super(res, bitmap, bitmap.getNinePatchChunk(), sPadding, null);
			taskRef = new WeakReference(task);
		}

		public BitmapWorkerTask getTask() {
			return (BitmapWorkerTask) taskRef.get();
		}
	}

	/**
	 * Loads the bitmap for params[0] as described by the options.
	 */
	private Bitmap decodeBitmap(LoadOptions options, Object... params) throws IOException {
		Bitmap bitmap;
		// cacheSpec processing applies only to the scaled path. Full-size loads return the bitmap
		// unprocessed.
		if (options.useFileSource) {
			if (!TextUtils.isEmpty(options.storePath)) {
				bitmap = fetchBitmapToPath(params[0], options.storePath);
			} else {
				bitmap = fetchBitmap(params[0]);
			}
		} else {
			// The MAX_VALUE defaults for reqWidth and reqHeight leave the size unbounded unless
			// the caller sets them.
			bitmap = fetchScaledBitmap(params[0], options.reqWidth, options.reqHeight, options.storePath);
			if (options.cacheSpec != null) {
				bitmap = processBitmap(bitmap, options);
			}
		}
		return bitmap;
	}

	/**
	 * Called when the processing is complete and the final drawable should be
	 * set on the ImageView, with the fade-in transition for TransitionDrawable.
	 *
	 * @param imageView
	 * @param drawable
	 */
	private void setImageWithFade(ImageView imageView, BitmapDrawable drawable) {
		if (fadeIn) {
			final TransitionDrawable td = new TransitionDrawable(new Drawable[]{
					new ColorDrawable(android.R.color.transparent),
					drawable
			});
			imageView.setBackgroundResource(loadingResId);
			imageView.setImageDrawable(td);
			// Fades over 200 ms, with the view background showing the placeholder resource behind
			// the new image.
			td.startTransition(200);
		} else {
			if (imageView instanceof RecyclingImageView) {

				imageView.setImageDrawable(drawable);
			} else {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				imageView.setImageBitmap(bitmapDrawable.getBitmap());
			}
		}
	}

	/**
	 * Called when the processing is complete and the final drawable should be
	 * set on the ImageView, with the fade-in transition for TransitionDrawable.
	 *
	 * @param imageView
	 * @param drawable
	 */
	private void setImageWithFade(ImageView imageView, BitmapDrawable drawable, int resId) {
		if (fadeIn) {
			final TransitionDrawable td = new TransitionDrawable(new Drawable[]{
					new ColorDrawable(android.R.color.transparent),
					drawable
			});
			imageView.setBackgroundResource(resId);
			imageView.setImageDrawable(td);
			td.startTransition(200);
		} else {
			if (imageView instanceof RecyclingImageView) {

				imageView.setImageDrawable(drawable);
			} else {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				imageView.setImageBitmap(bitmapDrawable.getBitmap());
			}
		}
	}

	public Bitmap decodeFile(LoadOptions options, String fileName) {
		Bitmap bitmap = null;
		File file = null;
		// Names that contain "file:" are never read from the cache directory, so this method
		// returns null for them.
		if(fileName == null || fileName.indexOf("file:") <= -1) {
			if(!TextUtils.isEmpty(fileName)) {
				if (options == null || TextUtils.isEmpty(options.storePath)) {
					file = new File(ImageFileUtils.getDefaultPicFilePath(mContext, fileName));
				} else {
					file = new File(ImageFileUtils.getStorePicFilePath(mContext, fileName, options.storePath));
				}
			}

			if (file != null) {
				// An empty file or a directory at the cache path is removed, and null is returned
				// so that the caller loads again.
				if (file.isDirectory() || file.length() == 0l) {
					file.delete();
				} else {
					FileInputStream in = null;
					try {
						in = new FileInputStream(file);
						if(options == null || options.cacheSpec == null) {
							bitmap = BitmapFactory.decodeStream(in, null, sDecodeOptions); //load from file
						} else {
							final Bitmap source = BitmapFactory.decodeStream(in, null, sDecodeOptions); //load from file
							bitmap = processBitmap(source, options);
						}
					} catch(OutOfMemoryError oome) {

					} catch (Exception e) {

					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
							}
						}
					}
				}
			}
		}
		return bitmap;
	}

	public static void saveBitmapToFile(String storeFileName, String fileName, byte[] data) {
		// Null names and null or empty data write nothing. An empty storeFileName selects the
		// default picture path.
		if (fileName == null || data == null || data.length <= 0) {
			return;
		}
		LogUtil2.print("file", "addBitmapToFile storePath:" + storeFileName);
		String storePath = null;
		if (TextUtils.isEmpty(storeFileName)) {
			storePath = ImageFileUtils.getDefaultPicFilePath(FifteenApplication.getInstance(), fileName);
		} else {
			storePath = ImageFileUtils.getStorePicFilePath(FifteenApplication.getInstance(), fileName, storeFileName);
		}

		File file = new File(storePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				Logger.logError(TAG, "" + e);
			}
		}
		// A file that could not be created fails this check, and the data is dropped silently.
		// Write errors are only logged.
		if (file.canWrite()) {
			BufferedOutputStream output = null;
			try {
				output = new BufferedOutputStream(new FileOutputStream(file));
				output.write(data);
				output.flush();
			} catch (FileNotFoundException e) { //文件未找到
				Logger.logException(TAG, e);
			} catch (IOException e) {
				Logger.logException(TAG, e);
			} finally {
				if (output != null) { //关闭输出流
					try {
						output.close();
					} catch (IOException e) {
						Logger.logException(TAG, e);
					}
				}
			}
		}
	}

	/**
	 * Returns the bitmap for data, from the memory cache, the file cache or by loading it,
	 * and puts a newly loaded bitmap into the memory cache.
	 */
	public Bitmap getBitmap(String data) {
		// This runs synchronously on the calling thread, with no pause handling and no retries. It
		// follows the same memory, file, then fetch order as the background task.
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(data)) {
			LoadOptions options = new LoadOptions();
			BitmapDrawable drawable;
			if (diskCache != null) {
				drawable = diskCache.getBitmapFromMemoryCache(data);
			} else {
				drawable = null;
			}
			if (drawable != null) {
				bitmap = drawable.getBitmap();
			} else {
				if (diskCache != null) {
					bitmap = decodeFile(options, data);
				} else {
					bitmap = null;
				}
				if (bitmap == null) {
					try {
						bitmap = decodeBitmap(options, new Object[]{data});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (bitmap != null) {
					BitmapDrawable cached = ImageFileUtils.supportsApi11() ? new BitmapDrawable(mResources, bitmap) : new LegacyBitmapDrawable(mResources, bitmap);
					if (diskCache != null) {
						diskCache.addBitmapToMemoryCache(data, cached);
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * Loads the bitmap for data without using any cache.
	 */
	public Bitmap loadBitmapDirect(String data) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(data)) {
			LoadOptions options = new LoadOptions();
			try {
				// This bypasses both caches but still uses the default LoadOptions, so it loads at
				// full size to the default path.
				bitmap = decodeBitmap(options, new Object[]{data});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	protected class CommandTask extends AsyncTask<Object, Void, Void>
	{
		public static final int INIT_DISK_CACHE = 0x01;
		/**
		 * Command codes dispatched by executeCommand. The first element of params selects the
		 * command, and unknown values do nothing.
		 */
		public static final int FLUSH_CACHE = 0x00;
		public static final int CLEAR_CACHE = 0x02;
		public static final int CLOSE_CACHE = 0x03;

		@Override
		protected Void doInBackground(Object... params) {
			return executeCommand((Object[]) params);
		}

		protected Void executeCommand(Object... params)
		{
			switch ((int) params[0]) { //params的第一个是命令
				case FLUSH_CACHE:
					flushCache();
					break;
				case INIT_DISK_CACHE:
					initCache();
					break;
				case CLEAR_CACHE:
					clearCache();
					break;
				case CLOSE_CACHE:
					closeCache();
					break;
				default:
					break;
			}
			return null;
		}
	}

	private static class BitmapNinePatchDrawable extends NinePatchDrawable {
		private Bitmap bitmap;

		BitmapNinePatchDrawable(Resources res, Bitmap bitmap) {
			// The bitmap is kept so callers can wrap the same nine-patch in new drawables. Its
			// nine-patch chunk must be non-null.
			super(res, bitmap, bitmap.getNinePatchChunk(), sPadding, null);
			this.bitmap = bitmap;
		}
	}

	public static interface LoadCallback {
		public void onLoadComplete(boolean success, Bitmap bitmap);
	}

	public static class LoadOptions {
		/**
		 * 为true时不按reqWidth/reqHeight加载图片
		 */
		public boolean useFileSource = true;
		/**
		 * 表示当在加载之前是是否显示loadingResId
		 */
		public boolean useDefaultPlaceholder = true;
		/**
		 * 默认的最大宽度
		 */
		public int reqWidth = Integer.MAX_VALUE;
		/**
		 * 默认的最大高度
		 */
		public int reqHeight = Integer.MAX_VALUE;

		/**
		 * 占位图资源
		 */
		public int placeholderResId = R.raw.pic_bkd_default;

		/**
		 * defalut装饰的图片的样式
		 */
		public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

		/**
		 * md装饰的图片的样式(最好选用fitxy)
		 */
		public ImageView.ScaleType ninePatchScaleType = ImageView.ScaleType.FIT_XY;

		/**
		 * 重新加载次数
		 */
		public int retryCount = 3;

		/**
		 * 不为null时, 加载后的图片会经过processBitmap处理
		 */
		public CacheSpec cacheSpec = null;
		/**
		 * 是否启用缓存
		 */
		public boolean memCacheEnabled = true;

		/**
		 * 图片在sd卡上的保存路径
		 */
		public String storePath;
	}

	public static class CacheSpec {
		/**
		 * Bit flags, so the types can be combined with OR.
		 */
		public static int TYPE_MEMORY = 1 << 0;
		public static int TYPE_DISK = 1 << 1;

		public int cacheSizeLimit;
		public int cacheWidth;
		public int cacheHeight;
	}

}
