/*
 * Carries the page-trail strings and two ints as the struct RequestHead nests at tag 6. writeTo
 * and readFrom both use tags 0 to 8 in the order the fields are declared.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

/** The page trail a request is made from. Fields go by tag in the order declared. */
public final class LogReport extends JceStruct {
    public String callType;
    public String from;
    public String pageId;
    public String refPageId;
    public int pageStep;
    public String vid;
    public String pid;
    public int isAuto;
    public String mid;

    @Override
    public void writeTo(d out) {
        // Each string is written only when non-null, while pageStep and isAuto go out every time,
        // even as 0.
        if (callType != null) {
            out.write(callType, 0);
        }
        if (from != null) {
            out.write(from, 1);
        }
        if (pageId != null) {
            out.write(pageId, 2);
        }
        if (refPageId != null) {
            out.write(refPageId, 3);
        }
        out.write(pageStep, 4);
        if (vid != null) {
            out.write(vid, 5);
        }
        if (pid != null) {
            out.write(pid, 6);
        }
        out.write(isAuto, 7);
        if (mid != null) {
            out.write(mid, 8);
        }
    }

    @Override
    public void readFrom(c in) {
        // These tags mirror writeTo's, so a new field needs a new tag on both sides.
        callType = in.readString(0, false);
        from = in.readString(1, false);
        pageId = in.readString(2, false);
        refPageId = in.readString(3, false);
        pageStep = in.read(pageStep, 4, false);
        vid = in.readString(5, false);
        pid = in.readString(6, false);
        isAuto = in.read(isAuto, 7, false);
        mid = in.readString(8, false);
    }
}
