// Stand-in for the OMA push SDK's network wake lock (com.tencent.oma.push.WakeLock), which cannot be had: no lock is held, so there is none to release.
package com.tencent.oma.push;

public class WakeLock {

    public static void releaseNetWakeLock() {
    }
}
