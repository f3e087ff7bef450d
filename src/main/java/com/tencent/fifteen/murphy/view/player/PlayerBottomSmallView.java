/*
 * Provides the compact bottom bar: a play button, a full-screen button, a seek bar and two time
 * labels. Unlike the large bar, it sends its actions straight to an EventHub instead of a
 * callback, and it exposes its children through getters so callers set their state directly. Seek
 * handling uses the same thousandths-of-total scale as the large bar.
 */
package com.tencent.fifteen.murphy.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.fifteen.publicLib.view.TimeTextView;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;

public class PlayerBottomSmallView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
    private View playButton;
    private SeekBar progressBar;
    private TimeTextView totalTimeView;
    private TimeTextView currentTimeView;
    private View fullButton;
    private EventHub eventHub;

    public PlayerBottomSmallView(Context context)
    {
        super(context);
        initViews(context);
    }

    public PlayerBottomSmallView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public PlayerBottomSmallView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.ona_layout_player_bottom_small_view, this);
        playButton = view.findViewById(R.id.play);
        progressBar = (SeekBar) view.findViewById(R.id.progress);
        progressBar.incrementProgressBy(20);
        totalTimeView = (TimeTextView) view.findViewById(R.id.total);
        currentTimeView = (TimeTextView) view.findViewById(R.id.current);
        fullButton = view.findViewById(R.id.full);

        fullButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(this);
    }

    /**
     * These getters hand out the live child views; any state a caller sets on them, such as the
     * play button's selected flag, is what onClick later reads.
     */
    public View getFull()
    {
        return fullButton;
    }

    public View getPlay()
    {
        return playButton;
    }

    public SeekBar getProgress()
    {
        return progressBar;
    }

    public TimeTextView getTotal()
    {
        return totalTimeView;
    }

    public TimeTextView getCurrent()
    {
        return currentTimeView;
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
            case R.id.play:
                // The selected flag decides which event is sent: selected posts 10001 and
                // unselected posts 10000. Nothing here changes the flag, so the caller must update
                // it through getPlay.
                if (playButton.isSelected() && eventHub != null)
                {
                    eventHub.postEvent(Event.obtain(10001));
                }
                else if (eventHub != null)
                {
                    eventHub.postEvent(Event.obtain(10000));
                }
                break;
            case R.id.full:
                if (eventHub != null)
                {
                    eventHub.postEvent(Event.obtain(10008, 0));
                    // The button is hidden only after the event is posted with a hub present;
                    // nothing in this class shows it again.
                    v.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (fromUser)
        {
            // A drag to progress 500 of a 60000 ms total previews 30000 ms in the current label.
            int current = (int) (totalTimeView.getTimeMs() * (progress / 1000f));
            currentTimeView.setTime(current);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        if (eventHub != null)
        {
            // As in the large bar, 10404 is posted only when casting is ready, and it goes before
            // the 10002 seek event, both carrying the same millisecond position.
            if(DlnaManager.getInstance().isCastReady())
            {
                eventHub.postEvent(Event.obtain(10404, (int) (totalTimeView.getTimeMs() * (seekBar.getProgress() / 1000f))));
            }
            eventHub.postEvent(Event.obtain(10002, (int) (totalTimeView.getTimeMs() * (seekBar.getProgress() / 1000f))));
        }
    }
}
