/*
 * Represents one image download for a URL and type, carrying the result bitmap, the HTTP request
 * and timing fields. Listeners are held as weak references and compared by identity; references to
 * collected listeners are pruned through a ReferenceQueue whenever a listener is added. Listeners
 * can be merged in from another request for the same URL. doRequestDoneForListeners sets the final
 * state, calls the matching method on each live listener, then clears the list, so each listener
 * is notified at most once per request. Equality and hashing use the URL alone.
 */
package com.tencent.qqlive.mediaplayer.bullet.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;

/**
 * @brief 弹幕图片缩略图请求
 */
public class ImageCacheRequest {
	public final static String TAG = "ThumbnailRequest";

	public static class Request {

		//请求的状态
		public final static int STATE_LOAD_INIT = -1;
		public final static int STATE_LOAD_SUCCESS = 0;
		public final static int STATE_LOAD_FAIL = 2;
		public final static int STATE_LOAD_CANCEL = 3;
		public final static int STATE_LOADING = 1;
		
		//缩略图类型
		public static final int THUMBNAIL_TYPE_MIDDLE = 0;
		public static final int THUMBNAIL_TYPE_ALL = 1;
		
        private String mURL;
        private int mType;
        /**
         * Changed only through doRequestUpdateState, which maps unknown values to STATE_LOAD_FAIL.
         */
        private int state = STATE_LOAD_INIT;
        
        //图片相关
        public Bitmap mBitmap = null;
        public Drawable drawable = null;
        /**
         * If non-null when the manager cancels a running request, it is aborted.
         */
        public HttpGet httpGet = null;    
        
        //性能相关
        public int mQueueDelay;//排队等待的时长（待下载到Loading的过程）
        public int mLoadingDelay;//下载的时长（下载到下载完成的过程）
        /**
         * Set when the request is constructed.
         */
        public long mBeginTime;//请求初始时间
        
        /**
         * Set by the manager when it cancels the request.
         */
        public boolean isCancel = false;//标识是否已经取消了的标志位（默认是未取消的false）

        //监听器被回收后其弱引用会进入此队列，加入监听器时据此清理列表，无需显式地取消注册
		protected ReferenceQueue mRequestListenerReferenceQueue;
        //存储RequestListener弱引用列表
		protected ArrayList mRequestListenersWeakReferenceArrayList;
		
        public Request(String URL, int type) {
        	mURL = URL;
        	mType = type;
        	mRequestListenerReferenceQueue = new ReferenceQueue();
        	mRequestListenersWeakReferenceArrayList = new ArrayList();
        	mBeginTime = System.currentTimeMillis();
        	mQueueDelay = 0; 
        	mLoadingDelay = 0;
        	mBitmap = null;
        }
        
        public void addRequestListener(ImageCacheRequestListener listener) {
        	// A null listener is ignored.
        	if (listener == null) {
        		return;
        	}
        	
        	//先清理已被回收的弱引用，再检查是否有相同监听器已经存在，如果存在，则不加入列表
        	WeakReference reference;
        	// Drains references whose listeners have been collected; ArrayList.remove matches them
        	// by identity, since WeakReference keeps Object equality.
        	while ( (reference = (WeakReference) mRequestListenerReferenceQueue.poll()) != null ) {
        		mRequestListenersWeakReferenceArrayList.remove(reference);
        	}
			for (int i = 0 ; i< mRequestListenersWeakReferenceArrayList.size() ; i++ ) {
				if (((WeakReference)mRequestListenersWeakReferenceArrayList.get(i)) != null) {
					// The comparison is by identity, so the same listener object is stored only
					// once.
					if (((ImageCacheRequestListener)((WeakReference)mRequestListenersWeakReferenceArrayList.get(i)).get()) == listener) {
						//如果完全相同，则返回
						return;
					}
				}
			}
			
        	//将Listener转为弱引用
   	        reference = new WeakReference(listener, mRequestListenerReferenceQueue);
            // The reference is registered with the queue so that it is purged once the listener is
            // collected.
            mRequestListenersWeakReferenceArrayList.add(reference);
        }

        
        /**
         * Removes only the first matching reference; collected references are not pruned here.
         */
        public void removeRequestListener(ImageCacheRequestListener listener) {
        	if (listener == null) {
        		return;
        	}
        	
         	WeakReference reference;
				
			for (int i = 0 ; i < mRequestListenersWeakReferenceArrayList.size() ; i++) {
				reference = (WeakReference) mRequestListenersWeakReferenceArrayList
						.get(i);
				if (reference != null) {
					if (((ImageCacheRequestListener) reference.get()) == listener) {
						mRequestListenersWeakReferenceArrayList.remove(reference);
						break;
					}
				}
			}
        }
       
        /**
         * Each listener goes through addRequestListener, so duplicates are skipped and collected
         * ones come back as null and are ignored; any non-null request returns true.
         */
        public boolean mergeRequestListener(Request req) {
        	boolean mergeSuccess = false;
        	if (req != null) {
        		ArrayList arrayList = req.getListenerReferenceArrayList();
            	WeakReference tmpReference;
            	for(int i = 0 ; i < arrayList.size() ; i++ )
            	{
            		tmpReference =  (WeakReference) arrayList.get(i);
            		this.addRequestListener((ImageCacheRequestListener) tmpReference.get());
            	}
            	mergeSuccess = true;
        	}

        	return mergeSuccess;
        }
		
        /**
         * The count includes references whose listeners were collected but not yet pruned by an
         * add.
         */
        public int getRequestListenerSize() {
        	return mRequestListenersWeakReferenceArrayList.size();
        }
        
        private void clearRequestListeners() {
        	mRequestListenersWeakReferenceArrayList.clear();
        }
        
        /**
         * Listeners are called in the order they were added, and collected ones are skipped.
         */
        private void doRequestCompletedForListeners() {
            WeakReference reference;
        	for ( int i= 0;  i< this.mRequestListenersWeakReferenceArrayList.size() ; i++ ) {
        		reference  = (WeakReference) this.mRequestListenersWeakReferenceArrayList.get(i);
        		if (reference== null)  {
        			continue;
        		}
        		ImageCacheRequestListener client = (ImageCacheRequestListener)reference.get();
        		if (client != null) {
        			client.thumbnailRequestCompleted(this);
        		}
        	}
        }
       
        private void doRequestCanceledForListeners() {
            WeakReference reference;
        	for ( int i= 0;  i< this.mRequestListenersWeakReferenceArrayList.size() ; i++ ) {
        		reference  = (WeakReference) this.mRequestListenersWeakReferenceArrayList.get(i);
        		if (reference== null)  {
        			continue;
        		}
        		ImageCacheRequestListener client = (ImageCacheRequestListener)reference.get();
        		if (client != null) {
        			client.thumbnailRequestCancelled(this);
        		}
        	}
        }
        
        private void doRequestFailedForListeners() {
            WeakReference reference;
        	for ( int i= 0;  i< this.mRequestListenersWeakReferenceArrayList.size() ; i++ ) {
        		reference  = (WeakReference) this.mRequestListenersWeakReferenceArrayList.get(i);
        		if (reference== null)  {
        			continue;
        		}
        		ImageCacheRequestListener client = (ImageCacheRequestListener)reference.get();
        		if (client != null) {
        			client.thumbnailRequestFailed(this);
        		}
        	}
        }
        
        /**
         * Any value other than the five known states is stored as STATE_LOAD_FAIL.
         */
        public void doRequestUpdateState(int state) {
        	switch(state) {
        	case STATE_LOAD_INIT:
        	case STATE_LOAD_SUCCESS:
        	case STATE_LOADING:
        	case STATE_LOAD_FAIL:
        	case STATE_LOAD_CANCEL:
        		this.state = state;
        		break;
        	default:
        		this.state = ImageCacheRequest.Request.STATE_LOAD_FAIL;
        		break;
        	}
        }
        
        /**
         * For states other than success, failure or cancel, the state is stored and no listener is
         * called, but the list is still cleared.
         */
        public void doRequestDoneForListeners(int state) {
        	doRequestUpdateState(state);
        	
        	switch (state) {
        		case STATE_LOAD_SUCCESS:
        			doRequestCompletedForListeners();
        			break;
        		case STATE_LOAD_FAIL:
        			doRequestFailedForListeners();
        			break;
        		case STATE_LOAD_CANCEL:
        			doRequestCanceledForListeners();
        			break;
        	}
        	
        	//清空监听器
        	clearRequestListeners();
        }
        
        public ArrayList getListenerReferenceArrayList() {
        	// Returns the live list, not a copy, so changes made by callers affect this request.
        	return mRequestListenersWeakReferenceArrayList;
        }
        
        public int getRequestState() {
        	return this.state;
        }
        
        /**
         * Two requests are equal when their URLs match; the type is not compared.
         */
        public boolean equals(Object object)
        {
            if(object==null)
            {
                return false;
            }
            else
            {
            	Request req = (Request) object;
            	return this.mURL.equals(req.mURL);
            }
          
        }
        public int hashCode()
        {
            // Uses the URL hash, which keeps it consistent with equals.
            return mURL.hashCode();
        }
        
        public String getUrl() {
            return mURL;
        }

        public int getType() {
            return mType;
        }
	}
}
