/*
 * Parses the JSON reply of a token refresh into a WxTokenResponse and shares its outcome with
 * WeixinLoginManager. It reads and writes the manager's package-visible tokenInfo and listeners
 * fields directly. A usable reply is saved both on the manager and in AccountPrefs before the
 * state listeners are told.
 */
package com.tencent.fifteen.publicLib.Login;

import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;

import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.Login.loader.WxTokenResponse;
import com.tencent.fifteen.publicLib.http.JsonResponseHandler;
import com.tencent.fifteen.util.Logger;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles the refresh_token reply: listeners hear onStateChanged(true) on a new token and
 * onStateChanged(false) on failure.
 */
class LoginHttpHandler extends JsonResponseHandler {
	
	LoginHttpHandler(WeixinLoginManager parent) {
		this.manager = parent;
	}
	
    final WeixinLoginManager manager;
	
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        WxTokenResponse tokenInfo = new WxTokenResponse();
        try {
            // optInt and optString give 0 or an empty string for a missing key instead of
            // throwing. A reply that lacks a field therefore yields defaults, and expires_in falls
            // back to 7200 when absent.
            int errcode = response.optInt("errcode");
            String openid = response.optString("openid");
            String accessToken = response.optString("access_token");
            String refreshToken = response.optString("refresh_token");
            String scope = response.optString("scope");
            int expiresIn = response.optInt("expires_in", 7200);
            
            tokenInfo.setErrCode(errcode);
            tokenInfo.setOpenId(openid);
            tokenInfo.setAccessToken(accessToken);
            tokenInfo.setRefreshToken(refreshToken);
            tokenInfo.setScope(scope);
            tokenInfo.setExpiresIn(expiresIn);
        } catch (Exception e) {
        }

        // tokenInfo is always non-null here because it was just constructed, so the deciding test
        // is the access token. A reply carrying an errcode but no access_token is dropped, and no
        // listener is called at all.
        if (tokenInfo!=null && !TextUtils.isEmpty(tokenInfo.getAccessToken())) {
            Log.d("refresh_token", "getback");
            manager.tokenInfo=tokenInfo;
            // The refresh time saved here is what isCookieValid later subtracts from the current
            // time. The stored expires_in, openid and scope are not rewritten here, so their
            // earlier values keep applying.
            AccountPrefs.setWxAccessToken(manager.tokenInfo.getAccessToken());
            AccountPrefs.setWxRefreshToken(manager.tokenInfo.getRefreshToken());
            AccountPrefs.setWxTokenRefreshTime(System.currentTimeMillis());

            // Walks the raw list by index and skips references whose listener has been collected;
            // such cleared entries stay in the list after this loop.
            for(int i = 0; i < manager.listeners.size(); i ++) {
              if(manager.listeners.get(i) != null) {
                  // The cast is unchecked because listeners is a raw ArrayList; addListener only
                  // ever stores WeakReference<LoginStateListener> in it.
                  WeakReference<WeixinLoginManager.LoginStateListener> l = (WeakReference<WeixinLoginManager.LoginStateListener>) manager.listeners.get(i);
                  if(l != null) {
                      WeixinLoginManager.LoginStateListener li = l.get();
                      if(li != null) {
                          li.onStateChanged(true);
                      }

                  }

              }
            }
        }
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
        // Any HTTP or transport failure reports false to each live listener, while the stored
        // token and AccountPrefs stay as they were.
        super.onFailure(statusCode, headers, throwable, jsonObject);
        Logger.log("refresh_token", "getback   ---------------");
        for(int i = 0; i < manager.listeners.size(); i ++) {
            if(manager.listeners.get(i) != null) {
                WeakReference<WeixinLoginManager.LoginStateListener> l = (WeakReference<WeixinLoginManager.LoginStateListener>) manager.listeners.get(i);
                if(l != null) {
                    WeixinLoginManager.LoginStateListener li = l.get();
                    if(li != null) {
                        li.onStateChanged(false);
                    }

                }

            }
        }
    }
}
