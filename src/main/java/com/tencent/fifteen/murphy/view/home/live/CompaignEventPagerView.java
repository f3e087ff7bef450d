/*
 * Hosts an auto-scrolling pager of event cards. setData creates the adapter on the first call and
 * afterwards only replaces its items. dispatchTouchEvent keeps the parent from taking horizontal
 * swipes, and startAutoScroll and stopAutoScroll let the owner resume and pause scrolling.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.adapter.CompaignEventPagerAdapter;
import com.tencent.fifteen.murphy.entity.LivePage.LiveEventConf;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.utils.DisplayUtils;
import com.tencent.fifteen.publicLib.view.CustomizedViewPager;

public class CompaignEventPagerView extends FrameLayout implements BindableItem{
    private final static String TAG = CompaignEventPagerView.class.getSimpleName();
    private CustomizedViewPager viewPager;
    private LiveEventConf eventConf;
    private Context context;
    private CompaignEventPagerAdapter adapter;
    private OnItemClickListener clickAction;
    private float downX;
    private float downY;


    public CompaignEventPagerView(Context context) {
        super(context);
        this.context = context;
        initView(context, null);

    }

    public CompaignEventPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }


    /**
     * Re-selects the current page, then resumes scrolling only once a config has been bound.
     */
    public void startAutoScroll() {
        if(viewPager != null) {
            viewPager.setCurrentItem(viewPager.getCurrentItem());
            if(eventConf != null) {
                viewPager.resumeAutoScroll();
            }
        }
    }

    public void stopAutoScroll() {
        if(viewPager != null) {
            viewPager.pauseAutoScroll();
        }
    }

    private void initView(Context context, AttributeSet attrs){
        // Inflation errors are printed and swallowed, which can leave viewPager null. setData and
        // the scroll methods check for that.
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView  = inflater.inflate(R.layout.compaign_event_layout, this);
            viewPager = (CustomizedViewPager) contentView.findViewById(R.id.compaign_event_pager);
            viewPager.setPageMargin(DisplayUtils.getAttrDimension(new int[]{R.attr.spacedp_10}, 10));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setData(Object data) {
        if(data != null){
            // Data that is not a LiveEventConf throws ClassCastException.
            eventConf = (LiveEventConf)data;
            if(adapter == null){
                adapter = new CompaignEventPagerAdapter(context, eventConf.getEvents());
                if(viewPager != null){
                    viewPager.setAdapter(adapter);
                    // getType() is read as seconds, so a type of 5 gives a 5000 ms interval. The
                    // interval is set only on the first bind; later configs with another type keep
                    // it.
                    viewPager.setAutoScrollInterval(eventConf.getType()*1000);
                }
            } else {
                adapter.setItems(eventConf.getEvents());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The down point is the origin for the direction test in ACTION_MOVE.
                downX = ev.getX();
                downY = ev.getY();
                // Claims the gesture at once, so the parent cannot intercept before the direction
                // is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Mostly horizontal travel from the down point keeps the gesture for the pager,
                // and mostly vertical travel releases it to the parent. For example, dx 30 with dy
                // 10 keeps it.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);

                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
        }
    return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setClickAction(OnItemClickListener actions) {
        this.clickAction = actions;
        // setData must run first, because the adapter is created there and is null before.
        adapter.setClickListener(this.clickAction);
    }
}
