/*
 * Static store for one theme id and its Resources.Theme, written by ThemeApplier on its first
 * apply; getTheme returns null until then.
 */
package com.tencent.fifteen.murphy.theme;

import android.content.res.Resources;

public class ThemeHolder {

    private static int themeId = 0;
    private static Resources.Theme theme;

    public static Resources.Theme getTheme() {
        return theme;
    }

    public static void setTheme(int themeId, Resources.Theme theme) {
        ThemeHolder.themeId = themeId;
        ThemeHolder.theme = theme;
    }

}
