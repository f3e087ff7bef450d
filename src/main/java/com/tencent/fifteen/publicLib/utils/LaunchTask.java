package com.tencent.fifteen.publicLib.utils;

import android.os.AsyncTask;

import java.io.File;

/**
 * Background task started by TaskLauncher: drops the stale file named by runnerName (an expired
 * splash cache file), then tells the callback whether it was removed. No runner takes arguments.
 */
class LaunchTask extends AsyncTask<Void, Void, Boolean> {
    private final String runnerName;
    private final int extra;
    private final TaskLauncher.Callback callback;

    LaunchTask(String runnerName, String arguments, int extra, TaskLauncher.Callback callback) {
        this.runnerName = runnerName;
        this.extra = extra;
        this.callback = callback;
    }

    void start(Void... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File file = new File(runnerName);
        return file.isFile() && file.delete();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (callback != null) {
            callback.onResult(result, extra);
        }
    }
}
