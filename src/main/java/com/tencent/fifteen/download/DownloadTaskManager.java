/*
 * A single shared instance exposes the task collection; this class itself never adds or removes
 * tasks.
 */
package com.tencent.fifteen.download;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The batch downloads that are running.
 */
public class DownloadTaskManager {
    public static final DownloadTaskManager instance = new DownloadTaskManager();

    /**
     * Each add, remove or contains call is locked, but iterating needs a synchronized block on
     * this list.
     */
    public final Collection<HttpFilesDownloader> tasks = Collections.synchronizedList(new ArrayList<HttpFilesDownloader>());

    private DownloadTaskManager() {
    }
}
