/*
 * Chooses a battery drawable from a charging status and a charge level, and keeps a battery-change
 * receiver tied to the window lifecycle. Each constructor only stores its context. The two
 * lifecycle callbacks share the batteryReceiver field as their record of whether a receiver is
 * currently registered with that context.
 */
package com.tencent.fifteen.murphy.view.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tencent.fifteen.R;

/**
 * Shows a battery icon. A receiver for ACTION_BATTERY_CHANGED is registered while the view is
 * attached to a window.
 */
public class BatteryView extends ImageView
{
    int batteryStatus = -1;
    int batteryLevel = -1;
    private Context appContext;
    private BroadcastReceiver batteryReceiver;

    public BatteryView(Context context)
    {
        super(context);
        registerBatteryReceiver(context);
    }

    public BatteryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        registerBatteryReceiver(context);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        registerBatteryReceiver(context);
    }

    /**
     * Does nothing unless the view is VISIBLE, so an update that arrives while the view is hidden
     * is not applied until a later call. Charging wins over any level, then full; otherwise the
     * level is tested from the top down. For example, 70 gives battery_80, 35 gives battery_50, 15
     * gives battery_20, and 14 or any negative level gives battery_10.
     */
    final void updateBatteryIcon(int status, int level)
    {
        if (getVisibility() == View.VISIBLE)
        {
            if (BatteryManager.BATTERY_STATUS_CHARGING == status)
            {
                setImageResource(R.drawable.battery_charging);
            }
            else if (BatteryManager.BATTERY_STATUS_FULL == status)
            {
                setImageResource(R.drawable.battery_full);
            }
            else
            {
                // not charging: choose the icon by battery level
                if (level >= 90)
                {
                    setImageResource(R.drawable.battery_100);

                }
                else if (level >= 65)
                {
                    setImageResource(R.drawable.battery_80);
                }
                else if (level >= 35)
                {
                    setImageResource(R.drawable.battery_50);
                }
                else if (level >= 15)
                {
                    setImageResource(R.drawable.battery_20);
                }
                else
                {
                    setImageResource(R.drawable.battery_10);
                }
            }
        }
    }

    private void registerBatteryReceiver(Context context) {
        // Only keeps the context; registration waits until onAttachedToWindow, which uses this
        // stored context.
        appContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Because of the null check, an attach that repeats without a detach in between does not
        // register a second receiver.
        if (batteryReceiver == null) {
            batteryReceiver = new BatteryReceiver(this);
            appContext.registerReceiver(batteryReceiver, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The null check limits unregistering to once. Registration happens again in
        // onAttachedToWindow, so broadcasts resume when the view is attached again.
        if (batteryReceiver != null) {
            appContext.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }

        super.onDetachedFromWindow();
    }

}
