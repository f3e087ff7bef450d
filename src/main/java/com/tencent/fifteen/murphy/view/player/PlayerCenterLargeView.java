/*
 * Provides the right-hand overlay in full-size mode, holding a write-bullet-comment view that
 * starts hidden. It reacts to hub events: one event can hide the whole overlay, and two others
 * show or hide the comment entry.
 */
package com.tencent.fifteen.murphy.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.fifteen.R;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventListener;

public class PlayerCenterLargeView extends RelativeLayout implements EventListener
{
    private View writeBulletCommentView;

    public PlayerCenterLargeView(Context context)
    {
        super(context);
        initViews(context);
    }

    public PlayerCenterLargeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public PlayerCenterLargeView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public View getWriteBulletComment()
    {
        return writeBulletCommentView;
    }

    private void initViews(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.ona_layout_player_right_large_view, this);
        writeBulletCommentView = view.findViewById(R.id.write_bullet_comment);
        // Hidden from the start; only event 30102 makes it visible.
        writeBulletCommentView.setVisibility(View.GONE);
    }

    @Override
    public boolean onEvent(Event event)
    {
        switch (event.getId())
        {
            case 10013:
            {
                // The message must be a non-null Boolean, because a null message throws on
                // unboxing. False leaves the visibility unchanged, so this handler never shows the
                // overlay again.
                boolean isLocked = (Boolean)event.getMessage();
                if(isLocked)
                {
                    setVisibility(View.GONE);
                }
            }
            break;
            case 30102:
                if (writeBulletCommentView != null)
                {
                    writeBulletCommentView.setVisibility(View.VISIBLE);
                }
                break;
            case 30103:
                if (writeBulletCommentView != null)
                {
                    writeBulletCommentView.setVisibility(View.GONE);
                }
        }
        // Every event, handled or not, returns false.
        return false;
    }
}
