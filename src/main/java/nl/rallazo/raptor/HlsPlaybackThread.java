package nl.rallazo.raptor;

import android.util.Log;

final class HlsPlaybackThread extends Thread {

    final RaptopActivity activity;

    HlsPlaybackThread(RaptopActivity activity) {
        this.activity = activity;
    }

    /**
     * surface and videoUrl are read when run starts, not at construction.
     */
    @Override
    public final void run() {
        Log.d("MainActivity", "Start EXOPLAYER");
        RaptopActivity.startPlayback(this.activity, this.activity.surface, this.activity.videoUrl, "hls");
    }
}
