/*
 * Marker type: a ViewPager page-change listener adding no methods.
 */
package com.tencent.fifteen.publicLib.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

}
