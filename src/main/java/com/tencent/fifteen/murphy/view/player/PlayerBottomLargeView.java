/*
 * Provides the full-size bottom control bar: play, next, definition and episode-selection buttons,
 * a seek bar and two time labels inflated from one layout. Button clicks go to an ActionCallback
 * set by the owner. A finished seek is posted to an EventHub as a millisecond position. Callers
 * drive the display through the show, hide and update methods. The seek bar progress is read as
 * thousandths of the total time held by totalTimeView, so updateTimes must have set a total before
 * a seek gives a meaningful position.
 */
package com.tencent.fifteen.murphy.view.player;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.fifteen.publicLib.view.TimeTextView;
import com.tencent.fifteen.util.Logger;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;

public class PlayerBottomLargeView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
    private TextView definitionView;
    private TextView selectionView;
    private View nextView;
    private View playView;
    private SeekBar progressBar;
    private TimeTextView totalTimeView;
    private TimeTextView currentTimeView;
    private ActionCallback callback;
    private EventHub eventHub;
    private ColorDrawable backgroundDrawable;
    private Drawable thumbDrawable;

    public PlayerBottomLargeView(Context context)
    {
        super(context);
        initViews(context);
    }

    public PlayerBottomLargeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public PlayerBottomLargeView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.ona_layout_player_bottom_large_view, this);
        definitionView = (TextView) view.findViewById(R.id.definition);
        selectionView = (TextView) view.findViewById(R.id.selection);
        nextView = view.findViewById(R.id.next);
        playView = view.findViewById(R.id.play);
        progressBar = (SeekBar) view.findViewById(R.id.progress);
        totalTimeView = (TimeTextView) view.findViewById(R.id.total);
        currentTimeView = (TimeTextView) view.findViewById(R.id.current);

        // The seek bar and both time labels start INVISIBLE, keeping their space, until
        // showSeekBar or showTimeViews makes them visible.
        progressBar.setVisibility(View.INVISIBLE);
        currentTimeView.setVisibility(View.INVISIBLE);
        totalTimeView.setVisibility(View.INVISIBLE);

        progressBar.incrementProgressBy(20);
        progressBar.setOnSeekBarChangeListener(this);
        playView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        definitionView.setOnClickListener(this);
        selectionView.setOnClickListener(this);

        // thumb drawables
        backgroundDrawable = new ColorDrawable(context.getResources().getColor(R.color.color_backgroud));
        // Two thumbs are prepared once: this drawable is set by showSeekBar, and the flat colour
        // drawable above is set by useDefaultThumb.
        thumbDrawable = context.getResources().getDrawable(R.drawable.control_progress_seek_btn);
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type, so it sets only the
     * button callback and leaves the view's own click listener untouched. A null callback makes
     * every button click a no-op.
     */
    public void setOnClickListener(ActionCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Unlike showTimeViews, this also puts the image thumb back, undoing an earlier
     * useDefaultThumb.
     */
    public void showSeekBar()
    {
        progressBar.setThumb(thumbDrawable);
        progressBar.setVisibility(View.VISIBLE);
        currentTimeView.setVisibility(View.VISIBLE);
        totalTimeView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE, so the bar keeps its layout size. The deselect means a later play click
     * reports false to the callback until setPlayButtonSelected is called again.
     */
    public void hideAllChildren()
    {
        playView.setSelected(false);
        progressBar.setVisibility(View.INVISIBLE);
        currentTimeView.setVisibility(View.INVISIBLE);
        totalTimeView.setVisibility(View.INVISIBLE);
        definitionView.setVisibility(View.INVISIBLE);
        nextView.setVisibility(View.INVISIBLE);
        selectionView.setVisibility(View.INVISIBLE);
        Logger.log("PlayerBottomLargeView","hideAllChild");
    }

    /**
     * Keeps at most the first two characters, so "ABCD" shows "AB" and "A" stays "A". Null is
     * passed to setText as is, and the label is made visible in every case.
     */
    public void setDefinitionText(String defName)
    {
        if (defName != null && defName.length() >= 2)
        {
            defName = defName.substring(0, 2);
        }
        definitionView.setText(defName);
        definitionView.setVisibility(View.VISIBLE);
    }

    public void showNextButton()
    {
        nextView.setVisibility(View.VISIBLE);
    }

    /**
     * GONE here, unlike hideAllChildren, lets the remaining children take the freed space.
     */
    public void hideNextButton()
    {
        nextView.setVisibility(View.GONE);
    }

    public void setPlayButtonSelected(boolean isPlaying)
    {
        playView.setSelected(isPlaying);
    }

    public void showSelectionButton()
    {
        selectionView.setText(R.string.player_select_episode);
        selectionView.setVisibility(View.VISIBLE);
    }

    public void hideSelectionButton()
    {
        selectionView.setVisibility(View.GONE);
    }

    /**
     * Both values must be in the seek bar's own scale, the same thousandths that onProgressChanged
     * converts back to milliseconds.
     */
    public void updateProgress(int currentTime, int bufferTime)
    {
        progressBar.setSecondaryProgress(bufferTime);
        progressBar.setProgress(currentTime);
    }

    /**
     * Swaps the thumb for a plain colour drawable; showSeekBar is the only method that restores
     * the image thumb.
     */
    public void useDefaultThumb()
    {
        progressBar.setThumb(backgroundDrawable);
    }

    public void updateTimes(int total, int currentTime)
    {
        currentTimeView.setTime(currentTime);
        totalTimeView.setTime(total);
    }

    public void showTimeViews()
    {
        progressBar.setVisibility(View.VISIBLE);
        currentTimeView.setVisibility(View.VISIBLE);
        totalTimeView.setVisibility(View.VISIBLE);
    }

    public void hideTimeViews()
    {
        progressBar.setVisibility(View.INVISIBLE);
        currentTimeView.setVisibility(View.INVISIBLE);
        totalTimeView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.play:
                if (callback != null)
                {
                    // Passes the selected state as it was before the click, which
                    // setPlayButtonSelected keeps equal to "playing", so the callback learns the
                    // current state and decides the toggle itself.
                    callback.onPlayClicked(playView.isSelected());
                }
                break;
            case R.id.next:
                if (callback != null)
                {
                    callback.onNextClicked();
                }
                break;
            case R.id.definition:
                if (callback != null)
                {
                    callback.onDefinitionClicked();
                }
                break;
            case R.id.selection:
                if (callback != null)
                {
                    callback.onSelectionClicked();
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (fromUser)
        {
            // Only user drags update the label, previewing the target time. For example, a total
            // of 120000 ms and progress 250 give 120000 * 0.25 = 30000 ms.
            int current = (int) (totalTimeView.getTimeMs() * (progress / 1000f));
            currentTimeView.setTime(current);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        // do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        if (eventHub != null)
        {
            if(DlnaManager.getInstance().isCastReady())
            {
                // When casting is ready, the position is posted twice: first as 10404, then as
                // 10002. The panel view shows its controls again on 10002. Without a hub the seek
                // is dropped.
                eventHub.postEvent(Event.obtain(10404, (int) (totalTimeView.getTimeMs() * (seekBar.getProgress() / 1000f))));
            }
            eventHub.postEvent(Event.obtain(10002, (int) (totalTimeView.getTimeMs() * (seekBar.getProgress() / 1000f))));
        }
    }

    public void setEventHub(EventHub eventHub)
    {
        this.eventHub = eventHub;
    }

    /**
     * Implemented by the owner of this bar; every method is called on the UI thread from onClick.
     */
    public interface ActionCallback
    {
        void onPlayClicked(boolean playing);

        void onNextClicked();

        void onDefinitionClicked();

        void onSelectionClicked();
    }
}
