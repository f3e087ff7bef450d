/*
 * Carries an error code and a list of jce ServerInfo entries under tags 0 and 1, each written and
 * read by the same tag.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

import java.util.ArrayList;

/** The list of comment servers. Fields go by tag in the order declared. */
public final class NACResponse extends JceStruct {
    public int errCode;
    public ArrayList<ServerInfo> serverList;
    /**
     * Static and shared by every instance; readFrom passes it for tag 1 instead of the current
     * serverList.
     */
    private static final ArrayList<ServerInfo> serverList_PROTO = new ArrayList<ServerInfo>(java.util.Collections.singletonList(new ServerInfo()));

    @Override
    public void writeTo(d out) {
        out.write(errCode, 0);
        if (serverList != null) {
            out.write(serverList, 1);
        }
    }

    @Override
    public void readFrom(c in) {
        errCode = in.read(errCode, 0, false);
        serverList = in.read(serverList_PROTO, 1, false);
    }
}
