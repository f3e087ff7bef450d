package com.tencent.fifteen.murphy.view.reviewpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.fifteen.publicLib.view.PageIndicator;

/**
 * Row of dots for the banner pager, the current page's dot filled white. With more than one banner
 * the pager holds an edge copy at each end, so there is one dot per real banner and a page shows
 * the dot of the banner it shows (position % banners). Page events go on to the listener set with
 * setOnPageChangeListener.
 */
public class CustomizedCirclePageIndicator extends View implements PageIndicator {
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public CustomizedCirclePageIndicator(Context context) {
        this(context, null);
    }

    public CustomizedCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager pager, int initialPage) {
        viewPager = pager;
        pager.setOnPageChangeListener(this);
        pager.setCurrentItem(initialPage);
        currentPage = initialPage;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        int dots = count > 1 ? count - 2 : count;
        if (dots == 0) {
            return;
        }
        float spacing = radius * 4;
        float x = (getWidth() - spacing * (dots - 1)) / 2f;
        float y = getHeight() / 2f;
        int selected = currentPage % dots;
        for (int i = 0; i < dots; i++) {
            paint.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * spacing, y, radius, paint);
        }
    }
}
