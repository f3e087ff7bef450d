/*
 * Thread whose run hands the activity's surface and videoUrl, read when run starts, to
 * RaptopActivity.startPlayback tagged "mp4".
 */
package nl.rallazo.raptor;

import android.util.Log;

final class Mp4PlaybackThread extends Thread {

    final RaptopActivity activity;

    Mp4PlaybackThread(RaptopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.d("MainActivity", "Start EXOPLAYER MP4");
        RaptopActivity.startPlayback(this.activity, this.activity.surface, this.activity.videoUrl, "mp4");
    }
}
