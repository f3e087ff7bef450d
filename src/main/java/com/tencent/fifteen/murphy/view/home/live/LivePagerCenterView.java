/*
 * Stacks up to two child views vertically, each built by LiveViewFactory from the type carried in
 * one TypedViewData entry. setData accepts a list whose first element is a TypedViewData and
 * stores it. bindChildren then creates each child on first use, and on every call passes it that
 * entry's data and the current click listener. setClickAction has to be called before setData,
 * because the listener reaches the children only while they are being bound.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;

import java.util.ArrayList;

public class LivePagerCenterView extends LinearLayout implements BindableItem {


    private Context context;

    private View firstChildView;
    private View secondChildView;

    /**
     * Holds the list from the last accepted setData. Entry 0 feeds the first child, entry 1 feeds
     * the second, and later entries are ignored.
     */
    ArrayList items;  //传递容器

    private OnItemClickListener clickAction;  //点击事件监听器


    public LivePagerCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public LivePagerCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.context = context;
    }

    public LivePagerCenterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        this.context = context;
    }

    @Override
    public void setData(Object data) {

        if (data == null) {
            return;
        }
        if (data instanceof ArrayList || data instanceof ArrayList) {
            ArrayList data_ = (ArrayList) data;
            // Only the first element is type-checked. An empty list, or one whose first entry is
            // another type, leaves the stored items and the existing children unchanged.
            if (data_ != null && data_.size() > 0 && data_.get(0) instanceof LiveViewFactory.TypedViewData) {
                this.items = data_;
                bindChildren();
            }
        }
    }

    private void bindChildren() {
        if (items != null) {
            if (items.size() > 0) {
                LiveViewFactory.TypedViewData viewData = (LiveViewFactory.TypedViewData) items.get(0);
                // The child's view type is fixed by the first bind. If later data carries a
                // different type, it is still passed to the view created earlier, because no new
                // view is made.
                if (firstChildView == null) {
                    firstChildView = LiveViewFactory.createView(viewData.type, context);
                    if (firstChildView != null) {
                        addView(firstChildView);
                    }
                }
                // A created child that does not implement BindableItem stays attached but never
                // receives data or the listener.
                if (firstChildView != null && firstChildView instanceof BindableItem) {
                    ((BindableItem) firstChildView).setData(viewData.data);
                    ((BindableItem) firstChildView).setClickAction(clickAction);
                }
                // With a one-entry list, a second child from an earlier bind stays attached and
                // keeps its old data.
                if (items.size() > 1) {
                    viewData = (LiveViewFactory.TypedViewData) items.get(1);
                    if (secondChildView == null) {
                        secondChildView = LiveViewFactory.createView(viewData.type, context);
                        if (secondChildView != null) {
                            addView(secondChildView);
                        }
                    }
                    if (secondChildView != null && secondChildView instanceof BindableItem) {
                        ((BindableItem) secondChildView).setData(viewData.data);
                        ((BindableItem) secondChildView).setClickAction(clickAction);
                    }
                }
            }
        } else {
            // Reached only before any accepted setData, since setData never sets items back to
            // null.
            removeAllViews();
        }
    }

    @Override
    public void setClickAction(OnItemClickListener clickAction) {
        this.clickAction = clickAction;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns null until a bind has created this child.
     */
    public View getFirstChildView() {
        return firstChildView;
    }

    public View getSecondChildView() {
        return secondChildView;
    }
}
