/*
 * Carries one server-listed comment as a JCE struct. writeTo puts each field under a tag from 0 to
 * 8, and readFrom takes them back by the same tags. The two must stay in step with each other and
 * with the server's layout.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

/** One bullet comment as the server lists it: dwTimePoint in seconds, dwIsOp 0 user, 1/2 operator with name, 4 operator with square head. Fields go by tag in the order declared. */
public final class DMComment extends JceStruct {
    public long ddwCommentId;
    public String sContent;
    public String strNickName;
    public String strHeadUrl;
    public long dwTimePoint;
    public int dwIsOp;
    public int dwIsFriend;
    public int dwIsSelf;
    public int dwUpCount;

    @Override
    public void writeTo(d out) {
        out.write(ddwCommentId, 0);
        // A null string is not written, so its tag is absent; number fields always go out, even as
        // 0.
        if (sContent != null) {
            out.write(sContent, 1);
        }
        if (strNickName != null) {
            out.write(strNickName, 2);
        }
        if (strHeadUrl != null) {
            out.write(strHeadUrl, 3);
        }
        out.write(dwTimePoint, 4);
        out.write(dwIsOp, 5);
        out.write(dwIsFriend, 6);
        out.write(dwIsSelf, 7);
        out.write(dwUpCount, 8);
    }

    @Override
    public void readFrom(c in) {
        // Reads use the same tags as writeTo; changing a tag on only one side breaks the round
        // trip.
        ddwCommentId = in.read(ddwCommentId, 0, false);
        sContent = in.readString(1, false);
        strNickName = in.readString(2, false);
        strHeadUrl = in.readString(3, false);
        dwTimePoint = in.read(dwTimePoint, 4, false);
        dwIsOp = in.read(dwIsOp, 5, false);
        dwIsFriend = in.read(dwIsFriend, 6, false);
        dwIsSelf = in.read(dwIsSelf, 7, false);
        dwUpCount = in.read(dwUpCount, 8, false);
    }
}
