/*
 * Sends one QQ account's sign-in keys and profile to the server's QQ login URL and turns the reply
 * into a LoginResult. setLoginParams must run before the load, because buildParamKey reads the
 * five fields when the form is built, and a field left null is not sent. Each load goes to the
 * network with no cache.
 */
package com.tencent.fifteen.publicLib.Login.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.publicLib.Login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a signed-in QQ account on the server: posts qq, skey, lskey, headurl, nick; the reply's
 * code, vuid, profile and membership make a LoginResult.
 */
public class PostUserAccountLoader extends PostDataLoader {
    private String qq;
    private String skey;
    private String lskey;
    private String headUrl;
    private String nick;

    public PostUserAccountLoader(Context context, LoaderListener listener) {
        super(context, listener);
        setMode(LoaderMode.MODE_REMOTE_ONLY);
        setUseCache(false);
    }

    public void setLoginParams(String qq, String skey, String lskey, String headUrl, String nick) {
        this.qq = qq;
        this.skey = skey;
        this.lskey = lskey;
        this.headUrl = headUrl;
        this.nick = nick;
    }

    @Override
    protected String buildUrl() {
        return CgiUrls.getQqLoginUrl();
    }

    @Override
    protected String buildParamKey(JSONObject params) throws JSONException {
        params.put("qq", qq);
        params.put("skey", skey);
        params.put("lskey", lskey);
        params.put("headurl", headUrl);
        params.put("nick", nick);
        return null;
    }

    @Override
    protected Object parseResponse(JSONObject json) {
        LoginResult result = new LoginResult();
        // A reply without code gives -1; unlike WXLoginLoader, a non-zero code does not throw
        // here, so the caller must check the result code.
        result.setResultCode(json.optInt("code", -1));
        JSONObject data = json.optJSONObject("data");
        // Without a data object only the code is set. Example:
        // {"code":0,"data":{"vuid":"42","nick":"a"}} gives code 0, uin "42", nickname "a", an
        // empty head URL and a null passport.
        if (data != null) {
            result.setUin(data.optString("vuid"));
            result.setUserInfo(LoginJson.parseUserInfo(data));
            result.setPassportInfo(LoginJson.parsePassport(data));
        }
        return result;
    }
}
