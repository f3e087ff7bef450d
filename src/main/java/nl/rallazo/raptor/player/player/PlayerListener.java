package nl.rallazo.raptor.player.player;

/** Player events. States: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended. */
public interface PlayerListener {

    void onStateChanged(boolean playWhenReady, int playbackState);

    void onError(Exception e);

    void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
}
