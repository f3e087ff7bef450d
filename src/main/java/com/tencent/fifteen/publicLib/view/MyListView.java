/*
 * A ListView that ignores touches landing above its first non-header row and hands all other
 * touches to the normal ListView handling, logging and swallowing any exception that handling
 * throws.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {
 
    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
 
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public MyListView(Context context) {
        super(context);
    }
 
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //头view之后的第一个子view
        View top;
        //获取头view的个数
        int headerCount = getHeaderViewsCount();
        // For example, with 2 headers and first visible position 1, child 1 is taken because one
        // header is still on screen; at position 3 or beyond, child 0 is taken.
        if (headerCount > 0) {
            // With headers, the first child after the still-visible headers is taken as the first row; with none, child 0.
            top = getChildAt(Math.max(0, headerCount - getFirstVisiblePosition()));
        }
        else {
            top = getChildAt(0);
        }
        
        //如果touch的位置在该view之上
        if (top != null && top.getY() > ev.getY()) {
            //不拦截
            return false;
        }
        //将事件交给基类处理
        boolean result=true;
        // If the superclass throws, true is still returned, so the event counts as consumed.
        try {
        	result=super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }
 
}
