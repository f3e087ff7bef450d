package com.tencent.qqlive.mediaplayer.logic;

/**
 * Message codes of the manager's event handler that are named outside it.
 */
public class MediaPlayerMgrEvent {
    // Like the manager's internal codes (900001-900008), kept apart from the player-core codes.
    public static final int ERROR_FORCE_PLAY_LOCAL = 900009;
}
