/*
 * Background thread that, once started, passes the activity's current surface and videoUrl to
 * RaptopActivity.startPlayback with the "mp4" format tag.
 */
package nl.rallazo.raptor;

import android.util.Log;

final class LocalMp4PlaybackThread extends Thread {

    final RaptopActivity activity;

    LocalMp4PlaybackThread(RaptopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.d("MainActivity", "Start EXOPLAYER MP4 local");
        RaptopActivity.startPlayback(this.activity, this.activity.surface, this.activity.videoUrl, "mp4");
    }
}
