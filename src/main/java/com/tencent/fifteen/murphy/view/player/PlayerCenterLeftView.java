/*
 * Provides the centre-left overlay, inflating its layout and exposing the milk-bottle child
 * through a getter so the owner can configure it. It stores an EventHub given by the owner. Its
 * click handler has no cases, so clicks routed to it have no effect.
 */
package com.tencent.fifteen.murphy.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.fifteen.R;
import com.tencent.ona.player.event.EventHub;

public class PlayerCenterLeftView extends RelativeLayout implements View.OnClickListener
{
    private View milkBottleView;
    private EventHub eventHub;

    public PlayerCenterLeftView(Context context)
    {
        super(context);
        initViews(context);
    }

    public PlayerCenterLeftView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public PlayerCenterLeftView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.ona_layout_player_center_view, this);
        // This lookup holds whatever the layout supplies; the getter below returns it unchanged.
        milkBottleView = view.findViewById(R.id.milk_bottle);
    }

    public View getMilkBottleView()
    {
        return milkBottleView;
    }

    public void setEventHub(EventHub eventHub)
    {
        this.eventHub = eventHub;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        }
    }
}
