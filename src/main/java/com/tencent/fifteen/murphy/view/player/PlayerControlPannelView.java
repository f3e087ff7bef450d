/*
 * Contains every player control subview inflated from one layout, and decides from hub events when
 * the controls are shown and when they hide. Showing goes through showPanel, which posts 10006
 * with a ShowType and arms a five-second handler message (what 1). The panel's own panelShown and
 * showType change only when events 10006 and 10007 come back through onEvent, so the hub must
 * deliver this view's own posts to it. Touches post 10010 and 10011 so the timer pauses while a
 * finger is down and restarts on release.
 */
package com.tencent.fifteen.murphy.view.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.fifteen.R;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;
import com.tencent.ona.player.event.EventListener;

public class PlayerControlPannelView extends RelativeLayout implements EventListener
{
    /**
     * Kept so showPanel can read the current orientation at the moment it runs.
     */
    private Context context;

    private ImageView backgroundView;

    private Handler handler;

    private int orientation;

    private PlayerTitleSmallView titleSmallView;
    private PlayerTitleLargeView titleLargeView;
    private PlayerBottomSmallView bottomSmallView;
    private PlayerBottomLargeView bottomLargeView;
    private PlayerCenterLargeView centerLargeView;
    private PlayerCenterSmallView centerSmallView;
    private PlayerCenterLeftView centerLeftView;
    private PlayerMoreView moreView;
    private PlayerDefinitionView definitionView;
    private PlayerSelectionListView selectionListView;
    private EventHub eventHub;

    /**
     * 1 means shown and 0 means hidden; it is set only in onEvent from 10006 and 10007.
     */
    private int panelShown;
    private ShowType showType = ShowType.Nothing;

    private PlayerInfo playerInfo;

    private PlayerDlnaView dlnaView;

    public PlayerControlPannelView(Context context)
    {
        super(context);
        initViews(context);
    }

    public PlayerControlPannelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public PlayerControlPannelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context)
    {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.ona_layout_player_controller_view, this);
        this.backgroundView = (ImageView) view.findViewById(R.id.player_background);
        backgroundView.setClickable(false);
        this.titleSmallView = (PlayerTitleSmallView) view.findViewById(R.id.player_title_small);
        this.titleLargeView = (PlayerTitleLargeView) view.findViewById(R.id.player_title_large);
        this.bottomSmallView = (PlayerBottomSmallView) view.findViewById(R.id.player_bottom_small);
        this.bottomLargeView = (PlayerBottomLargeView) view.findViewById(R.id.player_bottom_large);
        this.centerLargeView = (PlayerCenterLargeView) view.findViewById(R.id.player_right_large);
        this.centerSmallView = (PlayerCenterSmallView) view.findViewById(R.id.player_right_small);
        this.centerLeftView = (PlayerCenterLeftView) view.findViewById(R.id.player_center_left);
        this.definitionView = (PlayerDefinitionView) view.findViewById(R.id.player_definition);
        this.moreView = (PlayerMoreView) view.findViewById(R.id.player_more);
        this.selectionListView = (PlayerSelectionListView) view.findViewById(R.id.player_selection_list);
        dlnaView = (PlayerDlnaView) view.findViewById(R.id.dlna_player_view);

        // Starts from the current orientation, so onConfigurationChanged reacts only to a real
        // rotation and not to the first change it sees.
        this.orientation = context.getResources().getConfiguration().orientation;

        // Bound to the main looper, so the delayed hide message is handled on the UI thread
        // whatever thread schedules it.
        handler = new ControlPanelHandler(this, Looper.getMainLooper());
        backgroundView.setImageResource(R.drawable.player_tip_bg);
    }

    public PlayerTitleSmallView getPlayerTitleSmallView()
    {
        return titleSmallView;
    }

    public PlayerTitleLargeView getPlayerTitleLargeView()
    {
        return titleLargeView;
    }

    public PlayerMoreView getPlayerMoreView()
    {
        return moreView;
    }

    public PlayerBottomSmallView getPlayerBottomSmallView()
    {
        return bottomSmallView;
    }

    public PlayerBottomLargeView getPlayerBottomLargeView()
    {
        return bottomLargeView;
    }

    public PlayerCenterLargeView getPlayerCenterLargeView()
    {
        return centerLargeView;
    }

    public PlayerCenterSmallView getPlayerCenterSmallView()
    {
        return centerSmallView;
    }

    public PlayerCenterLeftView getPlayerCenterLeftView()
    {
        return centerLeftView;
    }

    public PlayerDefinitionView getPlayerDefinitionView()
    {
        return definitionView;
    }

    public PlayerSelectionListView getPlayerSelectionListView()
    {
        return selectionListView;
    }

    public PlayerDlnaView getPlayerDlnaView()
    {
        return dlnaView;
    }

    /**
     * 拦截事件，
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                if (eventHub != null)
                {
                    eventHub.postEvent(Event.obtain(10010));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (eventHub != null)
                {
                    eventHub.postEvent(Event.obtain(10011));
                }
                break;
        }
        // Only observes the gesture and returns the default result, so children still receive the
        // events.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean handled = super.dispatchTouchEvent(ev);
        // A down that nothing consumes ends the gesture here, so no up or cancel will follow.
        if (!handled && (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && eventHub != null)
        {
            eventHub.postEvent(Event.obtain(10011));
        }
        return handled;
    }

    /**
     * Hides only when the current type is Nothing, Small or Large. A sub-panel such as More,
     * Definition or a selection list is replaced by the base controls instead. For example, 10005
     * while Definition is shown calls showPanel(null), which posts 10006 with Small or Large
     * depending on orientation.
     */
    void dispatchHide(boolean isHide)
    {
        switch (showType)
        {
            case Nothing:
            case Small:
            case Large:
                sendVisibilityEvent(isHide);
                break;
            default:
                showPanel(null);
                break;
        }
    }

    private void sendVisibilityEvent(boolean isHide)
    {
        // Removing the pending message stops the timer from acting again after an explicit hide.
        handler.removeMessages(1);
        if (eventHub != null)
        {
            eventHub.postEvent(Event.obtain(10007, isHide));
        }
    }

    private void cancelHideTimer()
    {
        handler.removeMessages(1);
    }

    private void restartHideTimer()
    {
        handler.removeMessages(1);
        handler.sendMessageDelayed(Message.obtain(handler, 1), 5000);
    }

    /**
     * The parameter shadows the field; the check below compares the chosen type with the field
     * this.showType, which is the last type announced through 10006.
     */
    private void showPanel(ShowType showType)
    {
        if (getVisibility() != View.VISIBLE)
        {
            setVisibility(View.VISIBLE);
        }

        if (showType == null)
        {
            showType = ShowType.Small;
            // Landscape chooses Large; portrait and any other orientation keep Small.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                showType = ShowType.Large;
            }
        }
        // 10006 is posted only when the panel is hidden or the type differs. For example, a
        // landscape panel already shown as Large posts nothing on showPanel(null); only its timer
        // restarts.
        if (panelShown != 1 || this.showType != showType)
        {
            if (eventHub != null)
            {
                eventHub.postEvent(Event.obtain(10006, showType));
            }
        }
        // Every call restarts the five-second timer, whether or not an event was posted.
        scheduleHideTimer();
    }

    /**
     * Behaves the same as restartHideTimer: any pending message 1 is replaced, so only the latest
     * call's delay counts.
     */
    private void scheduleHideTimer()
    {
        handler.removeMessages(1);
        handler.sendMessageDelayed(Message.obtain(handler, 1), 5000);
    }

    @Override
    public boolean onEvent(Event event)
    {
        switch (event.getId())
        {
            case 0:
            case 2:
            case 3:
            case 10:
            case 11:
                backgroundView.setVisibility(VISIBLE);
                showPanel(null);
                break;
            case 7:
            case 10002:
            case 10003:
                showPanel(null);
                break;
            case 1:
                // 101 reads this field without a null check, so event 1 must arrive before 101.
                playerInfo = (PlayerInfo) event.getMessage();
                break;
            case 101:
                // While an ad plays, the whole panel goes GONE and no timer is armed. Otherwise
                // the timer starts. The background image is hidden in both cases.
                if (playerInfo.isAdPlaying())
                {
                    setVisibility(View.GONE);
                }
                else
                {
                    scheduleHideTimer();
                }
                backgroundView.setVisibility(View.INVISIBLE);
                break;
            case 10005:
                // Works as a toggle: hides when shown and shows the default type otherwise.
                if (panelShown == 1)
                {
                    dispatchHide(true);
                }
                else
                {
                    showPanel(null);
                }
                break;
            case 10006:
                panelShown = 1;
                showType = (ShowType) event.getMessage();
                break;
            case 10007:
                panelShown = 0;
                break;
            case 10010:
                // A finger went down, so the panel stays up until 10011 restarts the timer.
                cancelHideTimer();
                break;
            case 10011:
                restartHideTimer();
                break;
            case 10101:
                showPanel(ShowType.Definition);
                break;
            case 10102:
                showPanel(ShowType.More);
                break;
            case 10103:
                showPanel(ShowType.Selection_Grid);
                break;
            case 10104:
                showPanel(ShowType.Selection_List);
                break;
        }
        return false;
    }

    public void setEventHub(EventHub eventHub)
    {
        this.eventHub = eventHub;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        if (orientation != newConfig.orientation)
        {
            orientation = newConfig.orientation;
            // After a rotation the controls are shown with the type for the new orientation only
            // when nothing is playing or no PlayerInfo has arrived yet. During playback the
            // current state is left alone.
            if (playerInfo == null || !playerInfo.isPlaying())
            {
                showPanel(null);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    public enum ShowType
    {
        /**
         * Nothing, Small and Large count as base states that dispatchHide can hide. The other
         * types are sub-panels, which dispatchHide replaces with the base controls.
         */
        Nothing, Small, Large, More, Definition, Selection_Grid, Selection_List;
    }
}
