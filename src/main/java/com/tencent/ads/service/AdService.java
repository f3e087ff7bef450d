/*
 * Decides whether an ad may be requested now and then runs the request off the calling thread with
 * a timeout, reporting the outcome through the request's listener. preLoadAd is the entry point:
 * it first applies play-mode rules (checkPlayModeForAd) and app-level limits (preCheckAppConfig),
 * then hands a wrapped request to doRequest. doRequest applies network, enablement and frequency
 * rules and starts an AdLoadRunnable on a fresh single-thread executor. requestAd runs an
 * AdLoadCallable and maps its result, exception or timeout to onResponse or onFailed. The field
 * currentRequest holds the one request in flight, and a new doRequest cancels it first.
 */
package com.tencent.ads.service;

import android.content.Context;

import com.tencent.ads.data.AdCacheEntry;
import com.tencent.ads.utility.AdUtil;
import com.tencent.ads.utility.DeviceInfo;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AdService {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AdService instance = new AdService();

    /**
     * The request in flight; cleared on cancel, on an early failure in doRequest, and in
     * requestAd's finally block.
     */
    AdRequestProcessor currentRequest = null;
    /**
     * Replaced by each doRequest that passes its checks; cancel calls shutdownNow on it, which
     * interrupts a task still running there.
     */
    private ExecutorService executor;

    private AdService() {
    }

    public static synchronized AdService getInstance() {
        return instance;
    }

    /**
     * Cancels the tracked request before stopping the executor, so the processor is marked
     * cancelled before its thread is interrupted.
     */
    private void cancel() {
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }

        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public void cancelRequest() {
        cancel();
    }

    public void doRequest(AdRequestProcessor request) {
        // to load a new ad, cancel the previous request firstly.
        cancel();

        currentRequest = request;
        ErrorCode err = null;

        // A test user skips every check below, including the Wi-Fi, enabled and frequency rules.
        if (AdConfig.getInstance().isTestUser()) {
            // no frequency control for test user.
            err = null;
        } else if (DeviceInfo.isWifi() || AdConfig.getInstance().isAllNetworkAd()) {
            if (AdConfig.getInstance().isAdEnabled()) {
                int adType = request.getAdRequest().getAdType();
                if (adType == 1
                        || adType == 3) {
                    // Time since the last play, in milliseconds, compared in seconds: a play 30000
                    // ms ago gives an interval of 30, so a frequency of 60 fails with 206.
                    long playTime = System.currentTimeMillis()
                            - AdConfig.getInstance().getAdPlayTime();
                    long interval = playTime / 1000;
                    // An interval of 0 or less (under a second, or a play time in the future) does
                    // not trigger frequency control.
                    if (interval > 0 && interval < AdConfig.getInstance().getFrequency()) {
                        err = new ErrorCode(206,
                                "Frequency control.");
                    }
                }
            } else {
                err = new ErrorCode(111,
                        "ad service has been set to false.");
            }
        } else {
            err = new ErrorCode(112,
                    "net status is not wifi.");
        }

        // Failures are reported synchronously on the caller's thread, and currentRequest is
        // cleared before the listener runs.
        if (err != null) {
            AdCallback callback = request.getListener();
            currentRequest = null;
            if (callback != null) {
                callback.onFailed(err);
            }

            return;
        }

        executor = Executors.newSingleThreadExecutor();
        try {
            executor.execute(new AdLoadRunnable(this, request));
        } catch (RejectedExecutionException e1) {
            SLog.e(e1.getLocalizedMessage());
        } catch (Throwable e2) {
            SLog.e(e2.getLocalizedMessage());
        }
        // shutdown still lets the queued load run to completion but accepts no more tasks; a later
        // cancel uses shutdownNow to interrupt it.
        executor.shutdown();

        return;
    }

    // 在单独线程中执行广告请求，并等待结果直到超时
    void requestAd(AdRequestProcessor request) {
        ExecutorService requestExecutor = Executors.newSingleThreadExecutor();
        FutureTask task = new FutureTask<>(new AdLoadCallable(this, request));
        AdCallback callback = request.getListener();
        ErrorCode err = null;

        try {
            requestExecutor.execute(task);

            // The app-level timeout wins when set; otherwise the service-wide value is used.
            int timeout = AppAdConfig.getInstance().getAdRequestTimeout();
            if (timeout == AppAdConfig.NOT_SET) {
                timeout = AdConfig.getInstance().getRequestTimeout();
            }

            // 超时时间至少2秒
            AdResponse response = (AdResponse) task.get(timeout >= 2 ? timeout : 2, TimeUnit.SECONDS);
            if (response != null) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            } else {
                err = new ErrorCode(502,
                        "ad request is successful, but no ad was returned due to problems such as xml parsing.");
            }
        } catch (InterruptedException e) {
            task.cancel(true);
            err = new ErrorCode(504, "The ad request was unsuccessful due to network connectivity.");
        } catch (ExecutionException e) {
            task.cancel(true);
            // An AdException thrown inside the callable keeps its own error code; any other cause
            // becomes 505.
            if (e.getCause() instanceof AdException) {
                err = ((AdException) e.getCause()).getErrorCode();
            } else {
                err = new ErrorCode(505, "Something happened wrong internally.");
            }
        } catch (TimeoutException e) {
            task.cancel(true);
            err = new ErrorCode(205, "ad request is timeout, e.g. 5 seconds.");
        } catch (Throwable e) {
            AdReporter.sendExceptionReport(e, "AdService requestAd");
            err = null;
        } finally {
            currentRequest = null;
            requestExecutor.shutdown();
        }

        if (err != null && callback != null) {
            callback.onFailed(err);
        }
    }

    // 视频播放前，预加载需要显示的广告
    public void preLoadAd(Context context, AdListener listener, AdRequest request) {
        SLog.d("preLoadAd");

        // Initialisation and starting the schedule happen before any check, so they run even when
        // the ad is later refused.
        AdUtil.init(context);

        // start schedule
        AdSchedule.getInstance().start();

        if (request != null) {
            request.getAdMonitor().onPreloadStart();
            request.setPreload(true);
            UserSession.getInstance().setAccessToken(
                    request.getRequestId());
        }

        if (listener != null) {
            UserSession.getInstance().setDevice(listener.getDevice());
        }

        // The cache entry records the request and its start time; on a refusal it is stored in the
        // session with the error code instead of being loaded.
        AdCacheEntry data = new AdCacheEntry();
        data.setRequest(request);
        data.setRequestTime(System.currentTimeMillis());

        // 检查播放模式和上层app的限制

        ErrorCode errorCode = checkPlayModeForAd(request);
        // Play-mode rules are checked first; app limits are consulted only when the play mode
        // allows an ad.
        if (errorCode == null) {
            errorCode = preCheckAppConfig();
        }

        if (errorCode != null) {
            data.setErrorCode(errorCode);
            UserSession.getInstance().setCurrentAdData(data);
        } else if (request != null) {
            AdRequestProcessor doRequest = new AdRequestProcessor(request);
            doRequest.setListener(new AdLoadListener(this, doRequest, data));
            doRequest(doRequest);
        }
    }

    // 发生的错误在返回码的错误码600-699定义
    public ErrorCode preCheckAppConfig() {
        ErrorCode result = null;

        AppAdConfig appConfig = AppAdConfig.getInstance();
        int mAdFrequencyPerDay = appConfig.getMaxAdFrequencyPerDay();
        int mIntervalBetweenAds = appConfig.getMinAdInterval();

        int playedAmount = AdPlayRecord.getInstance().getPlayedAmount();
        long lastPlayedTime = AdPlayRecord.getInstance().getLastPlayedTime();

        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastPlayedTime;

        SLog.d("AdService", "PlayedAmount: " + playedAmount
                + " MinAdInterval: " + mIntervalBetweenAds
                + " MaxAdFrequencyPerDay: " + mAdFrequencyPerDay);

        // minAdInterval is in seconds: with 10 set and the last play 4000 ms ago, 4000 < 10000
        // gives 603.
        if (mIntervalBetweenAds != AppAdConfig.NOT_SET
                && interval > 0
                && interval < mIntervalBetweenAds * 1000) {
            // 广告播放间隔限制
            result = new ErrorCode(603,
                    "Minimum ad play interval not reached.");
        } else if (mAdFrequencyPerDay != AppAdConfig.NOT_SET
                && playedAmount >= mAdFrequencyPerDay) {
            // 每天广告播放次数的限制
            result = new ErrorCode(601,
                    "Maximum ad play frequency per day reached.");
        }

        return result;
    }

    /**
     * Returns null for a null request, play mode 1, or any unlisted mode.
     */
    public ErrorCode checkPlayModeForAd(AdRequest request) {
        ErrorCode errorCode = null;
        if (request != null) {
            int playMode = request.getPlayMode();
            SLog.d("AdService", "playMode: " + playMode);
            switch (playMode) {
                case 1:
                    break;
                case 2:
                    // Mode 2 needs both the cache-video switch on and a Wi-Fi connection; either
                    // missing gives 115.
                    if (!AppAdConfig.getInstance().isEnableAdForCacheVideo() || !DeviceInfo.isWifi()) {
                        errorCode = new ErrorCode(115,
                                "no ad due to cache video.");
                    }
                    break;
                case 3:
                    errorCode = new ErrorCode(116,
                            "no ad due to operating closed.");
                    break;
                case 4:
                    errorCode = new ErrorCode(119,
                            "no ad due to hot video.");
                    break;
                default:
                    break;

            }
        }

        return errorCode;
    }
}
