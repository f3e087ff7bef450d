/*
 * Inflates the small-mode centre layout into itself, with no state, listeners or methods beyond
 * construction.
 */
package com.tencent.fifteen.murphy.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.tencent.fifteen.R;

public class PlayerCenterSmallView extends RelativeLayout
{

    public PlayerCenterSmallView(Context context)
    {
        super(context);
        initViews(context);
    }

    public PlayerCenterSmallView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public PlayerCenterSmallView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.ona_layout_player_center_small_view, this);
    }
}
