/*
 * Receives the requests and responses the WeChat SDK delivers to this activity and turns an auth
 * code into an app login. An auth response with a code shows a wait dialog and chains two loaders:
 * the first exchanges the code for a token set kept in wxToken, and the second uses that set to
 * get a session, whose fields are saved to AccountPrefs. Outcomes go through mUIHandler as
 * success, cancel or failure; each is reported to the WeixinLoginManager callback and then
 * dismisses the dialog, and that dismissal finishes the activity. Share responses go to
 * ShareSender, and a show-message request opens the URI in its extension info.
 */
package com.tencent.fifteen.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.support.v4.content.Loader.OnLoadCompleteListener;
import android.text.TextUtils;
import android.view.Window;

import com.tencent.fifteen.R;
import com.tencent.fifteen.util.Logger;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginSession;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.Login.WeixinLoginManager;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.Login.loader.WXAccessTokenLoader;
import com.tencent.fifteen.publicLib.Login.loader.WXLoginLoader;
import com.tencent.fifteen.publicLib.Login.loader.WxTokenResponse;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.share.ShareSender;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements BaseDataLoader.LoaderListener,IWXAPIEventHandler {
	private final static String TAG = "WXEntryActivity";
	/**
	 * What codes mUIHandler switches on; each maps to one of loginSuccess, loginCanceled or
	 * loginFailed.
	 */
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_CANCELED = 2;
	private static final int LOGIN_FAILED = 3;
	private int type;
	private IWXAPI mIWXAPI;
	private AlertDialog mDialog;
	/**
	 * Ids handed to registerListener so each loader's completion reaches its own callback.
	 */
	private final static int GET_WXTOKEN_ID = 1001;
	private final static int GET_USER_SESSION_ID = 1002;
	private final static int GET_WXUSERINFO_ID = 1003;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(WeixinLoginManager.getInstance().loginType);
		mIWXAPI = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
		mIWXAPI.registerApp("WX_APP_ID_PLACEHOLDER");
        try {
            // Parses the launching intent and calls back onReq or onResp on this activity; a parse
            // exception is only printed and the activity stays open.
            mIWXAPI.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see this one, then parses it like
		// onCreate does, but without the try.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Logger.d("------", "on req");

		switch (req.getType()) {
		// Type 4 is a show-message request; its URI is opened before the activity closes.
		case 4:
			showMsg((ShowMessageFromWX.Req) req);
			finish();
			break;
		default:
			break;
		}

		// Every request, handled or not, ends the activity.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.d("------", "onResp");
		// type 1 is an auth response, anything else is a share result
		if (resp.getType() == 1) {
			// A non-empty code starts the token exchange and leaves the activity open; it closes
			// later, when the wait dialog is dismissed.
			if (!TextUtils.isEmpty(((SendAuth.Resp) resp).code)) {
				getToken(((SendAuth.Resp) resp).code);
			} else {
				// Without a code, 0 only finishes, -2 and -4 report a cancel, and -1 and -5 report
				// a failure. Any other code finishes with no callback.
				switch (resp.errCode) {
				case 0:
					break;
				case -2:
				case -4:
					mUIHandler.sendEmptyMessage(LOGIN_CANCELED);
					break;
				case -1:
				case -5:
					mUIHandler.sendEmptyMessage(LOGIN_FAILED);
					break;
				}
				finish();
			}
		} else {
			// Share outcomes: 0 means accepted, -2 means completed, and -3 passes its code on.
			// Other codes notify nothing.
			if (resp.errCode == 0) {
				ShareSender.getInstance().notifyShareAccepted();
			} else if (-2 == resp.errCode) {
				ShareSender.getInstance().notifyShareCompleted();
			} else if (-3 == resp.errCode) {
				ShareSender.getInstance().notifyShareResult(resp.errCode);
			}
			finish();
		}

	}

	/**
	 * Login outcomes are posted here as messages and run on the looper of the thread that created
	 * the activity.
	 */
	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOGIN_SUCCESS:
				loginSuccess();
				break;
			case LOGIN_CANCELED:
				loginCanceled();
				break;
			case LOGIN_FAILED:
				loginFailed();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onPause() {
		// Dismissing here fires the dismiss listener set in getToken, which finishes the activity,
		// so leaving the screen mid-login ends it.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onPause();
	}

	public void getToken(String code) {
		mDialog =  new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
		Window window = mDialog.getWindow();
	    // Layout and content are set after show(); the dialog shows the wait layout at full width.
	    window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	    window.setContentView(R.layout.dlg_wait_layout);
	    // Ties the dialog to the activity: any dismissal, whether from dlgDismiss or onPause,
	    // closes the activity.
	    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
	            finish();
			}
				
		});
		startGetWXTokenLoader(code);
	}
	
	/**
	 * Set only by the token callback and read by the session loader and the login callback, so it
	 * must be non-null before startGetUserSessionLoader runs.
	 */
	WxTokenResponse wxToken;
	private void startGetWXTokenLoader(String authCode) {
		WXAccessTokenLoader loader = new WXAccessTokenLoader(this, this);
		loader.registerListener(GET_WXTOKEN_ID, mWXTokenCallBack);
		loader.setAuthCode(authCode);
		loader.forceLoad();
	}

	private OnLoadCompleteListener mWXTokenCallBack = new OnLoadCompleteListener<WxTokenResponse>() {
		@Override
		public void onLoadComplete(Loader<WxTokenResponse> loader,
				WxTokenResponse response) {
			// Fails when any of openId, access token or refresh token is empty; expiresIn and
			// scope are not checked.
			if (response == null || TextUtils.isEmpty(response.getOpenId()) || TextUtils
                    .isEmpty(response.getAccessToken())
                    || TextUtils.isEmpty(response.getRefreshToken())) {
				 mUIHandler.sendEmptyMessage(LOGIN_FAILED);
			} else { 
				wxToken = response;
				startGetUserSessionLoader();
			}
		}
	};

    final void startGetUserSessionLoader() {
        WXLoginLoader loader = new WXLoginLoader(this, this);
        loader.registerListener(GET_USER_SESSION_ID, mWXLoginCallBack);
        loader.setCredentials(wxToken.getOpenId(), wxToken.getAccessToken(),
                wxToken.getRefreshToken(), wxToken.getExpiresIn());
        loader.forceLoad();
    }

    private OnLoadCompleteListener mWXLoginCallBack = new OnLoadCompleteListener<LoginSession>() {
        @Override
        public void onLoadComplete(Loader<LoginSession> loader,
                LoginSession session) {
            if (session != null) {
                // Stores the whole token set, the session's user id and key, and the refresh time
                // in milliseconds since the epoch.
                AccountPrefs.setWxRefreshToken(wxToken.getRefreshToken());
                AccountPrefs.setWxTokenExpiresIn(wxToken.getExpiresIn());
                AccountPrefs.setWxOpenid(wxToken.getOpenId());
                AccountPrefs.setWxAccessToken(wxToken.getAccessToken());
                AccountPrefs.setWxScope(wxToken.getScope());
                AccountPrefs.setVideoCircelUserId(session.getVuid());
                AccountPrefs.setVideoCircelUserSession(session.getSessionKey());
                AccountPrefs.setWxTokenRefreshTime(System.currentTimeMillis());
                // Head URL and nickname are saved only when the session carries user info;
                // otherwise older values stay untouched.
                if (session.getUserInfo() != null) {
                    AccountPrefs.setWeixinUserHeadUrl(session.getUserInfo().getHeadUrl());
                    AccountPrefs.setWeixinUserNickname(session.getUserInfo().getNickname());
                }
                // Only posts the message; the passport save and the QQ logout below still run in
                // this callback.
                mUIHandler.sendEmptyMessage(LOGIN_SUCCESS);

                if (session.getPassportInfo() != null) {
                	AccountPrefs.savePassportInfo(session.getPassportInfo());
                }

                // a Weixin login replaces an existing QQ login
                if (LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_QQ))
                    LoginManager.getInstance().logoutOf(WXEntryActivity.this, LoginType.LOGIN_TYPE_QQ);
            } else {
                mUIHandler.sendEmptyMessage(LOGIN_FAILED);
            }
        }
    };

	final void loginSuccess() {
		if (WeixinLoginManager.getInstance().callback != null) {
			WeixinLoginManager.getInstance().callback.onLoginSuccess(LoginType.LOGIN_TYPE_WEIXIN, false);
		}
		dlgDismiss();
	}
	final void loginCanceled() {
		if (WeixinLoginManager.getInstance().callback != null) {
			WeixinLoginManager.getInstance().callback.onLoginCancelled(LoginType.LOGIN_TYPE_WEIXIN);
		}
		dlgDismiss();
	}
	final void loginFailed() {
		// Wipes stored account values before reporting, so a failure leaves no partial login
		// behind.
		AccountPrefs.clearAccount();
		if (WeixinLoginManager.getInstance().callback != null) {
			WeixinLoginManager.getInstance().callback.onLoginFailed(LoginType.LOGIN_TYPE_WEIXIN);
		}
		dlgDismiss();
	}
	
	private void dlgDismiss(){
		// Skips dismissal once the activity is finishing, which avoids a second finish call
		// through the dismiss listener.
		if (!isFinishing() && mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	private void showMsg(ShowMessageFromWX.Req showReq) {
		try {
			// A non-WXAppExtendObject media object throws ClassCastException here, which the catch
			// below logs.
			WXAppExtendObject obj = (WXAppExtendObject)showReq.message.mediaObject;
			if (obj != null && !TextUtils.isEmpty(obj.extInfo)) {
				Uri uri = Uri.parse(obj.extInfo);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		} catch (Throwable t) {
			Logger.e(TAG, t.getMessage());
		}
	}

	@Override
	public void onInvalidAccount() {
	}

	@Override
	public void onLoadBegin(BaseDataLoader loader) {
	}

	@Override
	public void onLoadEnd(BaseDataLoader loader, Object data,
			final int loadCacheResult, int loadCacheResultSub, String errMsg,
			boolean setCache) {
		
		// Any non-zero load result from either loader is reported as a failure; success is
		// reported only through the two OnLoadCompleteListener callbacks.
		if(loadCacheResult!=0){
			mUIHandler.sendEmptyMessage(LOGIN_FAILED);
		}
	}
	
}
