/*
 * Wraps each URL in a GET request and hands the batch to an HttpFilesDownloader that runs on a
 * background pool.
 */
package com.tencent.fifteen.download;

import android.os.AsyncTask;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

/**
 * Downloads urls[i] to paths[i], one after the other, in the background.
 */
public class Downloader {

    public static HttpFilesDownloader download(String[] urls, String[] paths, boolean overwrite, DownloadCallback callback) {
        HttpUriRequest[] requests = new HttpUriRequest[urls.length];
        for (int i = 0; i < urls.length; i++) {
            requests[i] = new HttpGet(urls[i]);
        }
        // Each call gets its own HTTP client and context; urls sets the number of requests and
        // must not be null.
        HttpFilesDownloader task = new HttpFilesDownloader(urls, new DefaultHttpClient(), new BasicHttpContext(), callback, null, overwrite);
        // THREAD_POOL_EXECUTOR lets several batches run at once instead of queueing on AsyncTask's
        // serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requests, paths, overwrite);
        return task;
    }
}
