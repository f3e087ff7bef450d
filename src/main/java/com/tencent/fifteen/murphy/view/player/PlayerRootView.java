/*
 * Hosts the player layout, picks a live or on-demand video view from a styleable attribute, and
 * sizes itself so that in portrait the height follows 16:9 of the width. It tracks orientation
 * itself. On a configuration change it shows or hides the control panel's full-screen button and
 * publishes event 10013 with the new portrait flag. The tips, controller and gesture getters look
 * their views up by id on each call.
 */
package com.tencent.fifteen.murphy.view.player;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.fifteen.AppStyleables;
import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.utils.DisplayUtils;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class PlayerRootView extends RelativeLayout {

    /**
     * 当前布局是否为竖屏
     */
    private boolean portrait;
    private EventHub eventHub;
    /**
     * Stays null, and playerType stays 0, when the view is built without attributes, as the
     * one-argument constructor does.
     */
    private IVideoViewBase player;
    private int playerType;



    public PlayerRootView(Context context) {
        super(context);
        initialize(context, null);
    }

    public PlayerRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public PlayerRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initialize(Context context, AttributeSet attrs) {
        // Read once here and afterwards changed only by onConfigurationChanged; measureHeight
        // depends on it.
        portrait = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        View root  = LayoutInflater.from(context).inflate(R.layout.ona_layout_player_view, this);

        View livePlayer = root.findViewById(R.id.live_player);
        View vodPlayer = root.findViewById(R.id.vod_player);

        if(null != attrs){
            TypedArray array =context.obtainStyledAttributes(attrs, AppStyleables.StyleableAttrs.player);
            // Reads index 0 of the player styleable and defaults to 1 (live) when it is unset; any
            // other value selects the on-demand view.
            playerType = array.getInteger(0,1);

            if(playerType == 1){
                livePlayer.setVisibility(VISIBLE);
                vodPlayer.setVisibility(GONE);
                // The cast requires live_player to implement IVideoViewBase, or a
                // ClassCastException is thrown here; the same holds for vod_player below.
                player = (IVideoViewBase)livePlayer;
            }else{
                livePlayer.setVisibility(GONE);
                vodPlayer.setVisibility(VISIBLE);
                player = (IVideoViewBase)vodPlayer;
            }
        }
    }

    public PlayerTipsView getTipsView()
    {
        // findViewById runs on every call and returns null if the layout has no view with that id.
        return (PlayerTipsView)findViewById(R.id.tips);
    }

    public PlayerFreeTipsView getFreeTipsView()
    {
        return (PlayerFreeTipsView)findViewById(R.id.free_watch_tips);
    }

    public PlayerControlPannelView getPlayerControlPannelView()
    {
        return (PlayerControlPannelView)findViewById(R.id.controller);
    }

    public PlayerGestureView getPlayerGesture() {return (PlayerGestureView)findViewById(R.id.player_gesture);}

    public IVideoViewBase getPlayer()
    {
        return player;
    }

    public int getPlayerType(){
        return playerType;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(width, height);
        // The computed size is passed to the children as EXACTLY specs, so they lay out within
        // exactly that box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

    }

    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        switch(specMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
            {
                // Every mode, UNSPECIFIED included, takes the spec size as the width.
                result =  specSize;
            }
            break;
        }

        return result;
    }

    private int measureHeight(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int result = 0;

        // 竖屏时按16:9的比例计算高度
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                if (portrait) {
                    // Takes the smaller of the offered height and 9/16 of the width: width 1080
                    // with room for 800 gives 607.
                    result = Math.min(specSize, (int) (widthSize * 0.5625f));
                } else {
                    result = specSize;
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                if (portrait) {
                    result = (int)(widthSize * 0.5625f);
                } else {
                    // With no parent bound in landscape, the view asks for the full screen height.
                    result = DisplayUtils.getScreenHeight(this.getContext());
                }
                break;
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlayerControlPannelView playerControlPanel = (PlayerControlPannelView) findViewById(R.id.controller);
        // Reads the current orientation from the resources rather than from newConfig.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.portrait = true;
            if(playerControlPanel != null) {
                // The full-screen button shows only in portrait and is hidden in landscape.
                playerControlPanel.getPlayerBottomSmallView().getFull().setVisibility(View.VISIBLE);
            }
        } else {
            this.portrait = false;
            if(playerControlPanel != null) {
                playerControlPanel.getPlayerBottomSmallView().getFull().setVisibility(View.GONE);
            }
        }
        if (eventHub != null)
        {
            // Published after portrait is updated, so a listener that calls getIsPortrait sees the
            // new value.
            eventHub.publishEvent(Event.makeEvent(10013, portrait));
        }
    }

    public boolean getIsPortrait()
    {
        return portrait;
    }

    public void setEventHub(EventHub eventHub) {
        this.eventHub = eventHub;
    }
}
