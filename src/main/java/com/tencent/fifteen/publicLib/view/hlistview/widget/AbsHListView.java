/*
 * Sits between AdapterView and HListView. It adds only the two constructors and a LayoutParams
 * built from a width and height, with no behaviour of its own.
 */
package com.tencent.fifteen.publicLib.view.hlistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public abstract class AbsHListView extends AdapterView {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public AbsHListView(Context context) {
        super(context);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
