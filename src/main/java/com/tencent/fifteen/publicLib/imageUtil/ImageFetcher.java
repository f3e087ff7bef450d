/*
 * Loads bitmaps by kind of source. An Integer goes to the base class's own fetchBitmap. Text
 * starting with "file:" is decoded from the local path in two passes, first the bounds and then
 * the sampled pixels. Any other data is turned into a string, fetched whole into memory over
 * HttpURLConnection and handed, with its length, the target size, the disk cache, the store path
 * and the current uptime, to decodeSampledBitmapFromStream. fetchBitmap and fetchBitmapToPath pass
 * Integer.MAX_VALUE as both size limits. getInstance keeps one shared instance, while create and
 * the constructor make independent ones.
 */
package com.tencent.fifteen.publicLib.imageUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.tencent.fifteen.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads pictures from http(s) URLs (downloaded, decoded and kept in the picture cache),
 * from "file:" URLs (local files) and from resource ids.
 */
public class ImageFetcher extends ImageResizer {
	/**
	 * Applies separately to connecting and to each read: 15 seconds.
	 */
	private static final int TIMEOUT_MS = 15000;
	/**
	 * Made lazily under the class lock by getInstance.
	 */
	private static ImageFetcher sInstance;

	public interface ImageFetcherListener {
	}

	/**
	 * Every instance gets the loading placeholder resource and cache parameters built from its
	 * context.
	 */
	public ImageFetcher(Context context) {
		super(context);
		setLoadingResId(R.raw.pic_bkd_default);
		setCacheParams(new ImageCache.ImageCacheParams(context));
	}

	public static ImageFetcher create(Context context) {
		return new ImageFetcher(context);
	}

	/**
	 * synchronized so two threads cannot each make an instance; the application context keeps the
	 * shared instance from holding an Activity, and the context given on later calls is ignored.
	 */
	public static synchronized ImageFetcher getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ImageFetcher(context.getApplicationContext());
		}
		return sInstance;
	}

	public void setPauseWork(boolean pause) {
		setPaused(pause);
	}

	public Bitmap loadBitmap(String data) {
		return loadBitmapDirect(data);
	}

	@Override
	protected Bitmap fetchBitmap(Object data) throws IOException {
		return fetchScaledBitmap(data, Integer.MAX_VALUE, Integer.MAX_VALUE, null);
	}

	@Override
	protected Bitmap fetchBitmapToPath(Object data, String storePath) throws IOException {
		return fetchScaledBitmap(data, Integer.MAX_VALUE, Integer.MAX_VALUE, storePath);
	}

	@Override
	protected Bitmap fetchScaledBitmap(Object data, int w, int h, String storePath) throws IOException {
		// Resource ids go to super.fetchBitmap, not this.fetchBitmap, which would call straight
		// back into this method.
		if (data instanceof Integer) {
			return super.fetchBitmap(data);
		}
		String url = String.valueOf(data);
		if (url.startsWith("file:")) {
			// Example: "file:/sdcard/a.jpg" gives the path "/sdcard/a.jpg".
			String path = url.substring("file:".length());
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this pass only fills in the picture's width and height.
			BitmapFactory.decodeFile(path, opt);
			opt.inSampleSize = calculateInSampleSize(opt, w, h);
			opt.inJustDecodeBounds = false;
			// decodeFile returns null if the file is missing or cannot be decoded.
			return BitmapFactory.decodeFile(path, opt);
		}
		// The whole body is held in memory before any decoding starts.
		byte[] bytes = download(url);
		return decodeSampledBitmapFromStream(new BufferedInputStream(new ByteArrayInputStream(bytes)), bytes.length,
				w, h, getDiskCache(), storePath, url, SystemClock.uptimeMillis());
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		try {
			// Any status other than 200, such as 204 or 404, fails with an IOException naming the
			// code and the URL.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// Runs on every path, including the failure for a non-200 status.
			connection.disconnect();
		}
	}
}
