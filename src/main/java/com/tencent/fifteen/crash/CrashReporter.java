/*
 * Sets up the crash reporting library through a guarded init that passes in a CrashCallback, makes
 * further library calls, and keeps the context in a static field. The initialized flag is set even
 * when a call throws, so every later init call does nothing.
 */
package com.tencent.fifteen.crash;

import android.content.Context;

import com.tencent.feedback.eup.c;

/**
 * @Description: 初始化EUp信息
 */
public class CrashReporter {

    public static boolean initialized = false;
    /**
     * Stays null if init never ran or if a library call threw before the assignment.
     */
    public static Context appContext;

    private static com.tencent.feedback.eup.b createCallback() {
        return new CrashCallback();
    }

    public static void init(Context context) {
        if (!initialized) {
            try {
                c.a(
                        context,
                        createCallback(),
                        null,
                        true,
                        null);

                c.a(false, false);
                // 设置贴墓碑
                c.a(context, context.getDir("tomb", Context.MODE_PRIVATE).getAbsolutePath(),
                        true);

                // 保存appContext,以便在其他地方使用
                appContext = context;
            } catch (Exception e) {
                e.printStackTrace();
            }
            initialized = true;
        }
    }
}
