/*
 * Serves a loader's request from the file cache, the network or both, depending on its mode. Both
 * submit paths first look the request up in the cache under a key built from the url. They then
 * start an HTTP GET or POST whose LoaderResponseHandler records timings, reports quality
 * statistics and sends failures straight to the loader. Successful bodies, cached or fetched, are
 * posted as CacheWriteTask jobs to a dedicated handler thread. That thread dispatches them in post
 * order and writes them back to the cache when asked.
 */
package com.tencent.fifteen.publicLib.dataLoaderBase;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.fifteen.download.ChannelManager;
import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.model.ticket.FreeTicketManager;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderMode;
import com.tencent.fifteen.publicLib.error.ErrorCodes;
import com.tencent.fifteen.publicLib.http.HttpClient2;
import com.tencent.fifteen.publicLib.http.RequestHandle;
import com.tencent.fifteen.publicLib.http.RequestParams;
import com.tencent.fifteen.publicLib.http.ResponseHandler;
import com.tencent.fifteen.publicLib.utils.LogUtil2;
import com.tencent.fifteen.publicLib.utils.OmgIdManager;
import com.tencent.fifteen.stat.MtaReporter;

import java.util.Properties;

import org.apache.http.Header;

public class LoadRequestProcessor {
    private HttpClient2 httpClient = new HttpClient2();
    private Handler handler;
    private long requestLength;

    /**
     * One instance exists per HTTP request. It carries the loader, the url and the cache key, so a
     * fetched body is stored under the same key used for the lookup.
     */
    public class LoaderResponseHandler extends ResponseHandler {
        /**
         * Reset at start and on each retry, so the timings cover only the latest attempt.
         */
        long connectStart = 0;
        private long dataLength;
        boolean saveCache;
        private String cacheKey;
        private BaseDataLoader loader;
        long readEnd = 0;
        long readStart = 0;
        private int retCode;
        int retryCount = 0;
        private long requestId;
        private String url;

        public LoaderResponseHandler(BaseDataLoader loader, String url, boolean saveCache, String cacheKey) {
            this.loader = loader;
            this.url = url;
            this.saveCache = saveCache;
            this.cacheKey = cacheKey;
        }

        @Override
        public void onStart() {
            this.requestId = System.currentTimeMillis();
            LogUtil2.debug("LoaderResponseHandler", "onStart,requestId:" + this.requestId + " url:" + this.url);
            this.connectStart = System.currentTimeMillis();
        }

        @Override
        public void onReadStart() {
            LogUtil2.debug("LoaderResponseHandler", "onReadStart,requestId:" + this.requestId);
            this.readStart = System.currentTimeMillis();
        }

        @Override
        public void onReadEnd() {
            LogUtil2.debug("LoaderResponseHandler", "onReadEnd,requestId:" + this.requestId);
            this.readEnd = System.currentTimeMillis();
        }

        @Override
        public void onRetry(int retryNum) {
            this.retryCount = retryNum;
            LogUtil2.debug("LoaderResponseHandler", "onRetry:" + retryNum + " requestId:" + this.requestId);
            this.connectStart = System.currentTimeMillis();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
            LogUtil2.debug("LoaderResponseHandler", new StringBuilder("onFailure, requestId:").append(this.requestId).append("  errMsg:")
                    .append(error == null ? "null" : error.toString()).toString());
            // A failure without a Throwable reaches the loader as -10005 and sends no quality
            // report.
            if (error == null) {
                this.loader.dispatchFailureResult(this.url, false, -10005, 0, null);
                return;
            }
            if (!(headers == null || content == null)) {
                // dataLength adds the number of headers, not their bytes, to the body's character
                // count. It keeps its earlier value, initially 0, when either is null.
                this.dataLength = headers.length + content.length();
            }
            this.retCode = ErrorCodes.toErrorCode(error);
            // Failures are dispatched directly from this callback rather than through the parser
            // handler, and are never cached.
            this.loader.dispatchFailureResult(this.url, false, this.retCode, 0, error.toString());
            Properties prop = OmgIdManager.getInstance().getProperties();
            // Falls back to default properties, so a report is still sent when none are available.
            if (prop == null) {
                prop = OmgIdManager.buildDefaultProperties();
            }
            fillReport(prop, error.toString());
            MtaReporter.reportQuality(prop);
        }

        // Fills the quality report with timing, size and result of this request.
        private void fillReport(Properties prop, String errMsg) {
            int HTTPS_PREFIX_LEN = CgiUrls.getBaseUrl().length();
            prop.setProperty("trans_time", new StringBuilder(String.valueOf(System.currentTimeMillis() - this.connectStart)).toString());
            prop.setProperty("conn_time", "0");
            prop.setProperty("data_len", new StringBuilder(String.valueOf(this.dataLength)).toString());
            prop.setProperty("svr_ip", " ");
            prop.setProperty("retcode", new StringBuilder(String.valueOf(this.retCode)).toString());
            prop.setProperty("retry_step", new StringBuilder(String.valueOf(this.retryCount)).toString());
            prop.setProperty("retry_flag", "0");
            prop.setProperty("market_id", ChannelManager.getMarketId());
            prop.setProperty("domain", CgiUrls.getBaseUrl());
            int queryIndex = this.url.indexOf(63);
            String cgi = (queryIndex >= 0 ? this.url.substring(0, queryIndex) : this.url).substring(HTTPS_PREFIX_LEN);
            prop.setProperty("cgi", cgi);
            prop.setProperty("msg", errMsg);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            if (content == null) {
                this.loader.dispatchFailureResult(this.url, false, -10005, 0, null);
                return;
            }
            this.dataLength = headers.length + content.length();
            this.retCode = 0;
            // fromCache is false here; the body is cached only if saveCache is set and the loader
            // accepts it.
            LoadRequestProcessor.this.deliverCached(false, this.saveCache, content, this.url, this.cacheKey, this.loader);
            Properties prop = OmgIdManager.getInstance().getProperties();
            if (prop == null) {
                prop = OmgIdManager.buildDefaultProperties();
            }
            fillReport(prop, "ok");
            MtaReporter.reportQuality(prop);
            // connectDuration runs from the latest attempt's start to the first read, and
            // readDuration covers the read itself. Both are only logged.
            int connectDuration = (int) (this.readStart - this.connectStart);
            int readDuration = (int) (this.readEnd - this.readStart);
            LogUtil2.debug("LoaderResponseHandler", "onSuccess,  requestId:" + this.requestId + " connectDuration:" + connectDuration + "  readDuration:" + readDuration);
        }

        @Override
        public void setUrl(String value) {
            this.url = value;
        }

        @Override
        public void onSendException(Throwable error) {
            if (error != null) {
                LogUtil2.debug("LoaderResponseHandler", "onSendException,requestId:" + this.requestId + "  errMsg:" + error.toString());
            }
        }
    }

    LoadRequestProcessor() {
        HandlerThread ht = new HandlerThread("LoaderDataParser");
        ht.start();
        // Each processor starts its own HandlerThread, and tasks posted to its handler run one at
        // a time in post order.
        this.handler = new Handler(ht.getLooper());
    }

    public RequestHandle submitWithParams(BaseDataLoader loader, String url, Header[] headers, RequestParams params, LoaderMode mode, boolean saveCache, String cacheKeyOnly) {
        RequestHandle requestHandle = null;
        String str = null;
        // The cache key is url + '&' + cacheKeyOnly when given, otherwise url + '&' +
        // params.toString(), otherwise the url alone. For example, url u with params a=1 gives
        // u&a=1.
        if (cacheKeyOnly != null) {
            str = new StringBuilder(String.valueOf(url)).append("&").append(cacheKeyOnly).toString();
        } else if (params != null) {
            str = new StringBuilder(String.valueOf(url)).append("&").append(params.toString()).toString();
        } else {
            str = url;
        }
        if (mode != LoaderMode.MODE_REMOTE_ONLY) {
            String cacheObj = FileCache.getInstance().get(str);
            if (cacheObj != null) {
                // A cache hit does not stop the POST below unless the mode is cache-only, so the
                // loader may receive cached data and then fresh data.
                deliverCached(true, false, cacheObj, url, str, loader);
            } else {
                LogUtil2.debug("LoadRequestProcessor", "no cache,requestId:" + System.currentTimeMillis());
                if (mode == LoaderMode.MODE_CACHE_ONLY) {
                    loader.dispatchFailureResult(url, true, -11103, 0, null);
                }
            }
        }
        // Runs after the cache key is built, so whatever it adds to params is not part of the key.
        FreeTicketManager.addCommonParams(params);
        if (mode != LoaderMode.MODE_CACHE_ONLY) {
            requestHandle = this.httpClient.post(null, url, headers, params, null, new LoaderResponseHandler(loader, url, saveCache, str));
            // headers must be non-null whenever a request is sent, because its length is read
            // here.
            this.requestLength = headers.length + (params == null ? 0 : params.toString().length());
        }
        return requestHandle;
    }

    public RequestHandle submit(BaseDataLoader loader, String url, Header[] headers, LoaderMode mode, boolean saveCache, long maxSurvive) {
        LogUtil2.debug("LoadRequestProcessor", "submitLoader,requestId:" + System.currentTimeMillis() + "  url:" + url);
        if (mode != LoaderMode.MODE_REMOTE_ONLY) {
            String cacheObj = FileCache.getInstance().get(url);
            if (cacheObj != null) {
                deliverCached(true, false, cacheObj, url, url, loader);
            } else {
                LogUtil2.debug("LoadRequestProcessor", "no cache,requestId:" + System.currentTimeMillis());
                if (mode == LoaderMode.MODE_CACHE_ONLY) {
                    loader.dispatchFailureResult(url, true, -11103, 0, null);
                }
            }
        }
        if (mode == LoaderMode.MODE_CACHE_ONLY) {
            return null;
        }
        // For GETs, a cache file younger than maxSurvive skips the network entirely.
        boolean isFresh = FileCache.getInstance().isFresh(url, maxSurvive);
        try {
            if (isFresh) {
                // The cache is read a second time here. When the mode is not remote-only, a fresh
                // entry therefore reaches the loader twice.
                String foreverCached = FileCache.getInstance().get(url);
                if (foreverCached != null) {
                    deliverCached(true, false, foreverCached, url, url, loader);
                    return null;
                }
                LogUtil2.debug("LoadRequestProcessor", "no cache,requestId:" + System.currentTimeMillis());
                if (mode == LoaderMode.MODE_CACHE_ONLY) {
                    loader.dispatchFailureResult(url, true, -11103, 0, null);
                    return null;
                }
                return null;
            }
            // For GETs, the url itself is the cache key, matching the lookup above.
            return this.httpClient.get(null, url, headers, null, new LoaderResponseHandler(loader, url, saveCache, url));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void deliverCached(boolean fromCache, boolean saveCache, String content, String url, String cacheKey, BaseDataLoader loader) {
        // Used for both cache hits and network responses; fromCache and saveCache pass to the task
        // unchanged.
        this.handler.post(new CacheWriteTask(this, loader, url, fromCache, content, saveCache, cacheKey));
    }
}
