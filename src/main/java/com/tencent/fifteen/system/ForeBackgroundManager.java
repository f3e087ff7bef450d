/*
 * Passes foreground and background events to listeners held only through weak references, so
 * registering does not keep a listener alive. addListener, synchronized on the manager, first
 * drops references the garbage collector has cleared and queued, then adds the listener unless it
 * is already present. The notify methods iterate the concurrent queue without locking and skip
 * cleared entries. Callers must invoke notifyForeground or notifyBackground themselves, and
 * isAppOnForeground is a separate static check against the activity manager.
 */
package com.tencent.fifteen.system;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.util.Logger;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ForeBackgroundManager {
    private static ForeBackgroundManager instance;
    /**
     * Each WeakReference is created with this queue, so once its listener is collected the
     * reference appears here for addListener to purge.
     */
    private ReferenceQueue refQueue = null;
    /**
     * Holds WeakReference objects, not listeners. The concurrent queue lets the notify methods
     * iterate while addListener changes it.
     */
    private ConcurrentLinkedQueue listeners = null;

    private ForeBackgroundManager() {
        this.refQueue = new ReferenceQueue();
        this.listeners = new ConcurrentLinkedQueue();
    }

    public static ForeBackgroundManager getInstance() {
        if (instance == null) {
            instance = new ForeBackgroundManager();
        }
        return instance;
    }

    public void notifyForeground() {
        // Iteration is weakly consistent, so a listener added during the loop may or may not be
        // called. Entries whose listener was collected yield null and are skipped.
        Iterator iterator = this.listeners.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return;
            }
            ForeBackgroundListener listener = (ForeBackgroundListener) ((WeakReference) iterator.next()).get();
            Logger.d("ForeBackgroundManager", " onSwitchFront:" + listener);
            if (listener != null) {
                listener.onForeground();
            }
        }
    }

    public void notifyBackground() {
        Iterator iterator = this.listeners.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return;
            }
            ForeBackgroundListener listener = (ForeBackgroundListener) ((WeakReference) iterator.next()).get();
            Logger.d("ForeBackgroundManager", " onSwitchBackground:" + listener);
            if (listener != null) {
                listener.onBackground();
            }
        }
    }

    /**
     * A null listener is ignored. The loop keeps polling until the reference queue is empty,
     * removing each stale reference, and only then scans for the listener.
     */
    public void addListener(ForeBackgroundListener l) {
        if (l != null) {
            synchronized (this) {
                while (true) {
                    // drop references whose listeners have been collected
                    Reference staleReference = this.refQueue.poll();
                    if (staleReference == null) {
                        Iterator iterator = this.listeners.iterator();
                        do {
                            if (!iterator.hasNext()) {
                                WeakReference newReference = new WeakReference(l, this.refQueue);
                                this.listeners.add(newReference);
                                return;
                            }
                        } while (((ForeBackgroundListener) ((WeakReference) iterator.next()).get()) != l);
                        return;
                    }
                    this.listeners.remove(staleReference);
                }
            }
        }
    }

    public interface ForeBackgroundListener {
        public void onForeground();

        public void onBackground();
    }

    @SuppressWarnings({"rawtypes", "unused"})
    public static boolean isAppOnForeground(Context context) {
        boolean result = false;
        try {
            if (context != null) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    String currentPkg = context.getPackageName();

                    // Asks for up to ten tasks, but only the first one, the top task, is checked.
                    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
                    if (!ImageUtils.isEmpty(tasks)) {
                        if (currentPkg.equals(tasks.get(0).topActivity.getPackageName())) {
                            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
                            if (appProcesses != null) {
                                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                                    if (appProcess.processName.equals(currentPkg)) {
                                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                            result = true;
                                            Logger.d("ForeBackgroundManager", "isAppOnForeground:" + result);
                                            return result;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException("ForeBackgroundManager", e);
        }
        Logger.d("ForeBackgroundManager", "isAppOnForeground:" + result);
        return result;
    }
}
