/*
 * Plays the RendererBuilder's uri onto a Surface through android.media.MediaPlayer, sending the
 * builder's userAgent as a User-Agent header, and turns the player's callbacks into state changes
 * for PlayerListeners. prepare() builds a fresh MediaPlayer and starts asynchronous preparation.
 * onPrepared marks it prepared and starts playback if playWhenReady is already set. Buffering
 * info, completion and errors then move playbackState. The surface, playWhenReady and the
 * listeners outlive each prepare(), while the MediaPlayer and the prepared flag are rebuilt by it.
 * PlayerControl hands the player to a MediaController and guards each call on a prepared player.
 */
package nl.rallazo.raptor.player.player;

import android.media.MediaPlayer;
import android.view.Surface;
import android.widget.MediaController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays what a RendererBuilder names onto a Surface, reporting state changes to its listeners
 * (1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended). Built on android.media.MediaPlayer.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * These are the values listeners get in onStateChanged and getPlaybackState returns;
     * releasePlayer and reportError both fall back to STATE_IDLE.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    private final RendererBuilder rendererBuilder;
    /**
     * Copy-on-write iteration walks a snapshot, so a listener may add or remove listeners from
     * inside a callback without disturbing the loops in setState, reportError and
     * onVideoSizeChanged.
     */
    private final CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<PlayerListener>();
    /**
     * Null before the first prepare and after release; replaced by each prepare.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Kept so a surface set before prepare is attached to the MediaPlayer that prepare builds.
     */
    private Surface surface;
    private boolean playWhenReady;
    /**
     * True only from onPrepared until the next prepare, release or error; start, pause, seek and
     * position calls are made only while it holds, as MediaPlayer rejects them before preparation.
     */
    private boolean prepared;
    private int playbackState = STATE_IDLE;
    /**
     * The same object is returned every time; it reads the current mediaPlayer field, so it
     * follows the player across prepare calls.
     */
    private final PlayerControl playerControl = new PlayerControl();

    public VideoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return playerControl;
    }

    public void prepare() {
        // A second prepare drops the earlier player; releasePlayer resets playbackState to idle
        // without telling listeners.
        releasePlayer();
        prepared = false;
        mediaPlayer = new MediaPlayer();
        // The callbacks are registered before prepareAsync, so onPrepared or onError from this
        // preparation cannot be missed.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            // The builder's userAgent travels as a request header through the header-taking
            // setDataSource overload.
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("User-Agent", rendererBuilder.userAgent);
            mediaPlayer.setDataSource(rendererBuilder.context, rendererBuilder.uri, headers);
            // Listeners see preparing (2) before the ready (4) that onPrepared sends later.
            setState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            reportError(e);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // Before preparation only the flag is stored; onPrepared reads it and starts playback
        // then.
        if (mediaPlayer != null && prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
            // The unchanged state is sent again so listeners learn the new flag, e.g. (false, 4)
            // after a pause while ready.
            setState(playbackState);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void release() {
        releasePlayer();
        surface = null;
        // After release no listener is left, so a later prepare would report to nobody.
        listeners.clear();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playbackState = STATE_IDLE;
    }

    private void setState(int state) {
        playbackState = state;
        for (PlayerListener listener : listeners) {
            // Each listener gets the playWhenReady value current at this call, paired with the
            // state.
            listener.onStateChanged(playWhenReady, state);
        }
    }

    private void reportError(Exception e) {
        for (PlayerListener listener : listeners) {
            listener.onError(e);
        }
        // Listeners get the error first, then the idle state change.
        setState(STATE_IDLE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // prepared is set before start so a listener reacting to STATE_READY finds PlayerControl
        // answering.
        prepared = true;
        if (playWhenReady) {
            mp.start();
        }
        setState(STATE_READY);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only buffering start and end change the state; other info codes are ignored.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState(STATE_READY);
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Clearing prepared stops PlayerControl and setPlayWhenReady from calling into the failed
        // player; returning true marks the error handled, so MediaPlayer does not follow it with
        // onCompletion. For what 1 and extra -110 the message reads "MediaPlayer error 1/-110".
        prepared = false;
        reportError(new Exception("MediaPlayer error " + what + "/" + extra));
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (PlayerListener listener : listeners) {
            // Width and height pass through unchanged with a pixel ratio of 1.0.
            listener.onVideoSizeChanged(width, height, 1.0F);
        }
    }

    private final class PlayerControl implements MediaController.MediaPlayerControl {

        @Override
        public void start() {
            // Start and pause go through setPlayWhenReady, so a press before preparation is kept
            // and applied in onPrepared.
            setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            // Without a prepared player the duration is -1 and the position (below) is 0.
            return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : -1;
        }

        @Override
        public int getCurrentPosition() {
            return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
        }

        @Override
        public void seekTo(int pos) {
            if (mediaPlayer != null && prepared) {
                mediaPlayer.seekTo(pos);
            }
        }

        @Override
        public boolean isPlaying() {
            return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return 0;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            // Asked whenever a player exists, prepared or not; 0 without one.
            return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
        }
    }
}
