/*
 * Sends the id of the comment to like under tag 0 and its content key under tag 1, and reads them
 * back by the same tags.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

/** Likes a comment. Fields go by tag in the order declared. */
public final class DMLikeRequest extends JceStruct {
    public long ddwCommentId;
    public String DMContentKey;

    @Override
    public void writeTo(d out) {
        out.write(ddwCommentId, 0);
        // A null key is left out instead of written.
        if (DMContentKey != null) {
            out.write(DMContentKey, 1);
        }
    }

    @Override
    public void readFrom(c in) {
        ddwCommentId = in.read(ddwCommentId, 0, false);
        DMContentKey = in.readString(1, false);
    }
}
