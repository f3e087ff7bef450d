/*
 * Holds the app-wide bottle info and notifies listeners whenever the info is replaced or its count
 * changes; showCount formats a count into a label. The instance is created on the first
 * getInstance call. Listeners are held through weak references registered with a reference queue,
 * so collected listeners are dropped on the next addListener.
 */
package com.tencent.fifteen.murphy.helper;

import android.view.View;
import android.widget.TextView;

import com.tencent.fifteen.murphy.entity.MilkBottleInfo;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MilkBottleManager {

    private static MilkBottleManager instance;
    private ConcurrentLinkedQueue<WeakReference<MilkBottleListener>> listeners;
    private ReferenceQueue refQueue;
    private MilkBottleInfo info;

    private MilkBottleManager() {
        info = new MilkBottleInfo();
        refQueue = new ReferenceQueue();
        listeners = new ConcurrentLinkedQueue<WeakReference<MilkBottleListener>>();
    }

    public static MilkBottleManager getInstance() {
        if (instance == null) {
            instance = new MilkBottleManager();
        }

        return instance;
    }

    public MilkBottleInfo getInfo() {
        return info;
    }

    /**
     * A null info is ignored and triggers no notification.
     */
    public void setInfo(MilkBottleInfo info) {
        if (info != null) {
            this.info = info;
            notifyListeners();
        }
    }

    public void updateCount(int count) {
        info.setBottleCount(count);
        notifyListeners();
    }

    /**
     * Counts above 999 show as 999+, so 1500 becomes 999+ and 42 stays 42. A negative count hides
     * the label but still sets its text. With bVisibile false, a non-negative count leaves the
     * label's visibility unchanged.
     */
    public static void showCount(TextView countView,int count,boolean bVisibile){
        String mCount = count+"";
        if(count>999){
            mCount = "999+" ;
        }

        if(count < 0){
            countView.setVisibility(View.GONE);
        }else{
            if(bVisibile)
                countView.setVisibility(View.VISIBLE);
        }

        countView.setText(mCount);
    }

    /**
     * Null listeners and ones already registered, compared by identity, are ignored. Only a weak
     * reference is kept, so callers must hold their own strong reference or the listener stops
     * getting updates once collected.
     */
    public void addListener(MilkBottleListener l) {
        if (l != null) {
            synchronized (this) {
                // 先清理已被回收的监听者
                Reference ref;
                while ((ref = refQueue.poll()) != null) {
                    listeners.remove(ref);
                }
                for (WeakReference<MilkBottleListener> listenerWeakReference : listeners) {
                    if (listenerWeakReference.get() == l) {
                        return;
                    }
                }
                WeakReference<MilkBottleListener> lr = new WeakReference<MilkBottleListener>(l, refQueue);
                listeners.add(lr);
            }
        }
    }

    private void notifyListeners() {
        synchronized (this) {
            // Cleared references are skipped here, not removed; they are removed when addListener
            // drains the queue.
            for (WeakReference<MilkBottleListener> ref : listeners) {
                MilkBottleListener listener = ref.get();
                if (listener != null) {
                    listener.onMilkBottleChanged(info);
                }
            }
        }
    }

    public interface MilkBottleListener {
        void onMilkBottleChanged(MilkBottleInfo bottleInfo);
    }

}
