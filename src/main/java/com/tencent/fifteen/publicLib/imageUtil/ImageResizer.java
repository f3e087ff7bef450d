/*
 * Decodes bitmaps at reduced resolution. fetchBitmap treats its data as an Android resource id and
 * decodes it sampled down toward maxWidth and maxHeight. The static stream decoder reads an exact
 * byte count, decodes it and hands the raw bytes to a background DiskWriteTask. Both decoders do a
 * bounds-only pass first and pick the factor with calculateInSampleSize. processBitmap then crops
 * tall images to a cached aspect ratio.
 */
package com.tencent.fifteen.publicLib.imageUtil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.fifteen.util.Logger;

import java.io.FilterInputStream;
import java.io.IOException;

public class ImageResizer	extends ImageWorker {
	/**
	 * With both limits at Integer.MAX_VALUE no image exceeds them, so calculateInSampleSize
	 * returns 1 and resources decode at full size unless the limits are lowered.
	 */
	protected int maxWidth = Integer.MAX_VALUE;
	protected int maxHeight = Integer.MAX_VALUE;
	public static int sImageCounter=0;
	
	public ImageResizer(Context context) {
		super(context);
	}

	private Bitmap loadResourceDrawable(int resourceId) {
		if (Logger.isLoggable()) {
			Log.d("ImageResizer", "processBitmap - " + resourceId);
		}
		return decodeSampledBitmapFromResource(mResources, resourceId, maxWidth, maxHeight, getDiskCache());
	}

	@Override
	protected Bitmap fetchBitmap(Object data) throws IOException {
		Bitmap result = null;
		// The data must print as an integer; anything else throws NumberFormatException.
		int dataInt = Integer.parseInt(String.valueOf(data));
		result = loadResourceDrawable(dataInt);
		return result;
	}

	@Override
	protected Bitmap fetchBitmapToPath(Object value, String cacheKey)
			throws IOException {
		return null;
	}

	@Override
	protected Bitmap fetchScaledBitmap(Object source, int w, int h, String key)
			throws IOException {
		return null;
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int w, int h, ImageCache cache) {
		// decode dimension
		final BitmapFactory.Options opt = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight, so the sample size is chosen before
		// any pixels are allocated.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, opt);
		Bitmap bitmap = null;
		opt.inSampleSize = calculateInSampleSize(opt, w, h);
		opt.inJustDecodeBounds = false;
		try {
			bitmap = BitmapFactory.decodeResource(res, resId, opt);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap decodeSampledBitmapFromStream(FilterInputStream fis, int size, int w, int h, ImageCache cache, final String directoryPath, final String filename, long startTime) {
		long t0 = 0 , t1 = 0, t3 = 0;
		Bitmap bitmap = null;
		// A negative size can't size the buffer, so null is returned.
		if (size < 0){
			return bitmap;
		}
		byte[] imgByte = new byte[size];
		byte[] buf = new byte[512];
		int len, pos = 0;
		final BitmapFactory.Options options = new BitmapFactory.Options();

		try {
			// Stops at size bytes or end of stream; a short stream returns null without decoding.
			while (pos < size && (len = fis.read(buf, 0, Math.min(buf.length, size - pos))) > 0) {
				System.arraycopy(buf, 0, imgByte, pos, len);
				pos += len;
			}
			if (pos < size) {
				return bitmap;
			}
			if (startTime > 0) {
				t1 = SystemClock.uptimeMillis();
				t0 = t1 - startTime;
			}
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(imgByte, 0, size, options);
			// The options are reused, so the inSampleSize chosen here also applies to the retry
			// decode below.
			options.inSampleSize = calculateInSampleSize(options, w, h);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeByteArray(imgByte, 0, size, options);
			if (bitmap == null) {
				// retry with a JPEG end-of-image marker appended
				byte[] newArray = new byte[imgByte.length + 2];
				for (int i = 0; i < imgByte.length; i++) {
					newArray[i] = imgByte[i];		
				}
				newArray[imgByte.length] = (byte) 0xFF;
				newArray[imgByte.length + 1] = (byte) 0xD9;
				bitmap = BitmapFactory.decodeByteArray(newArray, 0, newArray.length, options);
				if (bitmap!=null) {
					// Keeping the padded array means the bytes later written to disk are the ones
					// that decoded.
					imgByte = newArray;
				}
			}
			if ((bitmap != null) && (startTime > 0) && (t0 > 0)) {
				t3 = SystemClock.uptimeMillis() - startTime - t0;
			}
			if (bitmap != null) {
				// Only bytes that decoded are saved, on AsyncTask's default executor, so the
				// caller doesn't wait for the write.
				new DiskWriteTask(directoryPath, filename).executeOnExecutor(AsyncTask.DEFAULT_EXECUTOR, imgByte);
			}
		} catch (IOException e) {
			Logger.e("ImageResizer", e);
		} catch (Exception e) {
			Logger.e("ImageResizer", e);
		} catch (OutOfMemoryError e) {
			Logger.w("Memory", "decodeByteArray OOM,"+e.toString());
			// On OutOfMemoryError a garbage collection is requested and null is returned.
			System.gc();
		}
		return bitmap;
	}

	// writes the downloaded image bytes to disk in the background
	private static class DiskWriteTask extends AsyncTask<byte[], Void, Void> {
		private String directoryPath;
		private String filename;

		public DiskWriteTask(String directoryPath, String filename) {
			this.directoryPath = directoryPath;
			this.filename = filename;
		}

		@Override
		protected Void doInBackground(byte[]... params) {
			saveBitmapToFile(directoryPath, filename, params[0]);
			return null;
		}
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		final int imgHeight = options.outHeight;
		final int imgWidth = options.outWidth;
		int inSampleSize = 1;

		// Returns 1 when the image fits the request in both dimensions.
		if (imgHeight > reqHeight || imgWidth > reqWidth) {

			int heightRatio = Math.round((float) imgHeight / (float) reqHeight);
			int widthRatio = Math.round((float) imgWidth / (float) reqWidth);

			// For example, a 4000 x 3000 image requested at 1000 x 1000 gives ratios 3 (height)
			// and 4 (width), and the smaller, 3, is taken.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			float totalPixels = options.outWidth * options.outHeight;
			float totalReqPixelsCap = reqWidth * reqHeight * 2;

			// Raises the factor until the sampled pixel count is at most twice the requested area:
			// above, 12000000 / 9 is about 1333333, under 2000000, so 3 stays.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}

		}

		return inSampleSize;
	}

	@Override
	protected Bitmap processBitmap(Bitmap srcBitmap, LoadOptions options) {
		if(options == null || srcBitmap == null) {
			return null;
		}
		Bitmap dstBitmap = null;
		CacheSpec cacheSpec = options.cacheSpec;
		if(cacheSpec != null) {
			// Only specs whose cacheSizeLimit equals CacheSpec.TYPE_DISK are cropped; any other
			// spec passes the bitmap through unchanged.
			if(cacheSpec.cacheSizeLimit == CacheSpec.TYPE_DISK) {
				final int origWidth = srcBitmap.getWidth();
				final int origHeight = srcBitmap.getHeight();
				int targetWidth =  cacheSpec.cacheWidth;
				int targetHeight = cacheSpec.cacheHeight;
				// Square images take this path too, since equal height and width pass the test.
				if(origHeight <= origWidth) {	// don't process landscape image
					return srcBitmap;
				}
				// just slice portrait image to the target aspect ratio and drop the 
				// rear part
				if(targetWidth > 0 && targetHeight > 0) {
					// Height that matches the target aspect at full width: a 600 x 1200 source
					// with a 300 x 400 target gives 400 * 600 / 300 = 800, so the top 600 x 800 is
					// kept.
					int sliceHeight = targetHeight*origWidth/targetWidth;
					// If the slice would be as tall as the image or taller, no crop is made and
					// the source is returned.
					if(sliceHeight < origHeight) {
						dstBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, 
								origWidth, sliceHeight, new Matrix(), false);
					}
				}
			}
		}
		if(dstBitmap != null) {
			srcBitmap = dstBitmap;
		}
		return srcBitmap;
	}

}
