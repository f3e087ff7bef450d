// Stand-in for the crash-report SDK (com.tencent.feedback.eup), which cannot be had. Once set up it writes the
// stack trace of an uncaught exception to a file in the tomb folder (if one was given), then hands the exception
// on to the handler that was there before. Nothing leaves the machine.
package com.tencent.feedback.eup;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class c {
    static b callback;
    static boolean flag1;
    static boolean flag2;
    static volatile String tombDir;
    private static boolean installed;

    public static synchronized void a(Context context, b crashCallback, Object strategy, boolean enable, Object extra) {
        callback = crashCallback;
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable error) {
                String dir = tombDir;
                if (dir != null) {
                    try {
                        PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".txt")));
                        error.printStackTrace(out);
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    public static void a(boolean f1, boolean f2) {
        flag1 = f1;
        flag2 = f2;
    }

    public static void a(Context context, String dir, boolean enable) {
        tombDir = enable ? dir : null;
    }
}
