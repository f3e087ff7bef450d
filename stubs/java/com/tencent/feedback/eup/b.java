// Stand-in for the crash-report SDK (com.tencent.feedback.eup), which cannot be had: the app's crash callback.
package com.tencent.feedback.eup;

public interface b {
    void a(boolean flag);

    boolean a(boolean flag, String s1, String s2, String s3, int code, long time, String s4, String s5, String s6);

    String b(boolean flag, String s1, String s2, String s3, int code, long time);

    boolean b(boolean flag);

    byte[] a(boolean flag, String s1, String s2, String s3, int code, long time);
}
