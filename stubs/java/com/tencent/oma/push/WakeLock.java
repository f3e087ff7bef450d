// Stand-in for the OMA push SDK's network wake lock (com.tencent.oma.push.WakeLock), which cannot be had: the device never sleeps here, so no lock is taken and there is none to release.
package com.tencent.oma.push;

public class WakeLock {

    public static void acquireNetWakeLock() {
    }

    public static void releaseNetWakeLock() {
    }
}
