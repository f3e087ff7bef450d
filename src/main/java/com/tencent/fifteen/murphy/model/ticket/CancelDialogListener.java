/*
 * Negative-button handler for showLive360BuyDialog; it is empty, so a click only dismisses the
 * dialog and lets LiveDialogDismissListener lower memberDialogCount.
 */
package com.tencent.fifteen.murphy.model.ticket;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
	final FreeTicketManager outer;

	CancelDialogListener(FreeTicketManager manager)
	{
		outer = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
