/*
 * Creates the MRAID ad view by loading a class by name at runtime and calling its (Context,
 * RichMediaAdView, boolean) constructor.
 */
package com.tencent.ads.plugin;

import android.content.Context;

import java.lang.reflect.Constructor;

public class MraidAdViewFactory {

    private static final String mraidClassName = "com.tencent.ads.mraid.MraidAdView";

    public static BaseMraidAdView createMraidAdView(Context context, RichMediaAdView richMediaAdView,
            boolean allowOffset) {
        BaseMraidAdView baseMraidAdView = null;
        try {
            Class mraidClass = Class.forName(mraidClassName);
            Constructor constructor = mraidClass.getConstructor(new Class[] { Context.class, RichMediaAdView.class,
                    boolean.class });
            baseMraidAdView = (BaseMraidAdView) constructor.newInstance(new Object[] { context, richMediaAdView,
                    allowOffset });
        } catch (Exception e) {
        }
        return baseMraidAdView;
    }
}
