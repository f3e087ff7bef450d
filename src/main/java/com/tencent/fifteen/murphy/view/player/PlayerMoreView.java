/*
 * Builds the player's "more" panel: a volume bar tied to the music stream, a screen brightness bar
 * and a DLNA entry that shows only when no device is found. Both bars are filled from system
 * values when the view is built, and again whenever event 10006 reports the More panel shown. A
 * brightness change is written to system settings and, for an Activity context, to the host
 * window. List scrolling is reported to the EventHub as touch-start and idle events, so the hub
 * must be set before those events can go out.
 */
package com.tencent.fifteen.murphy.view.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;
import com.tencent.ona.player.event.IEventListener;

import java.util.List;

public class PlayerMoreView extends LinearLayout implements IEventListener,
        View.OnClickListener,AbsListView.OnScrollListener {
    private Context context;

    private TextView dlnaText;

    private SeekBar volumeSeekBar;
    private SeekBar brightnessSeekBar;

    private EpisodeInfo episode;
    EventHub eventHub;
    AudioManager audioManager;
    /**
     * Set to 0 after the first brightness write switches the system into manual mode, so that
     * switch happens at most once per view.
     */
    private int brightnessModeState = 1; // 1表示自动模式

    public PlayerMoreView(Context context) {
        super(context);
        initialize(context);
    }

    public PlayerMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PlayerMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context)
    {
        this.context = context;
        // Passing this as the root attaches the layout to this view, and the init steps that
        // follow look up their children inside it.
        View root  = LayoutInflater.from(context).inflate(R.layout.ona_layout_player_more_view, this);
        initVolume(root);
        initLight(root);
        initDlna(root);
    }

    private void initDlna(View root)
    {
        dlnaText = (TextView)root.findViewById(R.id.dlna_text);
        // The DLNA text shows only when the device list is null or empty, and its click listener
        // is attached in either case.
        List devices = FifteenApplication.dlnaManager.getAvaiableDevice();
        if (null != devices && devices.size() > 0)
        {
            dlnaText.setVisibility(View.GONE);
        }
        else
        {
            dlnaText.setVisibility(View.VISIBLE);
        }
        dlnaText.setOnClickListener(this);
    }

    private void setIcons(View root, int leftIconId, int rightIconId)
    {
        ImageView leftImage = (ImageView) root.findViewById(R.id.left_image);
        ImageView rightImage = (ImageView) root.findViewById(R.id.right_image);
        leftImage.setImageResource(leftIconId);
        rightImage.setImageResource(rightIconId);
    }

    private void initVolume(View root)
    {
        View volume = root.findViewById(R.id.volume);
        setIcons(volume, R.drawable.control_icon_voice_down, R.drawable.control_icon_voice_up);

        // AudioManager
        audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);

        // init seekbar
        volumeSeekBar = (SeekBar)volume.findViewById(R.id.seek_bar);
        // Progress uses the stream's own volume steps, so stream volume maps one to one to
        // progress with no scaling.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        syncVolume();
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
    }

    private void initLight(View root)
    {
        View light = root.findViewById(R.id.light);
        setIcons(light, R.drawable.control_icon_light_down, R.drawable.control_icon_light_up);

        brightnessSeekBar = (SeekBar)light.findViewById(R.id.seek_bar);
        // Progress runs from 0 to 229, offset 26 below system brightness 26 to 255;
        // setBrightnessProgress and applyBrightness convert between the two ranges.
        brightnessSeekBar.setMax(255-26);
        syncBrightness();
        brightnessSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
    }


    private void syncVolume()
    {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setProgress(volume);
    }

    private void syncBrightness()
    {
        // Falls back to 125 when the setting cannot be read, which gives progress 99.
        setBrightnessProgress(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125));
    }

    private void setBrightnessProgress(int brightness)
    {
        // Subtracts the offset and clamps at 0: system 10 gives progress 0 and system 200 gives
        // 174.
        brightness = brightness-26>=0?brightness-26:0;
        brightnessSeekBar.setProgress(brightness);
    }

    /**
     * Static entry point so that other code in the package, given a view, can reach the private
     * instance method.
     */
    static void applyBrightness(PlayerMoreView playerMoreView, int progress) {
        playerMoreView.applyBrightness(progress);
    }

    private void applyBrightness(int brightness){
        try{
            if(brightnessModeState==1){
                Settings.System.putInt(context.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                brightnessModeState = 0;
            }

            // Adds the offset back and caps the result at 255: progress 229 gives 255 and progress
            // 0 gives 26.
            int bfinal = (brightness + 26) > 255?255: (brightness + 26);
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, bfinal);
            if(context instanceof Activity){
                Activity activity = ((Activity)context);
                // The window brightness is the same value as a fraction of 255, kept at 0.02 or
                // above; 128 gives about 0.50. Only an Activity context gets this step, which
                // applies the change to the current window at once.
                float v = (bfinal*1.0f)/255;
                WindowManager.LayoutParams lp =activity.getWindow().getAttributes();
                lp.screenBrightness = v > 1?1:v < 0.02f?0.02f:v;
                activity.getWindow().setAttributes(lp);
            }

        }catch(Exception e){
        	// Any failure while writing settings or window attributes is logged and dropped, and
        	// the seek bar keeps its position.
        	Log.e("MoreMenu", e.toString());
        }
    }

    private void setVolumeProgress(int progress)
    {
        volumeSeekBar.setProgress(progress);
    }

    @Override
    public boolean onEvent(Event event) {
        switch (event.getId()) {
            case 2: {
                Object obj = event.getMessage();
                if (obj instanceof EpisodeInfo) {
                    episode = (EpisodeInfo) obj;
                }
            }
            break;
            case 10107: {
                // The message must be an Integer; it is unboxed and set directly as volume
                // progress without going through AudioManager.
                int position = (Integer) event.getMessage();
                setVolumeProgress(position);
            }
            break;

            case 10006: {
                PlayerControlPannelView.ShowType showType = (PlayerControlPannelView.ShowType) event.getMessage();
                // Re-reads volume and brightness each time the panel is shown, because either may
                // have changed outside this view.
                if (showType == PlayerControlPannelView.ShowType.More) {
                    syncVolume();
                    syncBrightness();
                }
            }
            break;
        }

        // Returns false for every event id, including ids it handles.
        return false;
    }

    public void setEventHub(EventHub eventHub) {
        this.eventHub = eventHub;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A touch scroll publishes 10010 and idle publishes 10011. A fling publishes nothing, and
        // nothing is published while eventHub is null.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (eventHub != null) {
                eventHub.publishEvent(Event.makeEvent(10010));
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (eventHub != null) {
                eventHub.publishEvent(Event.makeEvent(10011));
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.dlna_text:
            {
                // Formats the settings page address with from_type 2 and hands it to JumpManager
                // to open.
                String url = String.format("uto://clinet/setting/dlna?from_type=%d", 2);
                JumpManager.getInstance().openPage(context, url);
                break;
            }
        }
    }
}
