/*
 * Singleton that works out, for a live page, which ticket or purchase dialog to show and reports
 * results through a TicketCallback. checkAndPlay stores the context, callback and page data in
 * instance fields and usually shows a loading dialog and queries the ticket; TicketInfoHandler
 * fills ticketInfo and, through the stored load callback, calls handleTicketState, which picks a
 * dialog. Request, dialog and listener code all read these shared fields, so checkAndPlay must run
 * before any show or use method. Four static counters stop a second copy of each dialog from
 * showing until its dismiss listener lowers the count.
 */
package com.tencent.fifteen.murphy.model.ticket;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.murphy.activity.LoginActivity;
import com.tencent.fifteen.murphy.controller.player.ShareController;
import com.tencent.fifteen.murphy.entity.LivePage.LivePageInfo;
import com.tencent.fifteen.murphy.entity.LivePage.LiveStatusInfo;
import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.fifteen.murphy.entity.MediaInfo;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.http.HttpClient2;
import com.tencent.fifteen.publicLib.http.RequestBase;
import com.tencent.fifteen.publicLib.http.RequestParams;
import com.tencent.fifteen.publicLib.network.NetworkStatus;
import com.tencent.fifteen.publicLib.passport.PassportManager;
import com.tencent.fifteen.publicLib.utils.CommonUtils;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;
import com.tencent.omg.stat.a_2;
import com.tencent.stat.b_2;

import org.apache.http.message.BasicHeader;

public class FreeTicketManager implements LoginActivity.LoginStateListener
{
	/**
	 * volatile is needed for the double-checked locking in getInstance, so no thread can see a
	 * partly built instance.
	 */
	private static volatile FreeTicketManager instance;
	// Each counter keeps its dialog from being shown again while it is still open
	public static int freeTicketDialogCount = 0;
	static int buyDialogCount = 0;
	public static int memberDialogCount = 0;
	static int purchaseDialogCount = 0;
	/**
	 * Set by checkAndPlay; handlers report the outcome through it, so it must be set before
	 * handleTicketState or useTicket runs.
	 */
	TicketCallback callback;
	/**
	 * Replaced by TicketInfoHandler on each query: the title holds the ticket id, visible whether
	 * a ticket is held, enabled whether one is needed, and the cover URL the end time.
	 */
	MediaInfo ticketInfo;
	/**
	 * Context from checkAndPlay, used to build every dialog and to start activities; the share
	 * listener casts it to an Activity.
	 */
	Context context;
	/**
	 * Set by the latest queryTicket and read by TicketInfoHandler; a newer query replaces it.
	 */
	TicketCallback.TicketLoadCallback loginCallback;
	private LiveVideoInfo pageInfo;
	private AlertDialog loadingDialog;
	ShareController playerController;
	private LiveStatusInfo activityInfo;
	/**
	 * One static client carries every request from the manager.
	 */
	private static HttpClient2 httpClient = new HttpClient2();
	/**
	 * Page data from checkAndPlay; its time feeds the buy messages and its share data the share
	 * dialog.
	 */
	LivePageInfo pageEntity;

	private FreeTicketManager()
	{

	}

	public static FreeTicketManager getInstance()
	{
		if (instance == null)
		{
			// The second null check inside the lock stops two threads that both saw null from
			// creating two instances.
			synchronized (FreeTicketManager.class)
			{
				if (instance == null)
				{
					instance = new FreeTicketManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Builds the single Cookie header: the login cookie followed by device fields as name=value
	 * pairs, each ending in ';', with call_from sent empty.
	 */
	private BasicHeader[] buildCookieHeaders()
	{
		BasicHeader[] basicHeaders = new BasicHeader[1];
		String cookie = LoginManager.getInstance().getRequestCookie() + ";" + "imei=" + DeviceInfo.getImei() + ";" + "mac=" + DeviceInfo.getMac() + ";" + "mid=" + a_2.e(context) + ";" + "market_id=" + DeviceInfo.getMarketId() + ";"
				+ "call_from=" + ";";
		basicHeaders[0] = new BasicHeader("Cookie", cookie);
		return basicHeaders;
	}

	/**
	 * Adds shared device and account fields. A null argument gets a new RequestParams; an existing
	 * one is filled only when it has no pt yet, so a second call on the same object adds nothing.
	 * At most one account id is added, with qq taking precedence over wx_openid.
	 */
	public static RequestParams addCommonParams(RequestParams params)
	{
		if (params == null)
		{
			params = new RequestParams();
			params.put("pt", "8");
			// app_ver joins version name and code with a dot, so name 2.1 and code 35 give 2.1.35.
			params.put("app_ver", new StringBuilder(String.valueOf(DeviceInfoUtils.getVersionName())).append(".").append(DeviceInfoUtils.getVersionCode()).toString());
			params.put("is_auto", "0");
			params.put("guid", DeviceInfo.getGuid());
			if (LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_QQ))
			{
				params.put("qq", AccountPrefs.getSavedQq());
			}
			else if (LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_WEIXIN))
			{
				params.put("wx_openid", AccountPrefs.getWxOpenid());
			}

			params.put("imei", DeviceInfo.getImei());
			params.put("mac", DeviceInfo.getMac());

			// mid is left out when the application context is not yet available.
			if (FifteenApplication.getAppContext() != null)
			{
				params.put("mid", b_2.e(FifteenApplication.getAppContext()));
			}

			params.put("market_id", DeviceInfo.getMarketId());
			params.put("call_from", "");
			return params;
		}

		if (!params.has("pt"))
		{
			params.put("pt", "8");
			params.put("app_ver", new StringBuilder(String.valueOf(DeviceInfoUtils.getVersionName())).append(".").append(DeviceInfoUtils.getVersionCode()).toString());
			params.put("is_auto", "0");
			params.put("guid", DeviceInfo.getGuid());

			params.put("imei", DeviceInfo.getImei());
			params.put("mac", DeviceInfo.getMac());

			if (FifteenApplication.getAppContext() != null)
			{
				params.put("mid", b_2.e(FifteenApplication.getAppContext()));
			}

			params.put("market_id", DeviceInfo.getMarketId());
			params.put("call_from", "");

			if (LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_QQ))
			{
				params.put("qq", AccountPrefs.getSavedQq());
			}
			else if (LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_WEIXIN))
			{
				params.put("wx_openid", AccountPrefs.getWxOpenid());
			}
		}
		return params;
	}

	public void getWithCommonParams(String url, RequestParams params, RequestBase handler)
	{
		// A null params is fine here: the object returned by addCommonParams, holding only the
		// common fields, is what gets sent.
		httpClient.get(null, url, buildCookieHeaders(), addCommonParams(params), handler);
	}

	public void postWithCommonParams(String url, RequestParams params, RequestBase handler)
	{
		// params must not be null: the return value is dropped, so the common fields reach the
		// request only by being written into the passed object.
		addCommonParams(params);
		httpClient.post(null, url, buildCookieHeaders(), params, null, handler);
	}

	/**
	 * True when a ticket record exists but is not enabled; handleTicketState tests this first, so
	 * it wins over isTicketActive.
	 */
	public boolean isTicketInactive()
	{
		return (ticketInfo != null && ticketInfo.isEnabled() != true);
	}

	/**
	 * Needs a record that is both enabled and visible; enabled but not visible fails both checks
	 * and sends handleTicketState to the buy branches.
	 */
	public boolean isTicketActive()
	{
		return (ticketInfo != null && ticketInfo.isEnabled() && ticketInfo.isVisible());
	}

	// Always true; the activity check does not change the result
	public boolean canWatchFree()
	{
		if (activityInfo != null && activityInfo.isOnline() && activityInfo.getTimeInfo() != null && activityInfo.getTimeInfo().isValid())
		{
		}
		return true;
	}

	/**
	 * Posts the activity id to the share callback URL; TicketIdHandler stores the returned ticket
	 * id and re-runs handleTicketState.
	 */
	public void requestActivateTicket(String actId)
	{
		RequestParams params = new RequestParams();
		params.put("actId", actId);
		params.put("g_tk", LoginManager.getInstance().getHashCode());
		postWithCommonParams(CgiUrls.getShareCallbackUrl(), params, new TicketIdHandler(this));
	}

	public void queryTicket(TicketCallback.TicketLoadCallback callback)
	{
		// Stored before the request goes out so TicketInfoHandler can report to it when the
		// response arrives.
		loginCallback = callback;
		getWithCommonParams(CgiUrls.getGetTicketUrl(), null, new TicketInfoHandler(this));
	}

	public void useTicket()
	{
		RequestParams params = new RequestParams();
		// The ticket id lives in the title field; ticketInfo must already be filled by a query or
		// this throws.
		params.put("ticketId", ticketInfo.getTitle());
		params.put("g_tk", LoginManager.getInstance().getHashCode());
		postWithCommonParams(CgiUrls.getConsumeTicketUrl(), params, new TicketActivateHandler(this));
	}

	/**
	 * Entry point. pageInfo2 is read before pageInfo is checked, so it must not be null. No
	 * pageInfo gives onNoPageInfo; a logged-in member on a page with view count above 4 (say 5)
	 * gets onPurchaseState(false) at once; every other case, such as a member at 4 or any
	 * non-member, shows loading and queries the ticket.
	 */
	public void checkAndPlay(LiveVideoInfo pageInfo, LivePageInfo pageInfo2, Context context, TicketCallback callback)
	{
		this.context = context;
		this.callback = callback;
		activityInfo = pageInfo2.getLiveStatus();
		pageEntity = pageInfo2;
		this.pageInfo = pageInfo;
		if (pageInfo != null)
		{
			if (LoginManager.getInstance().isLoggedInNonGuest())
			{
				if (PassportManager.getInstance().isMember())
				{
					if (pageInfo.getViewCount() > 4)
					{
						this.callback.onPurchaseState(false);
					}
					else
					{
						showLoadingAndQuery();
					}
				}
				else
				{
					showLoadingAndQuery();
				}
			}
			else
			{
				showLoadingAndQuery();
			}
		}
		else
		{
			this.callback.onNoPageInfo();
		}
	}

	public void showLoadingAndQuery()
	{
		// Showing loading before the request lets TicketRefreshCallback dismiss it on both success
		// and failure.
		showLoading();
		queryTicket(new TicketRefreshCallback(this));
	}

	/**
	 * Runs after a query. The order matters: an inactive ticket reports onPurchaseState(false), an
	 * active one offers the free ticket; otherwise a view count above 4, say 5, gets the
	 * membership dialog, while 3 or a missing pageInfo goes to the buy-ticket branch.
	 */
	public void handleTicketState()
	{
		if (isTicketInactive())
		{
			callback.onPurchaseState(false);
		}
		else if (isTicketActive())
		{
			showFreeTicketDialog();
		}
		else
		{
			if (pageInfo != null && pageInfo.getViewCount() > 4)
			{
				Logger.log("------", "pageinfo is type " + pageInfo.getViewCount());
				showLive360BuyDialog();
			}
			else
			{
				if (pageInfo != null)
				{
					Logger.log("------", "pageinfo is type 1" + " +" + pageInfo.getViewCount());
				}
				if (canWatchFree())
				{
					showBuyTicketDialog();
				}
				else
				{
					showBuyDialog();
				}
			}
		}
	}

	public void showLoading()
	{
		// Each call replaces loadingDialog, so only the newest loading dialog can be closed by
		// dismissLoading.
		loadingDialog = new AlertDialog.Builder(context).create();
		loadingDialog.show();
		loadingDialog.setCanceledOnTouchOutside(false);
		Window window = loadingDialog.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// setContentView must follow show(): showing an AlertDialog installs its own content,
		// which would otherwise replace this layout.
		window.setContentView(R.layout.fancircle_loading_layout);
	}

	public void dismissLoading()
	{
		// Does nothing when no loading dialog exists or it is already closed, so handlers may call
		// it more than once.
		if (loadingDialog != null)
		{
			if (loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
			}
		}
	}

	public void showFreeTicketDialog()
	{
		AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("").setMessage(context.getResources().getString(R.string.warning_user_free_ticket)).setPositiveButton(context.getResources().getString(R.string.use_ticket_on_now), new UseTicketNowListener(this))
				.setNegativeButton(context.getResources().getString(R.string.use_ticket_later), new UseTicketLaterListener(this)).create();
		// The dialog is always built but shown only while the count is 0; the dismiss listener set
		// below lowers the count when a shown dialog closes.
		if (freeTicketDialogCount == 0)
		{
			alertDialog.show();
			freeTicketDialogCount++;
		}
		alertDialog.setOnDismissListener(new FreeTicketDismissListener(this));
	}

	public void showBuyTicketDialog()
	{
		long timeInterval = pageEntity.getTime();
		// Integer division by 60, so a page time of 150 shows 2 in the message.
		String message = context.getResources().getString(R.string.warning_user_buy, (timeInterval / 60));
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// The dismiss listener is attached before show so the first close already lowers
		// buyDialogCount.
		alertDialog.setOnDismissListener(new PurchaseDismissListener(this));
		if (buyDialogCount == 0)
		{
			buyDialogCount++;
			alertDialog.show();
		}
		// The window setup below runs whether or not the dialog was shown.
		alertDialog.setCanceledOnTouchOutside(false);
		Window window = alertDialog.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.get_free_ticket_dialog_layout);
		TextView textView = (TextView) window.findViewById(R.id.title);
		textView.setText(message);
		// This text is overwritten below when the activity is online and has a duration;
		// Integer.valueOf throws on a non-numeric duration.
		if (activityInfo != null && activityInfo.getTimeInfo() != null && !TextUtils.isEmpty(activityInfo.getTimeInfo().getDuration()))
		{
			String shareTips = String.format("分享获得%d天免费观看", Integer.valueOf(activityInfo.getTimeInfo().getDuration()));
			TextView shareTipsStatic = (TextView) window.findViewById(R.id.share_tips_static);
			shareTipsStatic.setText(shareTips);
		}
		RelativeLayout shareTipsView = (RelativeLayout) window.findViewById(R.id.share_tips);
		if (activityInfo != null && activityInfo.isOnline())
		{
			shareTipsView.setVisibility(View.VISIBLE);
			if (activityInfo.getTimeInfo() != null && !TextUtils.isEmpty(activityInfo.getTimeInfo().getDuration()))
			{
				// The duration is divided by 86400 into whole days: 172800 gives 2, 100000 gives
				// 1.
				long timeInMills = Long.parseLong(activityInfo.getTimeInfo().getDuration());
				String shareStr = context.getResources().getString(R.string.share_get_day, (timeInMills / (60 * 60 * 24)));
				TextView shareTipsStatic = (TextView) window.findViewById(R.id.share_tips_static);
				shareTipsStatic.setText(shareStr);
			}
			// The share view only becomes clickable when the activity is online; offline it stays
			// hidden.
			shareTipsView.setOnClickListener(new ShareTicketClickListener(this, alertDialog));
			TextView activityTime = (TextView) window.findViewById(R.id.activity_time);
			if (activityInfo.getTimeInfo() != null)
			{
				// Shows the tip text followed by the start and end times joined by '~'.
				activityTime.setText(String.format("%s%s~%s", context.getResources().getString(R.string.activity_time_tips), activityInfo.getTimeInfo().getStartTime(), activityInfo.getTimeInfo().getEndTime()));
			}
		}
		else
		{
			shareTipsView.setVisibility(View.GONE);
		}
		TextView buyView = (TextView) window.findViewById(R.id.buy_view);
		buyView.setOnClickListener(new BuyTicketViewListener(this, alertDialog));
		TextView cancelView = (TextView) window.findViewById(R.id.cancel_view);
		cancelView.setOnClickListener(new CancelViewListener(this, alertDialog));
	}

	public void showLive360BuyDialog()
	{
		// Offline, a plain notice is shown instead; it has no counter, so repeated calls can stack
		// notices.
		if (NetworkStatus.isAvailable())
		{
			AlertDialog dialog = new AlertDialog.Builder(context).setTitle("").setMessage(context.getResources().getString(R.string.live_360_buy_tips)).setPositiveButton(context.getResources().getString(R.string.buy), new OpenMemberPositiveListener(this))
					.setNegativeButton(context.getResources().getString(R.string.cancel), new CancelDialogListener(this)).create();
			// The listener is set before show, so closing the first shown dialog lowers
			// memberDialogCount.
			dialog.setOnDismissListener(new LiveDialogDismissListener(this));
			if (memberDialogCount == 0)
			{
				dialog.show();
				memberDialogCount++;
			}
		}
		else
		{
			new AlertDialog.Builder(context).setTitle("").setMessage(context.getResources().getString(R.string.network_unavailable_tips)).setPositiveButton(context.getResources().getString(R.string.dialog_ok), new NetworkErrorConfirmListener(this)).create().show();
		}
	}

	public void showBuyDialog()
	{
		// Same minute message as the buy-ticket dialog, here as a plain AlertDialog with buy and
		// cancel buttons guarded by purchaseDialogCount.
		long timeInterval = pageEntity.getTime();
		String msg = context.getResources().getString(R.string.warning_user_buy, (timeInterval / 60));
		AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("").setMessage(msg).setPositiveButton(context.getResources().getString(R.string.buy), new OpenMemberBuyListener(this))
				.setNegativeButton(context.getResources().getString(R.string.cancel), new CancelBuyListener(this)).create();
		alertDialog.setOnDismissListener(new BuyDialogDismissListener(this));
		if (purchaseDialogCount == 0)
		{
			alertDialog.show();
			purchaseDialogCount++;
		}
	}

	@Override
	public void onLoginSuccess(LoginType type)
	{
		// Unregisters first, then re-queries with LoginRefreshCallback, which reuses the context
		// and callback from the last checkAndPlay.
		LoginActivity.removeListener(FreeTicketManager.getInstance());
		showLoading();
		queryTicket(new LoginRefreshCallback(this));
	}

	@Override
	public void onLoginError(LoginType type)
	{
		// Only unregisters; no dialog or callback follows a failed login.
		LoginActivity.removeListener(FreeTicketManager.getInstance());
	}

	@Override
	public void onLogout()
	{

	}

	public void sendShareSign()
	{
		// Current time in whole seconds; the same string goes into the signature and the optime
		// field.
		String time = Long.valueOf(System.currentTimeMillis() / 1000).toString();
		String OP_TYPE_MILK_SHARE = "tx_video";
		// The signed string joins the op type, the time and a fixed suffix with '-'; its MD5 is
		// sent as tksign.
		String sign = OP_TYPE_MILK_SHARE + "-" + time + "-" + "<SIGN_SALT>";
		RequestParams params = new RequestParams();
		params.put("optime", time);
		params.put("tksign", CommonUtils.md5(sign));
		params.put("g_tk", LoginManager.getInstance().getHashCode());
		postWithCommonParams(CgiUrls.getMilkCollectUrl(), params, new ShareSignHandler(this));
	}
}
