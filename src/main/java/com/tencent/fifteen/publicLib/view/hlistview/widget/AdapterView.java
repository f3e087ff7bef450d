package com.tencent.fifteen.publicLib.view.hlistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Base of the horizontal list: a view that scrolls sideways and reports item clicks.
 */
public abstract class AdapterView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(AdapterView parent, View view, int position, long id);
    }

    public AdapterView(Context context) {
        super(context);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
