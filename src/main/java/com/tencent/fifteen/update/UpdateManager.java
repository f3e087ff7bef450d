/*
 * Drives app self-update as a singleton with three states: IDLE, CHECKING and UPDATING.
 * startUpdate records the mode and the only-check flag, then branches on the state. From IDLE it
 * creates and starts the native facade, then sends a check request. While CHECKING it only
 * notifies listeners (event 104). While UPDATING it reports 101 or 105, cancels the running
 * service, or resets and checks again. Check results go to PreDownloadListener, which is attached
 * as the facade's check listener. release returns the manager to IDLE and stops the facade.
 */
package com.tencent.fifteen.update;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tencent.fifteen.app.AppInfo;
import com.tencent.fifteen.util.Logger;
import com.tencent.fifteen.publicLib.common.model.ExtraData;
import com.tencent.fifteen.publicLib.utils.EmptyChecks;
import com.tencent.fifteen.publicLib.utils.FileUtil;
import com.tencent.fifteen.system.FifteenApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import pi.ITable;

public class UpdateManager {
	
	enum UpdateState {
		IDLE, CHECKING, UPDATING
	}
	
	private static UpdateManager instance;
	
	private Context context;
	
	private IUpdateFacade updateFacade = null;
	
	/**
	 * -1 means no update is running; release restores it. Mode 0 allows saving the update
	 * timestamp, and mode 1 makes the update dialog show.
	 */
	private int currentMode = -1;
	
	UpdateInfo updateInfo;
	
	UpdateState state = UpdateState.IDLE;
	
	/**
	 * Created once with the manager and attached again by each successful initUpdate.
	 */
	private IUpdateFacade.CheckListener checkListener = new PreDownloadListener(this);
	
	private List listeners;
		
	SelfUpdateService updateService;
	
	boolean onlyCheckUpdate;
	
	private UpdateNotifier updateNotifier;
	
	private UpdateManager() {
	}
	
	public static synchronized UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}
	
	/**
	 * Must run before sendCheckRequest, which needs both updateFacade and context. If creation or
	 * start fails, release nulls the facade and sets IDLE, so the following check request does
	 * nothing. IUpdateFacade.getInstance keeps its first instance, so a later call reuses it and
	 * calls start again.
	 */
	private void initUpdate() {
		context = FifteenApplication.getContext();
		updateNotifier = new UpdateNotifier();
		updateNotifier.init(context);
		ITable config = ITable.create();
		String cacheDirectory = FileUtil.getCacheDir();
		// The cache_directory key is set only when a non-empty directory is known.
		if (!EmptyChecks.isEmptyString(cacheDirectory)) {
			config.setString("cache_directory", cacheDirectory);
		}
		updateFacade = IUpdateFacade.getInstance(config, "{}");
		if (null == updateFacade) {
			Logger.error("UpdateManager_AppUpdate", "unable to create IUpdate instance.");
			release();
		} else if (!updateFacade.start()) {
			Logger.error("UpdateManager_AppUpdate", "unable to start update instance.");
			release();
		} else {
			updateFacade.setCheckListener(checkListener);
			Logger.trace("UpdateManager_AppUpdate", "init");
		}
	}
	
	public IUpdateFacade getUpdateFacade() {
		return updateFacade;
	}

	public void startUpdate(int updateMode, boolean isOnlyWantKnowHasUpdate) {
		Logger.info("UpdateManager_AppUpdate", "startUpdate, mode == " + updateMode + ", mCurrentMode = " + currentMode + ", mState = " + state + ", isOnlyWantKnowHasUpdate = " + isOnlyWantKnowHasUpdate);
		Logger.trace("UpdateManager_AppUpdate", "startUpdate mode:" + updateMode + ",isOnlyWantKnowHasUpdate:" + isOnlyWantKnowHasUpdate + ",mState:" + state);
		// Both values are stored before branching, so handleUpdatingState reads the new only-check
		// flag.
		currentMode = updateMode;
		onlyCheckUpdate = isOnlyWantKnowHasUpdate;
		switch (state) {
		case IDLE:
			handleIdleState(updateMode);
			break;
		case CHECKING:
			handleCheckingState(updateMode);
			break;
		case UPDATING:
			handleUpdatingState(updateMode);
			break;
		}
	}
	
	private void handleIdleState(int updateMode) {
		Logger.trace("UpdateManager_AppUpdate", "handleIdleState mode:" + updateMode);
		// The state is set before initUpdate so that a failing init's release can put it back to
		// IDLE.
		state = UpdateState.CHECKING;
		initUpdate();
		sendCheckRequest(updateMode);
	}
	
	private void handleCheckingState(int updateMode) {
		Logger.trace("UpdateManager_AppUpdate", "handleCheckingState mode:" + updateMode);
		notifyListeners(104, null, null);
	}
	
	private void handleUpdatingState(int updateMode) {
		Logger.trace("UpdateManager_AppUpdate", "handleUpdatingState mode:" + updateMode + ", mService = " + updateService);
		Logger.info("UpdateManager_AppUpdate", "handleUpdatingState isOnlyWantKnowHasUpdate = " + onlyCheckUpdate + ", mService = " + updateService);
		// With the only-check flag set, a pre-downloading service sends 101 and any other service
		// sends 105. Without the flag, a running service is cancelled. With no service in either
		// case, the manager resets and starts a fresh check.
		boolean handled = false;
		if (onlyCheckUpdate) {
			if (updateService != null) {
				if (updateService instanceof PreDownloadService
						&& ((PreDownloadService) updateService).isPreDownloading()) {
					Logger.info("UpdateManager_AppUpdate","handleUpdatingState isOnPreDownloading");
					notifyListeners(101, null, null);
					handled = true;
				}
				if (!handled) {
					notifyListeners(105, null, null);
					handled = true;
				}
			}
		} else {
			if (updateService != null) {
				updateService.cancel();
				handled = true;
			}
		}
		if (!handled) {
			release();
			handleIdleState(updateMode);
		}
	}
	
	private void sendCheckRequest(int updateMode) {
		Logger.trace("UpdateManager_AppUpdate", "check updateMode:" + updateMode);
		Logger.info("UpdateManager_AppUpdate", "check start, updateMode = " + updateMode);
		if (updateFacade != null) {
			ITable table = ITable.create();
			// Mode 0 sends type 1, and any other mode sends type 2; for example, mode 1 sends 2.
			table.setI32("type", (0 == updateMode) ? 1 : 2);
			table.setI32("os", 2);
			table.setString("os_version", android.os.Build.VERSION.SDK.toString());
			table.setI32("platform", 3);
			table.setString("app_version_name", AppInfo.getVersionName(AppInfo.getAppContext()));
			table.setI32("app_version_code", AppInfo.getVersionCode());
			table.setI32("app_version_build", AppInfo.getVersionBuild(AppInfo.getAppContext()));
			table.setI32("app_platform", 2);
			table.setString("device_id", Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			table.setString("device_type", android.os.Build.MODEL);
			table.setString("market_id", String.valueOf(AppInfo.getMarketId()));
			table.setString("cpu", android.os.Build.CPU_ABI);
			table.setString("guid", AppInfo.getGuid());
			// The state stays CHECKING whether or not the native side accepts the request.
			boolean start_ok = updateFacade.check(table);
			if (!start_ok) {
				Logger.error("UpdateManager_AppUpdate", "check error and param error!!!");
			} else {
				Logger.error("UpdateManager_AppUpdate", "check success");
			}
		}
	}
	
	public void addListener(UpdateListener listener) {
		Logger.trace("UpdateManager_AppUpdate", "registerListener:" + listener);
		if (listeners == null) {
			listeners = new ArrayList();
		}
		listeners.add(listener);
	}
	
	// Newest listener first; stops as soon as one of them handles the event
	public boolean notifyListeners(int state, UpdateResult updateResult, ExtraData extra) {
		Logger.trace("UpdateManager_AppUpdate", "notifyListener:" + state + "," + updateResult);
		boolean res = false;
		if (listeners != null && listeners.size() > 0) {
			// The list is walked backwards from its end. For example, with A, B and C added in
			// that order, C is asked first, and if it returns true, A and B are skipped. Returns
			// false when there are no listeners.
			for (ListIterator iterator = listeners.listIterator(listeners.size()); iterator.hasPrevious() && !res; ) {
				UpdateListener listener = (UpdateListener) iterator.previous();
				res = listener.onUpdateEvent(state, updateResult, extra);
			}
		}
		return res;
	}
	
	public void switchToSelfUpdate() {
		Logger.trace("UpdateManager_AppUpdate", "switchToSelfUpdate");
		Logger.info("UpdateManager_AppUpdate", "switchToSelfUpdate start.");
		// Replaces any current service with one built from the stored updateInfo.
		updateService = SelfUpdateService.create(updateInfo, this);
	}
	
	public void saveUpdateTimestamp() {
		Logger.trace("UpdateManager_AppUpdate", "saveUpdateTimestamp");
		// The timestamp is saved only in mode 0 and only while a facade exists.
		if (updateFacade != null && (currentMode == 0)) {
			updateFacade.saveUpdateTimestamp();
		}
	}
	
	public boolean isNeedShowUpdateDialog() {
		Logger.trace("UpdateManager_AppUpdate", "isNeedShowUpdateDialog");
		// True for a forced update, or whenever the current mode is 1.
		return (updateInfo.isForceUpdate() || (currentMode == 1));
	}
	
	public int getCurrentMode() {
		return currentMode;
	}
	
	public UpdateNotifier getUpdateNotifier() {
		return updateNotifier;
	}
	
	public void release() {
		Logger.trace("UpdateManager_AppUpdate", "release");
		Logger.info("UpdateManager_AppUpdate", "release start...");
		state = UpdateState.IDLE;
		currentMode = -1;
		updateService = null;
		if (updateFacade != null) {
			// The check listener is cleared before stop, so a late check result no longer reaches
			// PreDownloadListener. Registered update listeners and updateInfo are kept.
			updateFacade.setCheckListener(null);
			updateFacade.stop();
			updateFacade = null;
		}
		if (updateNotifier != null) {
			updateNotifier.release();
		}
	}
	
	public void exitApp() {
		Logger.trace("UpdateManager_AppUpdate", "exitApp");
		Logger.info("UpdateManager_AppUpdate", "exitApp start");
		FifteenApplication.exitApp();
	}
	
	public void onDestroyDownload() {
		Logger.trace("UpdateManager_AppUpdate", "onDestroyDownload");
		release();
	}
	
	public interface UpdateListener {
		public boolean onUpdateEvent(int state, UpdateResult updateResult, ExtraData extra);
	}

}
