/*
 * Heads every posted request; RequestCommand writes it at tag 0. It carries the request and
 * command ids, app id and guid, then the nested QUA, the LoginToken list and the LogReport under
 * tags 4 to 6.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

import java.util.ArrayList;

/** The head of every request: ids, the device (QUA), the login tokens and the page trail. Fields go by tag in the order declared. */
public final class RequestHead extends JceStruct {
    public int requestId;
    public int cmdId;
    public String appId;
    public String guid;
    public QUA qua;
    public ArrayList<LoginToken> token;
    public LogReport logReport;
    /**
     * A one-element list holding a blank LoginToken. It is static, and readFrom passes it for tag
     * 5.
     */
    private static final ArrayList<LoginToken> token_PROTO = new ArrayList<LoginToken>(java.util.Collections.singletonList(new LoginToken()));

    @Override
    public void writeTo(d out) {
        // Both ids always go out, while the strings, nested structs and the list are written only
        // when non-null.
        out.write(requestId, 0);
        out.write(cmdId, 1);
        if (appId != null) {
            out.write(appId, 2);
        }
        if (guid != null) {
            out.write(guid, 3);
        }
        if (qua != null) {
            out.write(qua, 4);
        }
        if (token != null) {
            out.write(token, 5);
        }
        if (logReport != null) {
            out.write(logReport, 6);
        }
    }

    @Override
    public void readFrom(c in) {
        requestId = in.read(requestId, 0, false);
        cmdId = in.read(cmdId, 1, false);
        appId = in.readString(2, false);
        guid = in.readString(3, false);
        // A new QUA and LogReport are passed in for tags 4 and 6 and the result is cast back, so
        // the previous nested objects are not reused.
        qua = (QUA) in.read(new QUA(), 4, false);
        token = in.read(token_PROTO, 5, false);
        logReport = (LogReport) in.read(new LogReport(), 6, false);
    }
}
