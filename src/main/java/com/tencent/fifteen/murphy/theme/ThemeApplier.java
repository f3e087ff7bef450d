/*
 * Picks a screen-size theme from the display density and applies it to the given context. The
 * first theme applied is also recorded in ThemeHolder and applied to the application context.
 */
package com.tencent.fifteen.murphy.theme;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.tencent.fifteen.R;
import com.tencent.fifteen.system.FifteenApplication;

public class ThemeApplier {
    private Resources.Theme theme;
    private int themeId = -1;

    public void applyTheme(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        outMetrics = context.getResources().getDisplayMetrics();
        // A density up to DENSITY_HIGH (240 dpi) gives the small theme, 480 dpi and above gives
        // the large one, and anything in between, such as 320 dpi, gives the medium one.
        if (outMetrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            this.themeId = R.style.SmallScreenTheme;
        } else if (outMetrics.densityDpi >= 480) {
            this.themeId = R.style.LargeScreenTheme;
        } else {
            this.themeId = R.style.MediumScreenTheme;
        }


        if (this.themeId != -1) {
            context.setTheme(this.themeId);
            // Only the first context's theme object is cached here, and ThemeHolder is set only
            // while it holds none. Later calls therefore change the given context but not the
            // shared record.
            if (this.theme == null) {
                this.theme = context.getTheme();
            }
            if (ThemeHolder.getTheme() == null) {
                ThemeHolder.setTheme(this.themeId, this.theme);
                FifteenApplication.getAppContext().setTheme(themeId);
            }
        }
    }
}
