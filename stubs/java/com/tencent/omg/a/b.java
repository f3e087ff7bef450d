// Stand-in for the OMG/MTA statistics SDK (com.tencent.omg), which cannot be had. Every event, page enter/leave
// and report goes to `record` in memory (name first, then its value or properties); nothing leaves the machine.
package com.tencent.omg.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class b {
    public static final List<Object[]> record = new ArrayList<Object[]>();

    static synchronized void add(String name, Object value) {
        record.add(new Object[]{name, value});
    }

    /** start of the statistics service */
    public static void a() {
        add("start", null);
    }

    public static void a(Context context) {
        add("page_enter", context == null ? null : context.getClass().getName());
    }

    public static void b(Context context) {
        add("page_leave", context == null ? null : context.getClass().getName());
    }

    /** app launch */
    public static void c(Context context) {
        add("launch", null);
    }

    public static void a(Context context, String event, String value) {
        add(event, value);
    }

    public static void a(Context context, String event, Properties props) {
        add(event, props);
    }

    /** for the other statistics stand-ins */
    public static void report(String event, Object value) {
        add(event, value);
    }
}
