/*
 * Sends a share to WeChat through the SDK's IWXAPI, held by a lazily created singleton. share()
 * stores the request, decodes the icon resource and calls sendToWeChat, which builds a
 * WXMediaMessage from the stored ShareData and ShareUIData and sends it. A raw icon resource is
 * attached as the thumbnail, and the loading dialog is dismissed on the main thread. The notify
 * methods forward results to ShareManager, which owns the listeners and the pending-share state.
 */
package com.tencent.fifteen.publicLib.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.dialog.LoadingDialog;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

public class ShareSender {

	private static ShareSender instance;

	/**
	 * Package-visible so DismissTask can dismiss the dialog and null it out.
	 */
	LoadingDialog loadingDialog;
	/**
	 * Bound to the main looper, so posted tasks run on the UI thread whichever thread calls share.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private IWXAPI wxApi;
	private int shareType;
	private ShareData shareData;
	private ShareUIData shareUIData;

	/**
	 * Creates and registers the API with the application context, so it stays valid beyond any
	 * single activity.
	 */
	private ShareSender() {
		this.wxApi = WXAPIFactory.createWXAPI(
				FifteenApplication.getAppContext(), "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
	}

	public static ShareSender getInstance() {
		if (instance == null) {
			synchronized (ShareSender.class) {
				if (instance == null) {
					instance = new ShareSender();
				}
			}
		}

		return instance;
	}

	public boolean isWeChatSupported() {
		// Returns true only when wxApi exists, b() returns true and the reported API level is at
		// least the given constant.
		if (wxApi != null && wxApi.b()) {
			if (wxApi.getWXAppSupportAPI() >= 553779201) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The fields must be set before sendToWeChat, which reads them. If decoding the icon runs out
	 * of memory, the error is only printed and nothing is sent.
	 */
	void share(int type, ShareData data, ShareUIData UIData) {
		this.shareType = type;
		this.shareData = data;
		this.shareUIData = UIData;
		try {
			Bitmap b = BitmapFactory.decodeResource(FifteenApplication
					.getAppContext().getResources(), data.getIconRes());
			sendToWeChat(b);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	private void sendToWeChat(Bitmap b) {

		WXMediaMessage msg;
		scheduleDismissDialog();
		// The message kind is chosen in order: floating UI uses an app-extend object; otherwise an
		// empty videoUrl gives a webpage object, and a non-empty one gives a video object. In all
		// three cases the URL comes from getUrl().
		if (shareUIData.isFloating()) {
			WXAppExtendObject appD = new WXAppExtendObject();
			appD.a = shareData.getUrl();
			msg = new WXMediaMessage(appD);
		} else if (TextUtils.isEmpty(shareData.getVideoUrl())) {
			WXWebpageObject webPage = new WXWebpageObject();
			webPage.a = shareData.getUrl();
			msg = new WXMediaMessage(webPage);
		} else {
			WXVideoObject webPage = new WXVideoObject();
			webPage.a = shareData.getUrl();
			msg = new WXMediaMessage(webPage);
		}
		if (!TextUtils.isEmpty(shareData.getTitle()))
			msg.b = shareData.getTitle();

		// Nulls become "" so the concatenation never yields "null"; e.g. summary "Hi " and content
		// "there" give "Hi there", and both empty leaves the field unset.
		String summary = shareData.getSummary() == null ? "" : shareData.getSummary();
		String content = shareData.getContent() == null ? "" : shareData.getContent();
		if (!TextUtils.isEmpty(summary + content))
			msg.c = summary + content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Appends the current time in milliseconds to the prefix; e.g. at 12345 ms the ID is
		// "Example_App12345".
		req.a = buildTransactionId("Example_App");
		// Type 104 maps to scene 1 and type 105 to scene 0; any other type leaves the request's
		// default scene.
		if (shareType == 104) {
			req.scene = 1;
		} else if (shareType == 105) {
			req.scene = 0;
		}

		// 缩略图使用应用图标
		InputStream in = null;
		byte[] bytes = null;
		try {
			in = FifteenApplication.getAppContext().getResources()
					.openRawResource(R.raw.u15icon);
			// The buffer is sized from available() and filled with a single read. If any step
			// throws, bytes is set to null and the message goes without a thumbnail.
			bytes = new byte[in.available()];
			in.read(bytes);
		} catch (Exception e) {
			e.printStackTrace();
			bytes = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		msg.thumbData = bytes;
		req.message = msg;
		wxApi.sendReq(req);
	}

	private String buildTransactionId(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public void notifyShareAccepted() {
		ShareManager.getInstance().notifyShareAccepted();
	}

	public void notifyShareResult(int result) {
		ShareManager.getInstance().notifyShareResult(result);
	}

	public void notifyShareCompleted() {
		ShareManager.getInstance().notifyShareCompleted();
	}

	/**
	 * Posting the DismissTask, rather than dismissing directly, keeps the dialog work on the main
	 * thread.
	 */
	private void scheduleDismissDialog() {
		mainHandler.post(new DismissTask(this));
	}
}
