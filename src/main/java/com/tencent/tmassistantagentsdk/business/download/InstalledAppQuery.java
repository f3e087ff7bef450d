package com.tencent.tmassistantagentsdk.business.download;

import com.tencent.tmassistantagentsdk.business.model.PackageTaskInfo;
import com.tencent.tmassistantagentsdk.opensdk.download.DownloadScheduler;

/**
 * Finds the download task that an installed package came from.
 */
public class InstalledAppQuery {

    private static final InstalledAppQuery instance = new InstalledAppQuery();

    public static InstalledAppQuery getInstance() {
        return instance;
    }

    /** The scheduler's task that installs this package, or null when it holds none. */
    public PackageTaskInfo queryTaskInfo(String packageName) {
        for (PackageTaskInfo info : DownloadScheduler.getInstance().getDownloadInfos()) {
            if (info.packageName != null && info.packageName.equals(packageName)) {
                return info;
            }
        }
        return null;
    }
}
