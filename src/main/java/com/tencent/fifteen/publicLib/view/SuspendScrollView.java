/*
 * FrameLayout that, once inflated, moves all of its XML children into a vertical LinearLayout
 * inside a PullToRefreshAndScaleScrollView, then puts that scroll view back as its only child at
 * index 0. It also registers itself as the scroll view's scroll listener, and callers reach the
 * scroll view through getRefreshableScrollView.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SuspendScrollView extends FrameLayout implements PullToRefreshAndScaleScrollView.OnScrollListener {

    private final String tag = "SuspendScrollView";

    private Context context;
    private PullToRefreshAndScaleScrollView scrollView;
    private LinearLayout contentLayout;

    public SuspendScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public SuspendScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Built in the constructor, before inflation adds any XML children, so the container
        // already exists when onFinishInflate moves them.
        scrollView = new PullToRefreshAndScaleScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        contentLayout = new LinearLayout(context);
        // 设置竖直布局方向
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout);
        scrollView.setOnScrollListener(this);
    }

    private int firstChildHeight;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // childCount is read once up front. Each pass removes child 0, so the loop moves exactly
        // that many views and keeps their original order.
        for (int index = 0, childCount = super.getChildCount(); index < childCount; index++) {
            // 每次移除后剩余子View前移, 所以总是取第一个
            View childView = getChildAt(0);

            if (index == 0) {
                firstChildHeight = childView.getHeight();
                super.removeView(childView);
                contentLayout.addView(childView);
            } else {
                super.removeView(childView);
                contentLayout.addView(childView);

            }
        }
        // 在SuspendScrollView中添加包含所有内容的scrollView
        addView(scrollView, 0, new ViewGroup.LayoutParams(-1, -1));
    }

    public PullToRefreshAndScaleScrollView getRefreshableScrollView() {
        return scrollView;
    }
}
