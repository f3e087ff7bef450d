/*
 * Java side of a native update engine. Native create builds the singleton, and native code reports
 * check and download results through the static onMessage. That call posts each message to
 * mHandler, so dispatchMessage runs on the handler's thread and calls the current check or
 * download listener. The constructor starts a thread named IUpdate running UpdateInitTask. While
 * mHandler is null, incoming messages are dropped. The two listeners are plain fields that each
 * setter replaces, and passing null stops those callbacks.
 */
package com.tencent.fifteen.update;

import android.os.Handler;

import com.tencent.fifteen.util.Logger;

import pi.IRefObject;
import pi.ITable;
import pi.Var;

public class IUpdateFacade extends IRefObject {

	public static final int MSG_CHECK_AND_HAVE_UPDATE = 1;
	public static final int MSG_DOWNLOAD_COMPLETE = 2;
	public static final int MSG_CHECK_AND_NO_UPDATE = 3;
	public static final int MSG_CHECK_ERROR = 4;
	public static final int MSG_DOWNLOAD_ERROR = 5;
	public static final int MSG_DOWNLOAD_PROGRESS = 6;
	public static final int MSG_CLEAR_CACHE = 7;
	public static final int MSG_DOWNLOAD_CANCELED = 8;
	private static final String TAG = "UpdateManager_AppUpdate:IUpdateFacade";
	private Thread mThread;
	private CheckListener mCheckListener;
	private DownloadListener mDownloadListener;
	Handler mHandler;

	/**
	 * Single instance that onMessage routes to. Native messages that arrive before getInstance has
	 * stored it are ignored.
	 */
	private static IUpdateFacade Instance = null;

	/**
	 * Only the first successful call's config and info reach create, and later arguments are
	 * ignored. If create returns null, the next call tries again.
	 */
	public static IUpdateFacade getInstance(ITable config, String info){
		if (Instance == null) {
			Instance = create(config, info);
		}		
		return Instance;		
	}

	public IUpdateFacade(long id) {
		super(id);
		init();
	}

	/**
	 * The null check means each object starts at most one init thread.
	 */
	private void init() {
		if (mThread == null) {
			mThread = new Thread(new UpdateInitTask(this));
			mThread.setName("IUpdate");
			mThread.start();
		}
	}
	
	// Called from native code
	private static void onMessage(int msgId, Var requestInfo, Var reserved) {
		if (Instance != null) {
			Instance.handleMessage(msgId, requestInfo, reserved);
		}
	}
	
	private void handleMessage(int msgId, Var requestInfo, Var reserved) {
		if (mHandler != null) {
			mHandler.post(new DispatchMessageTask(this, msgId, requestInfo, reserved));
		}
	}
	
	/**
	 * A have-update message with no table is reported as no update. A download-complete message
	 * with no reserved value is reported as a failure. Progress is read from
	 * requestInfo.getF64(0). Ids MSG_CLEAR_CACHE and MSG_DOWNLOAD_CANCELED, and any unknown id,
	 * trigger no callback.
	 */
	final void dispatchMessage(int msgId, Var requestInfo, Var reserved) {
		Logger.trace(TAG, "dispatchMessage msgId：" + msgId);
		Logger.debug(TAG,"handleMessage msgId = " + msgId);
		switch (msgId) {
		case MSG_CHECK_AND_HAVE_UPDATE:
			if (mCheckListener != null) {
				if (requestInfo != null && requestInfo.getTable(null) != null) {
					mCheckListener.onHasUpdate(requestInfo.getTable(null));
				} else {
					mCheckListener.onNoUpdate();
				}
			}
			break;
		case MSG_CHECK_AND_NO_UPDATE:
			if (mCheckListener != null) {
				mCheckListener.onNoUpdate();
			}
			break;
		case MSG_CHECK_ERROR:
			if (mCheckListener != null) {
				mCheckListener.onCheckError();
			}
			break;
		case MSG_DOWNLOAD_COMPLETE:
			if (mDownloadListener != null) {
				if (reserved != null) {
					mDownloadListener.onDownloadComplete(reserved.getString(""));
				} else {
					mDownloadListener.onDownloadFailed();
				}
			}
			break;
		case MSG_DOWNLOAD_ERROR:
			if (mDownloadListener != null) {
				mDownloadListener.onDownloadFailed();
			}
			break;
		case MSG_DOWNLOAD_PROGRESS:
			if (mDownloadListener != null && requestInfo != null) {
				mDownloadListener.onDownloadProgress(requestInfo.getF64(0));
			}
			break;
		}
	}
	
	public native static IUpdateFacade create(ITable config, String info);
	
	public native boolean start();
	
	public native boolean stop();
	
	public native void pause();
	
	public native void resume();
	
	public native void clearCache();
	
	public native void cancel(boolean outfile);
	
	public native boolean check(ITable request);
	
	public native boolean download(ITable request);
	
	public native void saveUpdateTimestamp();
	
	public interface CheckListener {
		public void onHasUpdate(ITable response);
		public void onNoUpdate();
		public void onCheckError();
	}
	
	public interface DownloadListener {
		public void onDownloadComplete(String path);
		public void onDownloadFailed();
		public void onDownloadProgress(double progress);
	}
	
	public void setCheckListener(CheckListener listener) {
		this.mCheckListener = listener;
	}
	
	public void setUpdateDownloadListener(DownloadListener listener) {
		this.mDownloadListener = listener;
	}
}
