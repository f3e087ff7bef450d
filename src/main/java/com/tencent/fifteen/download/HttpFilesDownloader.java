/*
 * Runs a list of HTTP requests one after another on an AsyncTask worker thread and writes each
 * response body to the file path with the same index through an EntityWriter. Start, progress,
 * per-file success and failure reach the DownloadCallback on the UI thread as publishProgress
 * codes 1, 2, 4 and 3. The caller must pass the request array, the file paths and the overwrite
 * flag as execute parameters. The task adds itself to DownloadTaskManager's task list when it
 * starts, and removes itself on a failure or after the last file succeeds. The writer reports byte
 * counts back through onProgress, which throttles them before publishing.
 */
package com.tencent.fifteen.download;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.fifteen.util.Logger;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

public class HttpFilesDownloader extends AsyncTask implements
        ProgressListener {

    private static final String TAG = HttpFilesDownloader.class.getSimpleName();

    private final AbstractHttpClient client;
    private final HttpContext context;
    private String[] urls;
    private final DownloadCallback listener;
    /**
     * One writer is used for every file, so the stop flag set by cancel() applies to the whole
     * batch.
     */
    private final EntityWriter writer = new EntityWriter();

    /**
     * Time of the last published progress update; it is reset when each entity starts, so the
     * first file's throttling window does not carry into the next.
     */
    private long lastProgressTime;
    /**
     * Stops a single failing request from being reported more than once, even though the same
     * error passes through several catch blocks.
     */
    private boolean failureReported;

    private int counter = 0;
    /**
     * Set from execute params[1] and indexed in step with the request array; while it is null
     * nothing is written or deleted.
     */
    private String filePaths[] = null;
    private boolean overwrite = true; // 覆盖文件 重新下载
    private int priority = 5;
    /**
     * Taken from the URL count rather than the request count, and used to find the last file in
     * onProgressUpdate.
     */
    int totalCount = 1;

    private String label; // 标识符

    /**
     * urls must not be null, because its length is read straight away; the overwrite flag given
     * here is replaced if doInBackground receives three parameters.
     */
    public HttpFilesDownloader(final String[] urls,
            final AbstractHttpClient client, final HttpContext context,
            final DownloadCallback listener, String label, boolean overwrite) {
        this.urls = urls;
        totalCount = this.urls.length;
        this.client = client;
        this.context = context;
        this.listener = listener;
        this.label = label;
        this.overwrite = overwrite;
    }

    /**
     * Handles one request; on IOException it ends the whole batch by rethrowing to doInBackground.
     */
    private void executeRequest(HttpUriRequest req, int index) throws IOException {
        failureReported = false;
        // When overwriting, the old file is deleted before the request runs.
        if (overwrite && filePaths != null) {
            File file = new File(filePaths[index]);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        }
        boolean submit = true;
        IOException e = null;

        // Every branch either returns or sets submit to false, so the body runs once.
        while (submit) {
            try {
                if (!isCancelled()) {
                    HttpResponse response = client.execute(req, context);
                    if (!isCancelled()) {
                        handleResponse(response, index);
                    }
                }
                return;
            } catch (UnknownHostException e1) {
                // An unknown host is reported without publishFailure and returns normally, so the
                // loop in doInBackground goes on to the next request.
                publishProgress(3, e1, 0, "unknownHostException：can't resolve host");
                return;
            } catch (IOException e1) {
                e = e1;
                // When handleResponse has already reported this error, failureReported is true and
                // this call publishes nothing.
                publishFailure(3, e1, 0, e1.getMessage());
                submit = false;
            } catch (NullPointerException e1) {
                // Wrapped errors are not published here; doInBackground reports them when they are
                // rethrown.
                e = new IOException("NPE in HttpClient" + e1.getMessage());
                submit = false;
            } catch (Exception e1) {
                e = new IOException("Exception" + e1.getMessage());
                submit = false;
            }
        }

        if (e != null) {
            throw e;
        }

        throw new IOException("未知网络错误");
    }

    /**
     * 设置线程等级
     * 
     * @param priority 1-10 默认是5
     */
    public void setThreadPriority(int priority) {
        // This changes the calling thread, which is the pooled worker thread when called from
        // doInBackground. Thread.setPriority rejects values outside 1 to 10.
        Thread.currentThread().setPriority(priority);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // With any other parameter count, filePaths stays null, so success events carry a null
        // result and no file is written.
        if (params != null && params.length == 3) {
            filePaths = (String[]) params[1];
            overwrite = (Boolean) params[2];
        }
        DownloadTaskManager.instance.tasks.add(this);
        Log.d("HttpFilesHandler", "HttpFilesDownload begin -->");
        setThreadPriority(priority);
        try {
            publishProgress(1);
            // A null or wrongly typed params[0] throws inside the try block and is reported as a
            // failure.
            HttpUriRequest[] reqs = (HttpUriRequest[]) params[0];
            int index = 0;
            for (HttpUriRequest req : reqs) {
                executeRequest(req, index);
                index++;
            }
        } catch (IOException e) {
            Logger.log("HttpFilesHandler", "Userstop" + e.getMessage());
            publishFailure(3, e, 0, e.getMessage());
        } catch (Exception e) {
            Logger.log("HttpFilesHandler", "otherException" + e.getMessage());
            publishFailure(3, e, 0, e.getMessage());
        }
        // Reached after both success and caught failures, so the shared pool thread goes back to
        // normal priority.
        setThreadPriority(5);
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Runs on the UI thread. The code is parsed through String.valueOf, so any boxed number
        // works.
        final int id = Integer.valueOf(String.valueOf(values[0])).intValue();
        switch (id) {
            case 1:
                if (this.listener != null) {
                    this.listener.onStart();
                }
                break;
            case 2:
                if (this.listener != null) {
                    final long count = Long.valueOf(String.valueOf(values[1]))
                            .longValue();
                    final long total = Long.valueOf(String.valueOf(values[2]))
                            .longValue();
                    this.listener.onProgress(count, total, (Integer) values[3], totalCount);
                }
                break;
            // Download failed
            case 3:
                try {
                    DownloadTaskManager.instance.tasks.remove(this);
                } catch (Exception e) {
                }
                if (this.listener != null) {
                    final Throwable e = (Throwable) values[1];
                    this.listener.onFailure(e, ((Integer) values[2]), (String) values[3]);
                }
                break;
            // Download one file success
            case 4:
                if (this.listener != null) {
                    this.listener.onSuccess(values[1], (Integer) values[2]);
                }
                // For example, with 3 URLs the task leaves the manager's list once the file at
                // index 2 succeeds.
                if ((int) values[2] == totalCount - 1) {
                    try {
                        DownloadTaskManager.instance.tasks.remove(this);
                    } catch (Exception e) {
                    }
                }
                break;
        }
        super.onProgressUpdate(values);
    }

    /**
     * This only stops the writer; AsyncTask.cancel is not called, so the isCancelled checks in
     * executeRequest stay false.
     */
    public void cancel() {
        this.writer.setStopped(true);
    }

    private void handleResponse(HttpResponse response, int index) throws IOException {
        final StatusLine line = response.getStatusLine();

        // Any status of 300 or above is a failure, redirects included. It is published with the
        // HTTP code and then thrown so that the remaining requests are skipped.
        if (line.getStatusCode() >= 300) {
            String err = "response status error code:"
                    + line.getStatusCode();
            if (line.getStatusCode() == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE && overwrite) {

                err += " \n maybe you have download complete.";
            }
            publishFailure(3, new HttpResponseException(
                    line.getStatusCode(), line.getReasonPhrase()), line.getStatusCode(), err);
            throw new IOException("StatusCode Error:" + line.getStatusCode());
        }

        try {

            final HttpEntity entity = response.getEntity();
            Object obj = null;
            if (entity != null) {

                this.lastProgressTime = SystemClock.uptimeMillis();
                if (filePaths != null) {
                    obj = this.writer.writeEntity(entity, this, filePaths[index], overwrite, index);
                }
            }

            // Also published when the entity or filePaths is null, with a null result.
            publishProgress(4, obj, index);
        } catch (Exception e) {
            // Any write error is reported with code -101 and an empty message.
            publishFailure(3, new Exception("HandleEntity Exception"),
                    -101, "");
            throw new IOException("HandleEntity Exception");
        }

    }

    @Override
    public boolean equals(Object o) {
        // Two downloaders match when both have non-empty URL arrays with equal first URLs;
        // otherwise identity equality is used.
        if (o instanceof HttpFilesDownloader) {
            if (this.urls == null || this.urls.length == 0)
                return false;
            if (((HttpFilesDownloader) o).urls == null || ((HttpFilesDownloader) o).urls.length == 0)
                return false;
            if (TextUtils.equals(this.urls[0], ((HttpFilesDownloader) o).urls[0]))
                return true;
        }
        return super.equals(o);
    }

    public String[] getUrls() {
        return urls;
    }

    /**
     * failureReported is cleared at the start of each executeRequest, so at most one failure is
     * published per request.
     */
    private void publishFailure(Object... values) {
        if (!failureReported) {
            failureReported = true;
            publishProgress(values);
        }
    }

    @Override
    public void onProgress(long downloaded, long length,
            boolean forceProgressUpdate, int index) {
        if (this.listener != null && this.listener.isProgressEnabled()) {
            if (forceProgressUpdate) {
                publishProgress(2, downloaded, length, index);
            } else {
                final long now = SystemClock.uptimeMillis();
                if (now - this.lastProgressTime >= this.listener.getProgressInterval()) {
                    this.lastProgressTime = now;
                    publishProgress(2, downloaded, length, index);
                }
            }
        }
    }

    /**
     * Builds a fresh task from the same constructor arguments, because an AsyncTask can execute
     * only once; file paths are not copied and must be passed again to execute.
     */
    public static HttpFilesDownloader copy(HttpFilesDownloader downloader) {
        return new HttpFilesDownloader(downloader.getUrls(),
                downloader.getClient(), downloader.getContext(),
                downloader.getListener(), downloader.getLabel(), downloader.isOverwrite());
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public String getLabel() {
        return label;
    }

    public AbstractHttpClient getClient() {
        return client;
    }

    public HttpContext getContext() {
        return context;
    }

    public DownloadCallback getListener() {
        return listener;
    }

}
