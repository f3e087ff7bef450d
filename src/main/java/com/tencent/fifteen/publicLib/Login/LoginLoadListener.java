/*
 * Receives the WxTokenResponse that a Loader produces after Weixin authorization and turns it into
 * saved account state. A complete response, with openid, access token and refresh token all
 * non-empty, is written to AccountPrefs, stamped with the current time and kept as the manager's
 * tokenInfo. A response missing any of these but carrying a positive error code instead shows the
 * login-expired dialog on the top activity. That dialog appears only when one exists and the
 * login-state check is enabled in AccountPrefs.
 */
package com.tencent.fifteen.publicLib.Login;

import android.app.Activity;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.Login.loader.WxTokenResponse;
import com.tencent.fifteen.system.FifteenApplication;

class LoginLoadListener implements Loader.OnLoadCompleteListener {
	
	LoginLoadListener(WeixinLoginManager parent) {
		this.manager = parent;
	}
	
    final WeixinLoginManager manager;
	
	@Override
	public void onLoadComplete(Loader data, Object o) {
		// The raw listener interface delivers an Object, which is cast here; a result of any other
		// type would throw ClassCastException.
		handleLoadResult((Loader) data, (WxTokenResponse) o);
	}
	
	public void handleLoadResult(Loader loader, WxTokenResponse tokenInfo) {
        /**
         * 微信登陆成功后得到的信息
        {
                "access_token":"ACCESS_TOKEN",
                "expires_in":7200,
                "refresh_token":"REFRESH_TOKEN",
                "openid":"OPENID",
                "scope":"SCOPE",
        }
        */
		
        if (tokenInfo != null){
            if(!TextUtils.isEmpty(tokenInfo.getOpenId()) && !TextUtils.isEmpty(tokenInfo.getAccessToken()) && !TextUtils.isEmpty(tokenInfo.getRefreshToken())){
                AccountPrefs.setWxRefreshToken(tokenInfo.getRefreshToken());
                AccountPrefs.setWxTokenExpiresIn(tokenInfo.getExpiresIn());
                AccountPrefs.setWxOpenid(tokenInfo.getOpenId());
                AccountPrefs.setWxAccessToken(tokenInfo.getAccessToken());
                AccountPrefs.setWxScope(tokenInfo.getScope());
                AccountPrefs.setWxTokenRefreshTime(System.currentTimeMillis());
                this.manager.tokenInfo=tokenInfo;
            } else if (tokenInfo.getErrCode() > 0){
                CommonActivity activity = FifteenApplication.getTopActivity();
                if (activity == null || AccountPrefs.isWxLoginStateCheck() == false) {
                    return;
                }
                LoginManager.showLoginStateOverDialog((Activity) activity, null);
            }
        }
	}

}
