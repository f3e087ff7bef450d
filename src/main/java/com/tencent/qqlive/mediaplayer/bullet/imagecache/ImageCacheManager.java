/*
 * Serves bullet-comment images from the downloader's memory cache and, on a miss, queues a
 * download request keyed by URL. A daemon dispatch thread moves requests from the waiting queue
 * into the running map while fewer requests are running than the downloader's executor count. A
 * second request for a URL that is already running is parked in the repeat map and gets the first
 * request's result when the internal listener sees it finish. mThumbnailWaitingRequests guards the
 * waiting list and map, and mThumbnailRunningRequestMap guards the running and repeat maps; both
 * also serve as wait/notify signals. Batch downloads are tracked by DownloadImagesImpl objects,
 * which turn per-URL callbacks into a progress percentage, and network and memory events are
 * passed to the downloader.
 */
package com.tencent.qqlive.mediaplayer.bullet.imagecache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.bullet.imagecache.ImageCacheRequest.Request;
import com.tencent.qqlive.mediaplayer.network.APN;
import com.tencent.qqlive.mediaplayer.network.NetworkMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @brief 弹幕图片缩略图管理类
 */
public class ImageCacheManager implements IMemoryWarningListener, NetworkMonitor.ConnectivityChangeListener{

	public static final String TAG = "ThumbnailManager";
	/**
	 * Created lazily by getInstance, whose static synchronization makes the null check and
	 * construction atomic.
	 */
	private static ImageCacheManager mInstanceThumbnailManager = null;

	
	//当前正在进行的批量下载任务的监听器
	private static final Map mDownloadListeners = new HashMap();
	
	//图片缓存下载器
	ImageCacheDownloader mThumbnailDownloader = new ImageCacheDownloader();
	
	/**
	 * The list gives the FIFO order the dispatcher takes requests in, and the map gives URL lookup
	 * for merging and cancelling; both are changed only while holding the list's monitor so they
	 * stay in step.
	 */
	private ArrayList mThumbnailWaitingRequests = new ArrayList();//等待下载的队列（与mThumbnailWaitingRequestsMap功能一样，就是顺序不同）
	private Map mThumbnailWaitingRequestsMap = new LinkedHashMap();//等待下载的队列（与mThumbnailWaitingRequests功能一样，就是顺序不同）
	/**
	 * Keyed by URL. Its size, compared with the downloader's executor number, caps concurrent
	 * downloads, and its monitor is what the dispatcher waits on for a free slot.
	 */
	Map mThumbnailRunningRequestMap = new LinkedHashMap();//正在下载的队列
    /**
     * Holds at most one parked request per URL; later duplicates only merge their listeners into
     * it.
     */
    Map mThumbnailRunningRequestRepeateMap = new LinkedHashMap();//与mThumbnailRunningRequestMap配合使用，处理重复的url(即相同的url只会被下载一次)
    private boolean bDownloaderTaskDispatchThreadRunning = true;
    /**
     * One minute in milliseconds.
     */
    private static final int THUMBNAIL_CACHE_LRU_PERSISTENCE_STEP = 1 * 60 * 1000;//持久化磁盘缓存LRU的周期
    /**
     * Deadline for the next LRU save; it starts one step after construction and moves one step
     * forward per save.
     */
    long mThumbnailCacheLRUPersistanceTimer;
    
    /**
     * 所有下载任务的监听器（下载器、正在下载队列）
     */
    private ImageCacheRequestListener mRequestListener = new ImageCacheRequestListener() {
		
		@Override
		public void thumbnailRequestCompleted(final Request req) {
			// Every read and write of the running and repeat maps happens under this monitor,
			// which is also required for the notify below.
			synchronized(mThumbnailRunningRequestMap) {
				//将下载完的请求从正在下载列表中扔除
				Request tmp = (Request) mThumbnailRunningRequestMap.remove(req.getUrl());
				// Null means the entry was already removed, for example by cancelThumbnail, so
				// nothing more is done.
				if (tmp != null) {
					//如果存在了，说明该请求仍在正在下载列表中
					Request tmpRepeate = (Request) mThumbnailRunningRequestRepeateMap.remove(req.getUrl());
					if (tmpRepeate != null) {
						// Parked duplicates are never fetched themselves, so they take this
						// request's bitmap before their listeners are told of success.
						tmpRepeate.mBitmap = req.mBitmap;
						tmpRepeate.doRequestDoneForListeners(ImageCacheRequest.Request.STATE_LOAD_SUCCESS);
					}
					
            		// 唤醒等待空闲下载线程的分发线程
					if (mThumbnailRunningRequestMap.size() < mThumbnailDownloader.getThumbnailTaskExecutorNumber()) {
						// Wakes the dispatcher if it is blocked waiting for a free download slot.
						mThumbnailRunningRequestMap.notify();
					}
					
					//周期性持久化缓存LRU数据，每个周期存盘一次
					long time = System.currentTimeMillis();
					if (mThumbnailCacheLRUPersistanceTimer < time) {
						// The deadline moves from its old value, not from now, so after an idle
						// gap several completions in a row each save. Deadline 60s, completions at
						// 200s: save and deadline 120s, save and 180s, save and 240s, then saves
						// stop.
						mThumbnailCacheLRUPersistanceTimer += THUMBNAIL_CACHE_LRU_PERSISTENCE_STEP;
						doThumbnailCacheLimitDataPersistance();
					}
				}
			}
		}
		
		@Override
		public void thumbnailRequestStarted(Request req) {
		}
		
		@Override
		public void thumbnailRequestCancelled(Request req) {
			// Only the parked duplicate is notified here; the running-map entry is not looked up
			// or removed in this handler.
			synchronized(mThumbnailRunningRequestMap) {			
				//将同一url的重复请求从重复列表中移除并通知取消
				Request tmpRepeate = (Request) mThumbnailRunningRequestRepeateMap.remove(req.getUrl());
				if (tmpRepeate != null) {
					tmpRepeate.doRequestDoneForListeners(ImageCacheRequest.Request.STATE_LOAD_CANCEL);
				}
				
        		// 唤醒等待空闲下载线程的分发线程
				if (mThumbnailRunningRequestMap.size() < mThumbnailDownloader.getThumbnailTaskExecutorNumber()) {
					mThumbnailRunningRequestMap.notify();
				}
			}
		}
		
		@Override
		public void thumbnailRequestFailed(final Request req) {
			synchronized(mThumbnailRunningRequestMap) {
				// Same path as completion, except that no bitmap is copied and no LRU save is
				// attempted.
				Request tmp = (Request) mThumbnailRunningRequestMap.remove(req.getUrl());//扔除
				if (tmp != null) {
					//如果存在了，说明该请求仍在正在下载列表中
					Request tmpRepeate = (Request) mThumbnailRunningRequestRepeateMap.remove(req.getUrl());
					if (tmpRepeate != null) {
						tmpRepeate.doRequestDoneForListeners(ImageCacheRequest.Request.STATE_LOAD_FAIL);
					}
					
            		// 唤醒等待空闲下载线程的分发线程
					if (mThumbnailRunningRequestMap.size() < mThumbnailDownloader.getThumbnailTaskExecutorNumber()) {
						mThumbnailRunningRequestMap.notify();
					}
				}
			}
		}
	};	
	
	/**
	 * @brief 下载任务分发线程
	 */
	private class asyncTaskDispatchThread extends Thread {
		@Override
		public void run() {
			// Each pass waits for queued work, then for a free slot, then dispatches until the
			// queue empties or the slots fill.
			while (bDownloaderTaskDispatchThreadRunning) {
				synchronized (mThumbnailWaitingRequests) {
					//等待下载的为空，则释放锁等待（每加入一个请求都会触发notify）
					while (mThumbnailWaitingRequests.size() == 0) {
						try {
							mThumbnailWaitingRequests.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				
				//检查可执行的下载线程
				synchronized (mThumbnailRunningRequestMap) {
					// The two locks are taken one after the other, never nested, so producers can
					// still queue requests while the dispatcher waits here.
					while (mThumbnailRunningRequestMap.size() >= mThumbnailDownloader.getThumbnailTaskExecutorNumber()) {
						try {
							mThumbnailRunningRequestMap.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				
				boolean bBlocked = false;
				Request req = null;
				//已经唤醒并监测到可下载线程（有空闲）
				//再检查是否有等待下载的任务
				while((req = getRequestToRunning()) != null) {
					//取出等待的任务
					synchronized (mThumbnailRunningRequestMap) {
						// The slot count is checked again for each request, because one pass can
						// fill every free slot.
						if (mThumbnailRunningRequestMap.size() < mThumbnailDownloader.getThumbnailTaskExecutorNumber()) {
							//将当前任务的url放入正在下载的map中
							Request tmp = (Request) mThumbnailRunningRequestMap.get(req.getUrl());
							// Only the first request for a URL is fetched; later ones wait in the
							// repeat map for its result.
							if (tmp == null) {
								//如果mThumbnailRunningRequestMap中还没有该url，则直接扔入下载队列中
			                	req.doRequestUpdateState(Request.STATE_LOADING);
			                	// The state is set to loading before the fetch, and the entry is
			                	// added to the running map after it, all under the running-map
			                	// lock.
			                	mThumbnailDownloader.fetch(req);
			                	mThumbnailRunningRequestMap.put(req.getUrl(), req);
							} else {
								//如果已经存在该url，则扔到mThumbnailRunningRequestRepeateMap，等待同一url的下载完成							
								doPutRequestToRunningRepeateMap(req);
							}
						} else {
							//并发量超了，停止分发
							bBlocked = true;
							// The request has already been taken off the waiting queue, so it must
							// be put back below.
							break;
						}
					}
				}
				
				// Re-queueing adds the held request at the tail, so it loses its place at the
				// head; if its URL was queued again in the meantime, its listeners are merged into
				// that request instead.
				if (bBlocked) {
					//将滞留的请求放回等待队列，下次循环继续处理
					doPutRequestToWaitingMap(req);
				}
			}
		}; 
	}
	
	/**
	 * @brief 私有的构造函数
	 */
	private ImageCacheManager() {
		//启动分发线程
        asyncTaskDispatchThread thread = new asyncTaskDispatchThread();
        // As a daemon thread, the endless dispatch loop does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
		//注册网络切换侦听器
        NetworkMonitor m = NetworkMonitor.getInstance();
        // Registers for onConnected and onConnectivityChanged, which pass the new APN to the
        // downloader.
        m.register(this);//注册网络侦听器
        //LRU缓存定时存盘
        this.mThumbnailCacheLRUPersistanceTimer = System.currentTimeMillis() + THUMBNAIL_CACHE_LRU_PERSISTENCE_STEP;
	}

	/**
	 * @return 返回弹幕图片管理类的单例
	 */
	public synchronized static ImageCacheManager getInstance() {
		if (mInstanceThumbnailManager == null) {
			mInstanceThumbnailManager = new ImageCacheManager();
		}
		
		return mInstanceThumbnailManager;
	}
	
	/**
	 * 为URL创建下载请求并放入等待队列
	 * @param URL 缩略图的URL
	 * @param listener 消息接收listener
	 */
	private void putRequestToLoading(String URL, int type, ImageCacheRequestListener listener) {
        // A new request is built on every miss; merging with an existing one happens in
        // doPutRequestToWaitingMap.
        Request req = new Request(URL, type);
        // The internal listener is added first. With a null external listener only this one
        // remains, and getRequestToRunning then drops the request without downloading it.
        req.addRequestListener(mRequestListener);//获取内部的Listener（为了从下载队列中删除）
        req.addRequestListener(listener);//获取外面的Listener
        //只放入等待队列中,待分发到执行队列中
        doPutRequestToWaitingMap(req);
	}

	//加入等待下载的队列中
    private void doPutRequestToWaitingMap(Request req) {
    	if (req != null) {
	    	synchronized (mThumbnailWaitingRequests) {
	    		//判断重复（已经存在等待队列中了）
	    		Request tmp = (Request) mThumbnailWaitingRequestsMap.get(req.getUrl());
	    		// An already queued URL keeps its position and gains the new listeners; no notify
	    		// is needed because the queue is not empty.
	    		if (tmp != null) {
	    			//已经存在，则只需要合并req即可
	    			tmp.mergeRequestListener(req);
	    		} else {
		    		mThumbnailWaitingRequests.add(req);
		    		mThumbnailWaitingRequestsMap.put(req.getUrl(), req);
		    		//激活分发线程（放入等待队列之后）
                   	mThumbnailWaitingRequests.notify();
	    		}
	    	}
    	}
    }
    
    //加入正在下载的Repeate队列中
    private void doPutRequestToRunningRepeateMap(Request req) {
    	if (req != null) {
    		// Called under the running-map lock. Removing the internal listener means that
    		// finishing the duplicate does not call back into the manager's own handlers.
    		req.removeRequestListener(mRequestListener);//最后通知就好，不必再触发内部回调了
    		Request tmp = (Request) mThumbnailRunningRequestRepeateMap.get(req.getUrl());
    		if (tmp != null) {
    			//已经存在，则只需要合并req即可
    			tmp.mergeRequestListener(req);
    		} else {
    			mThumbnailRunningRequestRepeateMap.put(req.getUrl(), req);
    		}
    	}
    }
    
    //从等待下载的队列中获取头部元素
    private Request getRequestToRunning() {
    	Request req = null;
    	
    	// Requests are taken from the head. Any that are dropped are removed from both structures
    	// and get no callback.
    	synchronized (mThumbnailWaitingRequests) {    	
    		//依次取出头部元素，如果只剩内部监听器（外部监听器已被回收），则丢弃该请求
    		while (mThumbnailWaitingRequests.size() != 0) {     			
    			req = (Request) mThumbnailWaitingRequests.get(0);
    			mThumbnailWaitingRequests.remove(0);
    			mThumbnailWaitingRequestsMap.remove(req.getUrl());
    			// A single remaining reference means only the internal listener is left, so there
    			// is nobody to deliver the image to.
    			if (req.getRequestListenerSize() == 1) {
                  req = null;
    			} else {
    				break;//找到了可以下载的req
    			}
    		}
    	}
    	
    	// Null when the queue ran out without a usable request.
    	return req;
    }
    
	
	/**
	 * 从URL获取缩略图
	 * @param URL 缩略图的URL
	 * @return Bitmap 返回该缩略图，如果不在缓存中则返回null
	 */
	public Bitmap getThumbnailInMemCache(String URL, int type) {
		// An empty or null URL returns null without consulting the cache.
		if (TextUtils.isEmpty(URL)) {
			return null;
		}
		return mThumbnailDownloader.getThumbnail(URL, type);
	}	

	
	/**
	 * 从URL获取缩略图，如果不存在，会下载该缩略图
	 * @param URL 缩略图的URL
	 * @return Bitmap 返回该缩略图，如果没有，返回null，并开始下载，下载完成后调用listener
	 */
	public Bitmap getThumbnail(String URL, int type, ImageCacheRequestListener listener) {
		if (TextUtils.isEmpty(URL)) {
			return null;
		}
		
		Bitmap bitmap = mThumbnailDownloader.getThumbnail(URL, type);
		if ((bitmap == null)) {
			// On a miss the method returns null now, and the listener is called later through the
			// request.
			putRequestToLoading(URL, type, listener);
		}
		
		return bitmap;
	}
	
	/**
	 * 检查缩略图URL的集合是否存在,不会发起下载请求
	 * @param urls 缩略图url集合
	 * @return 全部存在返回true，集合为空或有不存在的返回false
	 */
	public boolean checkThumbnailExist(List urls, int type) {
		// An empty or null list counts as not existing.
		if (urls == null || urls.size() == 0) {
			return false;
		}
		
		for(int i = 0; i < urls.size(); i++) {
			String url = (String)urls.get(i);
			// Stops at the first URL that is not cached.
			if (!mThumbnailDownloader.checkThumbnailExist(url, type)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * @brief 下载指定的url缩略图
	 * @param urls 缩略图url集合
	 * @param listener
	 */
	public void downloadThumbnails(List urls, int type, ThumbnailListDownloadListener listener) {
		if (urls == null || urls.size() == 0) {
			if (listener != null) {
				// An empty list is reported at once as state -1 with 0 percent, and no tracker is
				// created.
				listener.onProgress(-1, 0);
			}
			return;
		}
			
		// Only URLs not already cached are fetched.
		final ArrayList realUrls = new ArrayList();
		for(int i = 0; i < urls.size(); i++) {
			String url = (String)urls.get(i);
			if (!mThumbnailDownloader.checkThumbnailExist(url, type)) {
				realUrls.add(url);
			}
		}
		
		if (realUrls.size() == 0) {
			if (listener != null) {
				// When everything is cached, success at 100 percent is reported at once.
				listener.onProgress(ImageCacheRequest.Request.STATE_LOAD_SUCCESS, 100);
			}
			return;
		}
		
		// total is the full list size while remains counts only uncached URLs, so cached ones
		// count as done. With 10 URLs and 4 cached, remains is 6; after one completion it is 5 and
		// the percent is (10-5)*100/10 = 50.
		DownloadImagesImpl obj = new DownloadImagesImpl(urls.size(), realUrls, type, listener);
		synchronized (mDownloadListeners) {
			// Requests hold listeners only through weak references, so this map keeps the tracker
			// strongly reachable until it finishes.
			mDownloadListeners.put(obj, obj);
		}
		obj.startDownload();
	}
	
	/**
	 * @brief 取消指定url集合的缩略图下载
	 * @param urls 缩略图url集合
	 */
	public void cancelDownloadThumbnails(List urls, int type) {
		if (urls == null) {
			return;
		}
		
		for(int i = 0; i < urls.size(); i++) {
			String url = (String)urls.get(i);
			// Each URL's waiting or running request is cancelled first, and this notifies no
			// listeners.
			cancelThumbnail(url, type, null);
		}
		
		// Matching trackers are collected first and notified after the loop, because their cancel
		// handler removes them from mDownloadListeners, which cannot be changed during the key
		// iteration.
		ArrayList cancelled = new ArrayList();
		synchronized (mDownloadListeners) {
			for (Object key : mDownloadListeners.keySet()) {
				DownloadImagesImpl obj = (DownloadImagesImpl) key;
				// A tracker is cancelled only if its type matches and it shares at least one URL
				// with the list.
				if (obj.type != type) {
					continue;
				}
				for (int i = 0; i < urls.size(); i++) {
					if (obj.urlsForDownload.contains(urls.get(i))) {
						cancelled.add(obj);
						break;
					}
				}
			}
		}
		for (int i = 0; i < cancelled.size(); i++) {
			((DownloadImagesImpl) cancelled.get(i)).thumbnailRequestCancelled(null);
		}
	}
	
	
	/**
	 * 将缩略图直接放入cache中
	 * @param image 缩略图
	 * @param URL 缩略图的URL
	 */
	public void putBitmapToMemCache(final Bitmap image, String URL, int type) {
		if (image == null || URL == null) {
			return ;
		}
		// A null image or URL is ignored before this call.
		mThumbnailDownloader.putThumbnail(image, URL, type);
	}
	

	/**
	 * @brief 取消指定URL的缩略图下载
	 * @param url 缩略图url
	 * @param listener 接收消息的listener
	 */
	public void cancelThumbnail(final String url, int type, ImageCacheRequestListener listener) {
		if (url == null) {
			return;
		}
		
		//等待集合中寻求并删除
		synchronized (mThumbnailWaitingRequests) {
			// A waiting request is flagged and removed from both structures; its listeners receive
			// no callback.
			Request req = (Request) mThumbnailWaitingRequestsMap.get(url);
			if (req != null) {
				// 修正标记，状态为已经取消
				req.isCancel = true;
				mThumbnailWaitingRequests.remove(req);
				mThumbnailWaitingRequestsMap.remove(url);

			}		
		}
		
		//正在下载集合中寻求并删除
		synchronized (mThumbnailRunningRequestMap) {
			Request req = (Request) mThumbnailRunningRequestMap.get(url);
			if (req != null) {
				// 修正标记，状态为已经取消
				req.isCancel = true;
				if (req.httpGet != null) {
					// Aborts the HTTP request if one is in progress.
					req.httpGet.abort();
				}
				// With the entry gone, a later completed or failed callback for this URL finds
				// nothing and returns; a parked duplicate is dropped without being notified.
				mThumbnailRunningRequestMap.remove(url);
				mThumbnailRunningRequestRepeateMap.remove(url);
			}
		}
	}
	
	final void doThumbnailCacheLimitDataPersistance() {
		mThumbnailDownloader.doThumbnailCacheLimitDataPersistance();
	}
	
	//清除当前下载器中所有等待下载的Request
	public void clearThumbnailDownloadrRequestsRequest() {
		// Clears both structures together under their shared lock; the cleared requests' listeners
		// are never called.
		synchronized (mThumbnailWaitingRequests) {
			mThumbnailWaitingRequests.clear();
			mThumbnailWaitingRequestsMap.clear();
		}
	}

	/**
	 * 释放部分下载资源和缓存
	 */
	public void releasePartMemory() {
		mThumbnailDownloader.releasePartMemory();
	}

	@Override
	public void onConnected(APN apn) {
		// Passes the newly connected APN to the downloader.
		mThumbnailDownloader.onNetworkChanged(apn);
	}

	@Override
	public void onDisconnected(APN apn) {
		// do nothing
	}

	@Override
	public void onConnectivityChanged(APN oldApn, APN newApn) {
		// Only the new APN is passed on.
		mThumbnailDownloader.onNetworkChanged(newApn);
	}

	@Override
	public void onMemoryWarning() {
		// Memory warnings are handled entirely by the downloader.
		mThumbnailDownloader.onMemoryWarning();
	}
	
	/**
	 * Tracks one batch: each URL's request reports here, and the progress listener receives a
	 * state and a percent.
	 */
	private static class DownloadImagesImpl implements ImageCacheRequestListener {
		private ThumbnailListDownloadListener downloadListener;
		private List urlsForDownload;
		private int total;
		/**
		 * Uncached URLs not yet finished; it never goes below zero.
		 */
		private int remains;
		private int type;
		/**
		 * Highest percent computed so far.
		 */
		private int percent;
		
		DownloadImagesImpl(int total, List urlsForDownload, int type, ThumbnailListDownloadListener listener) {
			this.total = total;
			this.type = type;
			this.urlsForDownload = urlsForDownload;
			this.downloadListener = listener;
			remains = urlsForDownload.size();
		}
		
		void startDownload() {
			for(int i = 0; i < urlsForDownload.size(); i++) {
				String url = (String)urlsForDownload.get(i);
				// A URL that is cached by the time of this call counts as completed immediately,
				// with a null request.
				if (ImageCacheManager.getInstance().getThumbnail(url, type, this) != null) {
					thumbnailRequestCompleted(null);
				}
			}
		}
		
		private int getPercent() {
			// total is always positive, because downloadThumbnails rejects empty lists; integer
			// truncation rounds down, so 1 of 3 gives 33.
			int newPercent = (int)((total - remains) * 100.0D / total);
			if (newPercent > percent) {
				percent = newPercent;
			}
			
			return newPercent;
		}
		
		@Override
		public void thumbnailRequestStarted(Request req) {
			
		}

		@Override
		public void thumbnailRequestCompleted(Request req) {
			int state = ImageCacheRequest.Request.STATE_LOAD_SUCCESS;
			int percent = 100;
			// Guards remains and percent, which are updated from each URL's callback.
			synchronized (this) {
				if (remains > 0) {
					remains--;
				}
				
				// When the last URL finishes, percent stays at 100 and is not computed.
				if (remains > 0) {
					percent = getPercent();
				}
			}
			
			// Only a finished batch stops being tracked here; cancel and failure remove it in
			// their own handlers.
			if (percent >= 100) {
				//利用进度回调percent>=100判断是否正常结束完成
				//如果用户cancel则只需要onProgress的state即可识别
				synchronized (mDownloadListeners) {
					mDownloadListeners.remove(this);
				}
			}
			
			if (downloadListener != null ) {
				downloadListener.onProgress(state, percent);
			}
		}

		@Override
		public void thumbnailRequestCancelled(Request req) {
			synchronized (mDownloadListeners) {
				mDownloadListeners.remove(this);
			}
			
			if (downloadListener != null) {
				// A cancel is reported as state -2 together with the progress reached so far.
				downloadListener.onProgress(-2, getPercent());
			}
		}

		@Override
		public void thumbnailRequestFailed(Request req) {
			synchronized (mDownloadListeners) {
				mDownloadListeners.remove(this);
			}
			
			if (downloadListener != null) {
				// A failure of any single URL ends tracking and is reported as state -3 with the
				// progress so far.
				downloadListener.onProgress(-3, getPercent());
			}			
		}
	}
}
