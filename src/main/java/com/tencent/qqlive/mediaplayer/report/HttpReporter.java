package com.tencent.qqlive.mediaplayer.report;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;

/**
 * Reports a failed player CGI request (its id, URL and the exception).
 */
public class HttpReporter {

    public static void reportException(int id, String url, Throwable e, boolean isParseError) {
        LogUtil.printTag("HttpReporter.java", 0, 10, "MediaPlayerMgr", "request %d failed (parse error %b): %s %s", id,
                isParseError, url, String.valueOf(e));
    }
}
