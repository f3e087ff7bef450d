package com.tencent.tmassistantagentsdk.opensdk.download;

import com.tencent.tmassistantagentsdk.business.AgentConstants;
import com.tencent.tmassistantagentsdk.business.model.PackageTaskInfo;
import com.tencent.tmassistantagentsdk.common.SdkLog;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the agent's download tasks (by url) and tells its listeners each change of state, with the
 * task it concerns.
 */
public class DownloadScheduler {

    /** A task whose download stopped, the state PendingStateResetTask also gives. */
    static final int STATE_STOPPED = 3;

    public interface StateListener {
        void onStateChanged(int state, PackageTaskInfo info);
    }

    private static final DownloadScheduler instance = new DownloadScheduler();

    ConcurrentHashMap<String, PackageTaskInfo> downloadInfos = new ConcurrentHashMap<String, PackageTaskInfo>();
    private final List<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();

    public static DownloadScheduler getInstance() {
        return instance;
    }

    public Collection<PackageTaskInfo> getDownloadInfos() {
        return downloadInfos.values();
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public void notifyListener(int state, PackageTaskInfo info) {
        SdkLog.info("DownloadScheduler", "notifyListener " + state + " " + info);
        for (StateListener listener : listeners) {
            listener.onStateChanged(state, info);
        }
    }

    /** The task's app is installed: the task is done and leaves the scheduler. */
    public void onInstallSuccess(PackageTaskInfo info) {
        downloadInfos.remove(info.url);
    }

    /** The app store itself was removed: its own download stops and leaves the scheduler. */
    public void cancelMyAppDownloadInfo() {
        for (PackageTaskInfo info : downloadInfos.values()) {
            if (AgentConstants.MYAPP_PACKAGE_NAME.equals(info.packageName)) {
                downloadInfos.remove(info.url);
                info.setState(STATE_STOPPED);
                notifyListener(info.getState(), info);
            }
        }
    }
}
