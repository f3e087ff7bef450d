/*
 * Shows a quick-cast icon and a limited tip on every view attached to one shared instance. Views
 * are held as weak references in viewRefs, a list that UpdateIconRunnable also locks and prunes;
 * DlnaControl status changes choose the icon, and view changes are posted to a main-looper
 * handler. showFor shows the tip only while DlnaState allows it, and HideTipsDelayedRunnable hides
 * it ten seconds later.
 */
package com.tencent.fifteen.publicLib.dlna;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.fifteen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DlnaQuickTips
implements DlnaControl.StatusListener {
    private static DlnaQuickTips instance;
    private View.OnClickListener clickListener = new QuickTipsClickListener(this);
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds WeakReference<View> entries; every access locks on the list itself.
     */
    ArrayList viewRefs = new ArrayList();

    /**
     * Double-checked creation; the constructor registers the instance with DlnaControl for status
     * callbacks.
     */
    public static DlnaQuickTips getInstance() {
        if (DlnaQuickTips.instance == null) {
            synchronized (DlnaQuickTips.class) {
                if (DlnaQuickTips.instance == null) {
                    DlnaQuickTips.instance = new DlnaQuickTips();
                }
            }
        }
        return instance;
    }

    private DlnaQuickTips() {
        DlnaControl.getInstance().addListener(this);
    }

    public void attachTo(View view) {
        boolean shouldAddNew = false;
        View currentViewInCache;
        if (view == null)
            return;

        ((ImageView) view.findViewById(R.id.dlna_quick_iv)).setOnClickListener(this.clickListener);
        ((RelativeLayout) view.findViewById(R.id.dlna_quick_tips)).setOnClickListener(this.clickListener);

        synchronized (this.viewRefs) {
            // Walks backward so removing cleared references doesn't skip entries; a view already
            // present is not added twice.
            for (int i = this.viewRefs.size() - 1; i >= 0; --i) {
                currentViewInCache = (View) ((WeakReference) this.viewRefs.get(i)).get();
                if (currentViewInCache == null) {
                    this.viewRefs.remove(i);
                    continue;
                }
                if (currentViewInCache == view)
                    shouldAddNew = true;
            }

            if (!shouldAddNew)
                this.viewRefs.add(new WeakReference(view));
        }
        return;
    }

    public void hideTips() {
        this.handler.post(new HideTipsRunnable(this));
    }

    /**
     * Sets each whole attached view to GONE, not just its tip.
     */
    final void hideAll() {
        View currentViewInCache;
        synchronized (this.viewRefs) {
            for (int i = this.viewRefs.size() - 1; i >= 0; --i) {
                currentViewInCache = (View) ((WeakReference) this.viewRefs.get(i)).get();
                if (currentViewInCache != null)
                    currentViewInCache.setVisibility(View.GONE);
            }
        }
    }

    public void setTipsVisible(boolean isVisible) {
        View currentViewInCache;
        RelativeLayout tips;

        synchronized (this.viewRefs) {
            for (int i = this.viewRefs.size() - 1; i >= 0; --i) {
                currentViewInCache = (View) ((WeakReference) this.viewRefs.get(i)).get();
                if (currentViewInCache != null) {
                    tips = (RelativeLayout) currentViewInCache.findViewById(R.id.dlna_quick_tips);
                    if (tips == null)
                        continue;
                    if (isVisible) {
                        tips.setVisibility(View.VISIBLE);
                        continue;
                    }
                    // INVISIBLE rather than GONE keeps the tip's layout space.
                    tips.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void showFor(View view) {
        if (view == null)
            return;
        view.setVisibility(View.VISIBLE);
        // The icon follows the DlnaControl status at the time of this call.
        setIcon(view, shouldShowIcon());

        RelativeLayout tips = (RelativeLayout) view.findViewById(R.id.dlna_quick_tips);
        if (tips == null)
            return;
        // The tip shows only from state 0: it raises the shown count, shows the tip on every
        // attached view, schedules the hide after 10000 ms and moves to state 1. In state 1 this
        // returns without change; when DlnaState disallows tips, this view's tip is made
        // invisible.
        if (DlnaState.shouldShowTips()) {
            if (DlnaState.getTipsState() != 0)
                return;
            DlnaState.incrementTipsCount();
            setTipsVisible(true);
            this.handler.postDelayed(new HideTipsDelayedRunnable(this), 10000L);
            DlnaState.setTipsState(1);
            return;
        }
        tips.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStatusChanged(int newStatus) {
        // Only notification 1 is acted on, and updateForState then reads the current status
        // instead of using newStatus.
        if (newStatus == 1)
            updateForState();
    }

    @Override
    public void onActionResult(int type, boolean success) {
    }

    /**
     * Status 1 or 8 selects one icon and 2, 3 or 7 the other; 6 also resets the last source first;
     * other statuses leave icons unchanged.
     */
    private void updateForState() {
        switch (DlnaControl.getInstance().getStatus()) {
            case 1:
            case 8:
                postIconUpdate(true);
                break;
            case 2:
            case 3:
            case 7:
                postIconUpdate(false);
                break;
            case 6:
                resetDevice();
                postIconUpdate(false);
                break;
            default:
                break;
        }
    }

    private void resetDevice() {
        if (DlnaControl.getInstance().isBusy())
            DlnaState.setLastSource(0);

    }

    private boolean shouldShowIcon() {
        boolean shouldShow = false;
        switch (DlnaControl.getInstance().getStatus()) {
            case 1:
            case 8:
                shouldShow = true;
                break;
            default:
                break;
        }
        return shouldShow;
    }

    /**
     * Posted to the main looper, where UpdateIconRunnable applies the choice to every live view.
     */
    private void postIconUpdate(boolean shouldShowIcon) {
        this.handler.post(new UpdateIconRunnable(this, shouldShowIcon));
    }

    /**
     * true selects icon_quicktodlna_wrong and false icon_quicktodlna, matching shouldShowIcon's
     * true for statuses 1 and 8.
     */
    void setIcon(View view, boolean shouldShowIcon) {
        ImageView iv = (ImageView) view.findViewById(R.id.dlna_quick_iv);
        if (shouldShowIcon)
            iv.setImageResource(R.drawable.icon_quicktodlna_wrong);
        else
            iv.setImageResource(R.drawable.icon_quicktodlna);
    }
}
