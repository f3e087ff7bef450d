package com.tencent.qqlive.mediaplayer.bullet.protocol;

/**
 * The command ids of the comment server. A request named "XRequest" is sent as command X; the
 * comment list has two ids, 59560 for VOD and 59645 for live, given explicitly by its caller.
 */
public enum QQVideoJCECmd {
    DMCommentList(59560),
    DMCommentListLive(59645),
    DMGetUserCfg(59561),
    DMPostComment(59562),
    DMLike(59563),
    NAC(59564);

    private final int value;

    QQVideoJCECmd(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The command of a request's name, null if there is none. */
    public static QQVideoJCECmd convert(String name) {
        for (QQVideoJCECmd cmd : values()) {
            if (cmd.name().equals(name)) {
                return cmd;
            }
        }
        return null;
    }

    public static QQVideoJCECmd convert(int value) {
        for (QQVideoJCECmd cmd : values()) {
            if (cmd.value == value) {
                return cmd;
            }
        }
        return null;
    }
}
