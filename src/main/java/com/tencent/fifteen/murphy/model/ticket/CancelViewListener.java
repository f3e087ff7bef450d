/*
 * Click handler for the cancel view in the showBuyTicketDialog dialog; cancel() also dismisses the
 * dialog, which runs PurchaseDismissListener and releases buyDialogCount.
 */
package com.tencent.fifteen.murphy.model.ticket;

import android.app.AlertDialog;
import android.view.View;

class CancelViewListener implements View.OnClickListener
{
	final FreeTicketManager outer;
	private final AlertDialog dialog;

	CancelViewListener(FreeTicketManager manager, AlertDialog alertdialog)
	{
		outer = manager;
		dialog = alertdialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.cancel();
	}
}
