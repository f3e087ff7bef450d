/*
 * Static state for the quick-cast tip and a few first-run flags kept in preferences. tipsState is
 * set to 1 by showFor after showing the tip and to 2 by HideTipsDelayedRunnable, and a stored
 * counter records how many times the tip was shown.
 */
package com.tencent.fifteen.publicLib.dlna;

import com.tencent.fifteen.publicLib.utils.DateUtils;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.qqlive.mediaplayer.dlna.DeviceWrapper;

public class DlnaState {

    private static boolean castPending = false;
    private static boolean tipsDisplayed = false;
    private static boolean quickTipsEnabled = true;
    private static int tipsState = 0;
    private static int pendingState = 0;
    private static int lastSource = 0;
    private static DeviceWrapper currentDevice = null;
    private static boolean deviceReady = true;

    public static void setLastSource(int lastSource) {
        DlnaState.lastSource = lastSource;
    }

    public synchronized static boolean shouldShowTips() {
        // True while the stored count is below 3 and tipsState is 0 or 1; e.g. count 2 and state 0
        // gives true, and once the count reaches 3 the result stays false.
        return DateUtils.getIntPref("DLNA_QIUCK_TIPS_TIMES", 0) < 3 && (tipsState == 0 || tipsState == 1);
    }

    public synchronized static void incrementTipsCount() {
        // Counts only from state 0, so one showing adds one; the class lock keeps this read and
        // write from interleaving with the other synchronized methods.
        if (tipsState == 0)
            DateUtils.setIntPref("DLNA_QIUCK_TIPS_TIMES", DateUtils.getIntPref("DLNA_QIUCK_TIPS_TIMES", 0) + 1);
    }

    public static synchronized void setTipsState(int state) {
        tipsState = state;
    }

    public synchronized static int getTipsState() {
        return tipsState;
    }

    public static boolean isFirstCastSuccess() {
        return DateUtils.getBooleanPref("DLNA_FIRST_CAST_SUCCESS", false);
    }

    public static void markFirstCastSuccess() {
        DateUtils.setBooleanPref("DLNA_FIRST_CAST_SUCCESS", true);
    }

    public static boolean isFirstStartUp() {
        return DateUtils.getBooleanPref("DLNA_FIRST_START_UP", false);
    }

    public static void markFirstStartUp() {
        DateUtils.setBooleanPref("DLNA_FIRST_START_UP", true);
    }

    public static boolean hasAnyDevice() {
        boolean result = true;

        // True if either the DLNA manager or the device search model reports a device; the search
        // model is asked only when the manager has none.
        if (FifteenApplication.dlnaManager.isHasDevice()) {
            return result;
        } else if (DeviceSearchModel.getInstance().hasRenderers()) {
            return result;
        } else {
            return false;
        }
    }
}
