/*
 * Process-wide coordinator for share requests. share() records the activity, type and data as one
 * pending share, then hands type 104 (only when full-screen) or type 105 to ShareSender. The
 * notify methods send the pending share to every live listener and then reset it, so only the
 * first of accepted, result, completed or aborted reaches listeners for a given share. Listeners
 * are held through WeakReferences, and entries whose listener has been collected are removed
 * during each pass. Login callbacks can retry a pending type-104 share or abort it.
 */
package com.tencent.fifteen.publicLib.share;

import android.app.Activity;

import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.Login.LoginListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * ClassName: ShareManager 
 * Description: 分享处理管理
 */
public class ShareManager implements LoginListener {

	public static interface ShareListener {
		/**
		 * 分享被接受
		 */
		public void onShareAccepted(int shareType, ShareData shareData,
				ShareUIData shareUIData);

		/**
		 * 分享结果
		 */
		public void onShareResult(int result, int shareType,
				ShareData shareData, ShareUIData shareUIData);

		/**
		 * 取消分享
		 */
		public void onShareAborted(int shareType, ShareData shareData,
				ShareUIData shareUIData);

		public void onShareCompleted(int shareType, ShareData shareData,
				ShareUIData shareUIData);
	}

	/**
	 * Volatile together with the double-checked lock in getInstance, so at most one ShareManager
	 * is created even when called from several threads.
	 */
	private static volatile ShareManager instance;

	public static ShareManager getInstance() {
		if (instance == null) {
			synchronized (ShareManager.class) {
				if (instance == null)
					instance = new ShareManager();
			}
		}

		return instance;
	}

	private Activity activity;

	/**
	 * -1 (emptyCode) means no share is pending; hasPendingShare compares against it.
	 */
	private int shareType = -1;

	private final int emptyCode = -1;

	private ShareData shareData;

	private ShareUIData shareUIData;

	/**
	 * Holds WeakReference wrappers, not listeners directly, so registering here does not keep a
	 * listener alive.
	 */
	private final List listeners = new ArrayList();

	private ShareManager() {
	}

	/**
	 * Before adding, it drops entries whose referent has been cleared. A null listener only
	 * triggers that cleanup. Adding the same listener twice registers it twice.
	 */
	public void addListener(ShareListener listener) {
		if (listeners != null) {
			for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
				final ShareListener shareListener = (ShareListener) ((WeakReference) iterator
						.next()).get();
				if (shareListener == null) {
					iterator.remove();
				}
			}
		}
		if (listener != null) {
			listeners.add(new WeakReference(listener));
		}
	}

	public void share(Activity act, int type, ShareData data,
			ShareUIData UIData) {
		// The request is stored before the switch for every type, so even a type that is not sent
		// here counts as pending until a notify or reset.
		this.activity = act;
		this.shareType = type;
		this.shareData = data;
		this.shareUIData = UIData;

		switch (type) {
		case 104: // 微信朋友圈
			// A type-104 share that is not full-screen is only stored; onLoginSuccess later calls
			// share again with the same stored values.
			if (UIData.isFullScreen()) {
				ShareSender.getInstance().share(type, data, UIData);
			}
			break;
		case 105: // 微信朋友

			ShareSender.getInstance().share(type, data, UIData);
			break;
		}
	}

	/**
	 * 是否支持微信
	 */
	public boolean isWeChatSupported() {
		return ShareSender.getInstance().isWeChatSupported();
	}

	private boolean hasPendingShare() {

		return shareType != emptyCode;
	}

	private void reset() {
		this.shareType = this.emptyCode;
		this.shareData = null;
		this.shareUIData = null;
		this.activity = null;
	}

	public void notifyShareAccepted() {
		if (hasPendingShare()) {
			if (listeners != null) {
				for (final Iterator iterator = listeners.iterator(); iterator
						.hasNext();) {
					final ShareListener listener = (ShareListener) ((WeakReference) iterator
							.next()).get();

					if (listener == null) {
						iterator.remove();
					} else {
						listener.onShareAccepted(shareType, shareData,
								shareUIData);
					}
				}
			}

			// Resetting after the pass ends the pending share, so later notify calls do nothing
			// until share() is called again.
			reset();
		}
	}

	public void notifyShareResult(int result) {
		if (hasPendingShare()) {
			if (listeners != null) {
				for (final Iterator iterator = listeners.iterator(); iterator
						.hasNext();) {
					final ShareListener listener = (ShareListener) ((WeakReference) iterator
							.next()).get();

					if (listener == null) {
						iterator.remove();
					} else {
						listener.onShareResult(result, shareType, shareData,
								shareUIData);
					}
				}
			}

			reset();
		}
	}

	public void notifyShareCompleted() {
		if (hasPendingShare()) {
			if (listeners != null) {
				for (final Iterator iterator = listeners.iterator(); iterator
						.hasNext();) {
					final ShareListener listener = (ShareListener) ((WeakReference) iterator
							.next()).get();

					if (listener == null) {
						iterator.remove();
					} else {
						listener.onShareCompleted(shareType, shareData,
								shareUIData);
					}
				}
			}

			reset();
		}
	}

	private void notifyShareAborted() {
		if (hasPendingShare()) {
			if (listeners != null) {
				for (final Iterator iterator = listeners.iterator(); iterator
						.hasNext();) {
					final ShareListener listener = (ShareListener) ((WeakReference) iterator
							.next()).get();

					if (listener == null) {
						iterator.remove();
					} else {
						listener.onShareAborted(shareType, shareData,
								shareUIData);
					}
				}
			}

			reset();
		}
	}

	@Override
	public void onLoginSuccess(final LoginType type, final boolean firstTime) {
		// Reuses the stored activity and data; after a reset shareType is -1, so nothing is sent
		// again.
		if (shareType == 104) {
			share(activity, shareType, shareData, shareUIData);
		}
	}

	@Override
	public void onLoginFailed(final LoginType type) {
	}

	@Override
	public void onLoginCancelled(final LoginType type) {
		// Reports a cancelled login as an aborted share, but only for a pending type-104 share.
		if (shareType == 104) {
			notifyShareAborted();
		}
	}

	@Override
	public void onLogout(final LoginType type) {
	}
}
