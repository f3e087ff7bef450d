/*
 * Loads thumbnail bitmaps for requests on a fixed thread pool by checking the memory cache, then
 * the on-disk cache file, then either the network or a local file. Each cache slot is built from
 * one parameter row scaled by a heap factor, and a request's type indexes both arrays. Network
 * loads send a Range header based on the temp file's size and append new bytes to any saved
 * partial data. Complete data is written to the cache file, and incomplete data goes to the temp
 * file. Results reach the request's listeners as code 0 for a bitmap, or code 2 on failure when
 * the request was not cancelled.
 */
package com.tencent.qqlive.mediaplayer.bullet.imagecache;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.bullet.TemporaryThreadManager;
import com.tencent.qqlive.mediaplayer.bullet.imagecache.ImageCacheRequest.Request;
import com.tencent.qqlive.mediaplayer.bullet.protocol.ApiHttpClient;
import com.tencent.qqlive.mediaplayer.bullet.utils;
import com.tencent.qqlive.mediaplayer.network.APN;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

public class ImageCacheDownloader {

	public static final String TAG = "ThumbnailDownloader";
	private static final int MIN_DOWNLOAD_TASKEXECUTOR_NUMBER = 2;
	
	/**
	 * Starts at 2 and is raised in the constructor to processors times the per-device factor when
	 * that is larger, for example 4 processors times 2 gives 8 threads.
	 */
	private int mDownloaderTaskExecutorNumber = MIN_DOWNLOAD_TASKEXECUTOR_NUMBER;
	
	/**
	 * Rows are indexed by request type and kept parallel to mThumbnailCache, so with one row only
	 * type 0 is valid.
	 */
	static final ImageCacheParameters[] mThumbnailCacheParameters = new ImageCacheParameters[] {
		new ImageCacheParameters("middle", 200, 400),
	};
	
	private ExecutorService mDownloaderTaskExecutor;
	
	ImageCache[]				 mThumbnailCache = new ImageCache[mThumbnailCacheParameters.length];
	private ApiHttpClient        mThumbnailHttpClient = new ApiHttpClient ();
	
	public Bitmap getThumbnail(String aUrl, int type) { 
		return mThumbnailCache[type].getThumbnail(aUrl);
	} 
	
	/**
	 * A null URL, a missing path, a directory or an empty file all give false, so a zero-length
	 * leftover file does not count as cached.
	 */
	public boolean checkThumbnailExist(String aUrl, int type) {
		if (aUrl != null) {
			String cachePath = mThumbnailCache[type].getCachePath(aUrl);
			File  imagefile = new File(cachePath);
		    boolean bExist = imagefile.exists();
		    if (bExist && imagefile.isFile() && imagefile.length() > 0)
		    	return true;
		}
		return false;
	}
	
	public void putThumbnail(Bitmap bitmap, String aUrl, int type) { 
		mThumbnailCache[type].putThumbnail(aUrl, bitmap);
	} 
	
	/**
	 * Runs on a TemporaryThreadManager thread and skips any slot whose unscaled persistence
	 * threshold is zero or less.
	 */
	protected void doThumbnailCacheLimit() {
		TemporaryThreadManager.getInstance().start(new Runnable() {
			public void run() {
				for (int i = 0; i < mThumbnailCacheParameters.length; ++i) {
					if (mThumbnailCacheParameters[i].mThumbnailCachePersistanceThreshold > 0)
						mThumbnailCache[i].doThumbnailCacheLimit();
				}
			}
		});
	}
	
	public void doThumbnailCacheLimitDataPersistance() {
		TemporaryThreadManager.getInstance().start(new Runnable() {
			public void run() {
				for (int i = 0; i < mThumbnailCacheParameters.length; ++i) {
					if (mThumbnailCacheParameters[i].mThumbnailCachePersistanceThreshold > 0)
						mThumbnailCache[i].doThumbnailCacheLimitDataPersistance();
				}
			}
		});
	}
	
	public ImageCacheDownloader() {

		// Each threshold is multiplied by this factor and truncated by the int cast, so 400 with a
		// factor of 0.5 becomes 200.
		float fMod = utils.getHeapModulus();

		for (int i = 0; i < mThumbnailCacheParameters.length; ++i)
		{
			mThumbnailCache[i] = new ImageCache(
					mThumbnailCacheParameters[i].mThumbnailCacheName,
					mThumbnailCacheParameters[i].mThumbnailCacheName,
					(int)(mThumbnailCacheParameters[i].mThumbnailCacheMemoryThreshold * fMod),
					(int)(mThumbnailCacheParameters[i].mThumbnailCachePersistanceThreshold * fMod), false);
		}
		
		// This trimming runs in the background before the download pool exists.
		doThumbnailCacheLimit();
		
		int nExcutorPerDevice = utils.getProcessExcutorSizeByDevice();
		if (mDownloaderTaskExecutorNumber < Runtime.getRuntime().availableProcessors() * nExcutorPerDevice) {
			mDownloaderTaskExecutorNumber = Runtime.getRuntime().availableProcessors() * nExcutorPerDevice;
		}
		
		mDownloaderTaskExecutor = Executors.newFixedThreadPool(mDownloaderTaskExecutorNumber);
	}
	
	public int getThumbnailTaskExecutorNumber() {
		return mDownloaderTaskExecutorNumber;
	}
	
	/**
	 * The Future yields the same Request object that was passed in, whatever the outcome.
	 */
	public Future fetch(Request aRequest) {
		Callable c = newRequestCall(aRequest);
		if(c!=null)
			return mDownloaderTaskExecutor.submit(c);
		return null;
	}
	
	/**
	 * Only codes 0 (bitmap ready) and 2 (failed) reach listeners, and any other code is dropped.
	 */
	final void requestCallDone(Request aRequest, int aResponseCode)
	{
		switch (aResponseCode) {
		case 0:
			aRequest.doRequestDoneForListeners(aResponseCode);
			break;
		case 2:
			aRequest.doRequestDoneForListeners(aResponseCode);
			break;
		default:
			break;
		}
	}
	
	private Callable newRequestCall(final Request aRequest) {
		return new Callable() {
	        public Request call() {
	        	
	        	// Queue delay is the time from mBeginTime until a pool thread picks up the task.
	        	aRequest.mQueueDelay = (int) (System.currentTimeMillis() - aRequest.mBeginTime);

	        	String cachePathName = mThumbnailCache[aRequest.getType()].getCachePath(aRequest.getUrl());

	        	// Cancellation is rechecked before each costly step (memory lookup, disk read,
	        	// network), and a cancelled request returns without any callback.
	        	if (aRequest.isCancel) {
					return aRequest;
				}

	        	Bitmap btpThumbnail = null;
	        	ByteArrayOutputStream bufOutputStream = null;
	        	try {
	        		btpThumbnail = mThumbnailCache[aRequest.getType()].getThumbnail(aRequest.getUrl());

	        		// A recycled bitmap is treated like a miss, so it is reloaded rather than
	        		// returned.
	        		if (btpThumbnail == null || btpThumbnail.isRecycled())
	        		{
	        			if (aRequest.isCancel) {
							return aRequest;
						}
	        			// A disk hit is decoded and then put back into the memory cache in the
	        			// else branch below.
	        			btpThumbnail = utils.getBitmap(mThumbnailCache[aRequest.getType()].readDataForPath(cachePathName));
	        			if (btpThumbnail == null) {

	        				if (aRequest.isCancel) {
								return aRequest;
							}

	        				if (aRequest.getUrl().startsWith("http")
									|| aRequest.getUrl().startsWith("https")) {
	        					bufOutputStream = new ByteArrayOutputStream();
	        					int nResumeDownloadErrorType = downloadImageResuming(aRequest, aRequest.getUrl(), aRequest.getUrl(), aRequest.getType(), bufOutputStream);

	        					switch (nResumeDownloadErrorType)
	        					{
	        					// Codes other than 0 and 114 leave the bitmap null, so the finally
	        					// block reports code 2.
	        					case 0:
	        					case 114:
	        						// A no-cache response (114) is only decoded when it carried data.
	        						if (nResumeDownloadErrorType != 114 || bufOutputStream.size() > 0) {
	        							btpThumbnail = utils.getBitmap(bufOutputStream.toByteArray());
	        							if (btpThumbnail != null && nResumeDownloadErrorType != 114) {
	        								mThumbnailCache[aRequest.getType()].putThumbnail(aRequest.getUrl(), btpThumbnail);
	        							}
	        						}
	        						break;
	        					default:
	        						break;
								}
	        				} else if (aRequest.getUrl().startsWith("file:")) {
	        					// The five-character "file:" prefix is removed, so
	        					// "file:/sdcard/a.jpg" is decoded from "/sdcard/a.jpg".
	        					btpThumbnail = utils.decodeSampleFromFile(aRequest.getUrl().substring(5));
	        					if (btpThumbnail != null) {
        							mThumbnailCache[aRequest.getType()].putThumbnail(aRequest.getUrl(), btpThumbnail);
        						}
	        				}        				       					
						}
	        			else
	        			{
	        				mThumbnailCache[aRequest.getType()].putThumbnail(aRequest.getUrl(), btpThumbnail);
	        			}
	        		}
	        	}
	        	catch (Exception e) {
	        		btpThumbnail = null;
					e.printStackTrace();
				}
	        	catch (OutOfMemoryError e) {
					onMemoryWarning();
	        		btpThumbnail = null;
					e.printStackTrace();
				}
	        	finally {
	        		if (bufOutputStream != null) {
	        			try {
	        				bufOutputStream.close();
	        			} catch (IOException e) {
	        				e.printStackTrace();
	        			}
	        		}
		        	if (btpThumbnail != null) {
		        		// Loading delay is the total elapsed time minus the queue delay, so it
		        		// covers only the work done on the pool thread.
		        		aRequest.mLoadingDelay = (int) (System.currentTimeMillis() - aRequest.mBeginTime) - aRequest.mQueueDelay;
		        		aRequest.mBitmap = btpThumbnail;
		        		requestCallDone(aRequest, 0);
		        	}
		        	else if (!aRequest.isCancel) {
		        		// On a failure that was not cancelled, both the cache file and the temp
		        		// file are removed, so the next attempt requests from byte 0.
		        		mThumbnailCache[aRequest.getType()].deleteFileForPath(cachePathName);
		        		
		        		String cachetempPath = mThumbnailCache[aRequest.getType()].getCacheTmpPath(aRequest.getUrl());
		        		mThumbnailCache[aRequest.getType()].deleteFileForPath(cachetempPath);
		        		
		        		requestCallDone(aRequest, 2);
					}
				}
	        	return aRequest;
	        }
		};
	}

	final int downloadImageResuming(Request aRequest, String cacheKey, String aUrl, int aType, ByteArrayOutputStream bufOutputStream) {

		// 111 is returned when no response is decoded. Exceptions map to 105 for a protocol error,
		// 102 for a connect timeout, 103 for a read timeout, 104 for other I/O errors and 106 for
		// anything else.
		int nRet = 111;

		HttpClient client = mThumbnailHttpClient.getHttpClient();

		HttpGet get = new HttpGet(aUrl);

		// The request keeps a reference to this HttpGet while it runs.
		aRequest.httpGet = get;

		String cachetempPath = mThumbnailCache[aType].getCacheTmpPath(cacheKey);

		long lResumingDownloadSize = mThumbnailCache[aType].getFileSizeForPath(cachetempPath);

		// A temp file of 3000 bytes gives "bytes=3000-". With no temp file the size is 0, so the
		// whole resource is asked for.
		String strRequestRange = "bytes=" + lResumingDownloadSize + "-";

		get.addHeader("Range", strRequestRange);

		try {
			HttpResponse response = client.execute(get);
			nRet = decodeDownloadResumingResponse(cacheKey, aType, response, lResumingDownloadSize, bufOutputStream);
		} catch (ClientProtocolException e) {
			nRet = 105;
		} catch (IOException e) {
			if (e instanceof ConnectTimeoutException) {
				nRet = 102;
			} else if (e instanceof SocketTimeoutException) {
				nRet = 103;
			} else {
				nRet = 104;
			}
		} catch (Exception e) {
			nRet = 106;
		}

		return nRet;
	}

	private int decodeDownloadResumingResponse(String cacheKey, int aType, HttpResponse aResponse, long lResumeBegin, ByteArrayOutputStream bufOutputStream)
	{
		int nRet = 111;

		if (aResponse != null) {
			String cachetempPath = mThumbnailCache[aType].getCacheTmpPath(cacheKey);
			String cachePath = mThumbnailCache[aType].getCachePath(cacheKey);
			int nContentBegin = 0;
			int nContentEnd = 0;
			boolean isRequestByContentRange = false;

			InputStream inputStream = null;
			HttpEntity httpEntity = null;

			// Any status other than 200 or 206 yields 112 after draining the body.
			int nstatusCode = aResponse.getStatusLine().getStatusCode();

			if (HttpStatus.SC_OK == nstatusCode
					|| HttpStatus.SC_PARTIAL_CONTENT == nstatusCode) 
			{
				boolean bNeedCache = true;

				// Get data content range.
				Header[] headers = aResponse.getAllHeaders();
				for (Header header : headers) {
					if ("Content-Range".toLowerCase().equals(header.getName().toLowerCase())) {
						isRequestByContentRange = true;

						// The start offset is parsed from after "bytes " up to the first "-", so
						// "bytes 3000-9999/10000" gives 3000. A start that differs from the
						// requested offset drops the temp file and returns 112.
						int contentRangeBeing = header.getValue().indexOf("bytes ") + 6;
						int contentRangeEnd = header.getValue().indexOf("-");
						String contentRangeString = header.getValue().substring(contentRangeBeing, contentRangeEnd);
						nContentBegin = Integer.valueOf(contentRangeString);

						if (nContentBegin != lResumeBegin) {
							nRet = 112;
							mThumbnailCache[aType].deleteFileForPath(cachetempPath);
							consumeEntity(aResponse);
							return nRet;
						}
					}

					if ("Content-Length".toLowerCase().equals(header.getName().toLowerCase())) {
						// Content-Length is only this body's size, so the expected total is start
						// plus length, for example 3000 + 7000 = 10000.
						nContentEnd = Integer.valueOf(header.getValue());
					}

					// Only an exact whole value of "no-cache" or "no-store" turns caching off,
					// ignoring case.
					if ("Cache-Control".toLowerCase().equals(header.getName().toLowerCase())) {
						if (header.getValue().toLowerCase().equals("no-cache")
								|| header.getValue().toLowerCase().equals("no-store")) {
							bNeedCache = false;
						}
					}
				}

				try {       
					// Get img data. 
					httpEntity = aResponse.getEntity();   
					inputStream = httpEntity.getContent();

					byte[] buffer = new byte[1024];
					long lSize = 0;

					// A resumed request whose response lacks Content-Range is not appended to the
					// saved bytes. The temp file is deleted, and the finally block still closes
					// the stream.
					if (0L != lResumeBegin) {
						if (!isRequestByContentRange) { // data amount changed.
							nRet = 112;
							mThumbnailCache[aType].deleteFileForPath(cachetempPath);
							return nRet;
						}

						byte[] tmp = mThumbnailCache[aType].readDataForPath(cachetempPath);
						if (tmp == null) {
							nRet = 112;
							mThumbnailCache[aType].deleteFileForPath(cachetempPath);
							return nRet;
						} else {
							// The saved prefix is written first, so the buffer ends up holding the
							// whole file in byte order.
							bufOutputStream.write(tmp, 0, tmp.length);
						}
					} else {
						lSize = 0;
					}

					while (true) {
						int nReadCount = inputStream.read(buffer, 0, 1024);

						if (-1 == nReadCount) {
							break;
						}

						lSize += nReadCount;
						bufOutputStream.write(buffer, 0, nReadCount);
					}

					bufOutputStream.flush();

					// If Content-Length was absent, nContentEnd stays 0, and success then needs
					// the buffer to equal only the start offset.
					boolean bResumingDownloadSuccess = (bufOutputStream.size() == (nContentBegin + nContentEnd));
					if (bResumingDownloadSuccess) {
						byte[] bufAllData = bufOutputStream.toByteArray();

						// Resuming downloading success, remove the temp file.
						mThumbnailCache[aType].deleteFileForPath(cachetempPath);

						if (bNeedCache) {
							mThumbnailCache[aType].writeFileForPath(cachePath, bufAllData);
							nRet = 0;
						} else {
							nRet = 114; // server request no cache;
						}
					} else {
						// Keep the partial data so the download can resume later.
						if (bNeedCache) {
							mThumbnailCache[aType].writeFileForPath(cachetempPath, bufOutputStream.toByteArray());
						}
						nRet = 112;
					}
				} catch (Exception e) {
					if (null != bufOutputStream && bNeedCache) {
						mThumbnailCache[aType].writeFileForPath(cachetempPath, bufOutputStream.toByteArray());						
					}
					nRet = 113;
				} finally {
					if (null != inputStream) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						} 
						inputStream = null;
					}
					// Consuming the entity finishes reading the body so the client can release the
					// connection.
					if (null != httpEntity) {
						try {
							httpEntity.consumeContent();
						} catch (IOException e) {
							e.printStackTrace();
						}
						httpEntity = null;
					} 
				}
			} else {
				nRet = 112;
				consumeEntity(aResponse);
			}
		}

		return nRet;
	}
	
	/**
	 * Drains the body of responses that are rejected without being read, and logs any I/O error
	 * instead of throwing it.
	 */
	private static void consumeEntity(HttpResponse aResponse) {
		HttpEntity entity = aResponse.getEntity();
		if (entity != null) {
			try {
				entity.consumeContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The APN argument is not read, and any network change resets the shared HTTP client.
	 */
	public void onNetworkChanged(APN aApn) {
    	mThumbnailHttpClient.reset();
	}

	/**
	 * Only slot 0 is cleared, which is the only slot the single parameter row creates.
	 */
	public void onMemoryWarning() {
		mThumbnailCache[0].clearThumbnailCache();
	}

	/**
	 * Passes 0.5 to clearPercentCache on slot 0 only.
	 */
	public void releasePartMemory() {
		mThumbnailCache[0].clearPercentCache(0.5f);
	}
}
