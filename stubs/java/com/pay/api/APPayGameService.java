// Stand-in for the Midas billing SDK (com.pay.api), which cannot be had. There is no billing here, so a pay view
// never takes a payment: each launch is recorded in `launched` (its pay token) and answered, on the main thread,
// with resultCode -1 (failed) to the delegate set at that time, unless the SDK was released before (a released
// SDK answers nothing). It never answers 0 (paid) and has no switch to.
package com.pay.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class APPayGameService {
    public static final List<String> launched = new ArrayList<String>();
    static IAPPayGameServiceCallBack delegate;

    public static void SetDelegate(IAPPayGameServiceCallBack callBack) {
        delegate = callBack;
    }

    public static void release() {
        delegate = null;
    }

    public static void LaunchSaveGoodsView(String openId, String openKey, String sessionId, String sessionType,
                                           String zoneId, String pf, String pfKey, String tokenUrl, int resId) {
        launched.add(tokenUrl);
        final IAPPayGameServiceCallBack target = delegate;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (delegate != target) {
                    return;
                }
                APPayResponseInfo info = new APPayResponseInfo();
                info.resultCode = -1;
                target.PayGameServiceCallBack(info);
            }
        });
    }
}
