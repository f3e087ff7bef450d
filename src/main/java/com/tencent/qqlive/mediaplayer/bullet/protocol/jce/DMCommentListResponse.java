package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

import java.util.ArrayList;

/** The comments of a window; bContinued 0 go on, 1 hide, 2 close; the next window after dwNextTimeDur s (VOD) or dwLoopInterval s (live, from ddwLastStamp). Fields go by tag in the order declared. */
public final class DMCommentListResponse extends JceStruct {
    public int errCode;
    public int bContinued;
    public int dwLoopInterval;
    public long ddwLastStamp;
    public int dwNextTimeDur;
    public ArrayList<DMComment> commentList;
    private static final ArrayList<DMComment> commentList_PROTO = new ArrayList<DMComment>(java.util.Collections.singletonList(new DMComment()));

    @Override
    public void writeTo(d out) {
        out.write(errCode, 0);
        out.write(bContinued, 1);
        out.write(dwLoopInterval, 2);
        out.write(ddwLastStamp, 3);
        out.write(dwNextTimeDur, 4);
        if (commentList != null) {
            out.write(commentList, 5);
        }
    }

    @Override
    public void readFrom(c in) {
        errCode = in.read(errCode, 0, false);
        bContinued = in.read(bContinued, 1, false);
        dwLoopInterval = in.read(dwLoopInterval, 2, false);
        ddwLastStamp = in.read(ddwLastStamp, 3, false);
        dwNextTimeDur = in.read(dwNextTimeDur, 4, false);
        commentList = in.read(commentList_PROTO, 5, false);
    }
}
