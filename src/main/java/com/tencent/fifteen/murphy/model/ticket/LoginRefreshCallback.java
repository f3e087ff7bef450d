/*
 * Load callback passed to queryTicket after a login succeeds: it always hides the loading dialog,
 * then re-runs handleTicketState on success or shows a network error toast on failure.
 */
package com.tencent.fifteen.murphy.model.ticket;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.utils.ToastUtil;

class LoginRefreshCallback implements TicketCallback.TicketLoadCallback
{
	final FreeTicketManager outer;

	LoginRefreshCallback(FreeTicketManager manager)
	{
		outer = manager;
	}

	@Override
	public void onSuccess()
	{
		outer.dismissLoading();
		outer.handleTicketState();
	}

	@Override
	public void onFailure()
	{
		outer.dismissLoading();
		ToastUtil.showResToastQuietly(outer.context, R.string.network_error_tips);
	}
}
