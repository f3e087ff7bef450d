/*
 * Implements the interface b that CrashReporter passes to the crash library setup. Both
 * boolean-returning methods return true and a(boolean) does nothing. b(...) returns text and
 * a(...) returns bytes, each built by a loop of 10000 steps.
 */
package com.tencent.fifteen.crash;

class CrashCallback implements com.tencent.feedback.eup.b {

    @Override
    public void a(boolean flag) {
    }

    @Override
    public boolean a(boolean flag, String first, String second, String third, int code, long time,
                     String fourth, String fifth, String sixth) {
        return true;
    }

    @Override
    public String b(boolean flag, String first, String second, String third, int code, long time) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < 10000) {
            // Each step appends the index followed by fixed text, so the result starts with "0my
            // extra message1my extra message".
            sb.append(i).append("my extra message");
            i++;
        }
        return sb.toString();
    }

    @Override
    public boolean b(boolean flag) {
        return true;
    }

    @Override
    public byte[] a(boolean flag, String first, String second, String third, int code, long time) {
        // The array holds 10010 bytes, but the loop fills only indices 0 to 9999, so the last ten
        // stay zero. The (byte) cast wraps, so index 200 holds -56.
        byte[] t = new byte[10010];
        int i = 0;
        while (i < 10000) {
            t[i] = (byte) i;
            i++;
        }
        return t;
    }
}
