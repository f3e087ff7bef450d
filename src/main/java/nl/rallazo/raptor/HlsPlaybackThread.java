package nl.rallazo.raptor;

import android.util.Log;

final class HlsPlaybackThread extends Thread {

    final RaptopActivity activity;

    HlsPlaybackThread(RaptopActivity activity) {
        this.activity = activity;
    }

    /**
     * playbackTarget and playbackSource are read when run starts, not at construction.
     */
    @Override
    public final void run() {
        Log.d("MainActivity", "Start EXOPLAYER");
        this.activity.startExoPlayer(this.activity.playbackTarget, this.activity.playbackSource, "hls");
    }
}
