/*
 * Applies one icon choice to every attached view on the main looper, dropping references whose
 * views are gone.
 */
package com.tencent.fifteen.publicLib.dlna;

import android.view.View;

import java.lang.ref.WeakReference;

class UpdateIconRunnable
implements Runnable {
    final DlnaQuickTips tips;
    private final boolean visible;

    UpdateIconRunnable(DlnaQuickTips param, boolean shouldShowIcon) {
        this.tips = param;
        this.visible = shouldShowIcon;
    }

    @Override
    public void run() {
        // Locks the same list DlnaQuickTips guards, and walks backward so removals don't skip
        // entries.
        synchronized (tips.viewRefs) {
            for (int i = tips.viewRefs.size() - 1; i >= 0; --i) {
                View v = (View) ((WeakReference) tips.viewRefs.get(i)).get();
                if (v == null)
                    tips.viewRefs.remove(i);
                else {
                    tips.setIcon(v, this.visible);
                }
            }
        }
    }
}
