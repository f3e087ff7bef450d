/*
 * Holds one login key for RequestHead's token list at tag 5. App id, key type, uin, key bytes and
 * the main-login flag go under tags 0 to 4.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

/** A login key: TokenKeyType 1 skey, 7 lskey, 9 session, 100 WeChat access token. Fields go by tag in the order declared. */
public final class LoginToken extends JceStruct {
    public String TokenAppID;
    public byte TokenKeyType;
    public String TokenUin;
    public byte[] TokenValue;
    public boolean IsMainLogin;

    @Override
    public void writeTo(d out) {
        if (TokenAppID != null) {
            out.write(TokenAppID, 0);
        }
        out.write(TokenKeyType, 1);
        if (TokenUin != null) {
            out.write(TokenUin, 2);
        }
        // The key bytes are written only when the array is non-null. The type byte and the flag
        // are always written.
        if (TokenValue != null) {
            out.write(TokenValue, 3);
        }
        out.write(IsMainLogin, 4);
    }

    @Override
    public void readFrom(c in) {
        TokenAppID = in.readString(0, false);
        TokenKeyType = in.read(TokenKeyType, 1, false);
        TokenUin = in.readString(2, false);
        TokenValue = in.read(TokenValue, 3, false);
        IsMainLogin = in.read(IsMainLogin, 4, false);
    }
}
