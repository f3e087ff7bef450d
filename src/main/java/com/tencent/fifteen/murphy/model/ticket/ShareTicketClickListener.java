/*
 * Click handler for the share tips view in showBuyTicketDialog. It checks for a non-guest login,
 * then for isWeChatSupported; when either check fails it shows a long toast and leaves the dialog
 * open, and only when both pass does it cancel the dialog and open a share dialog.
 */
package com.tencent.fifteen.murphy.model.ticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.controller.player.ShareController;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.share.ShareManager;

class ShareTicketClickListener implements View.OnClickListener
{
	final FreeTicketManager outer;
	private final AlertDialog dialog;

	ShareTicketClickListener(FreeTicketManager manager, AlertDialog alertdialog)
	{
		outer = manager;
		dialog = alertdialog;
	}

	@Override
	public void onClick(View v)
	{
		if (!LoginManager.getInstance().isLoggedInNonGuest())
		{
			Toast.makeText(outer.context, R.string.please_login, Toast.LENGTH_LONG).show();
		}
		else if (!ShareManager.getInstance().isWeChatSupported())
		{

			Toast.makeText(outer.context, R.string.please_install_weixin, Toast.LENGTH_LONG).show();
		}
		else
		{
			dialog.cancel();
			outer.playerController = null;
			// The cast requires the context given to checkAndPlay to be an Activity; the new
			// controller replaces any earlier one in playerController.
			outer.playerController = new ShareController((Activity) outer.context, outer.pageEntity.getShare());
			outer.playerController.showShareDialog();
		}
	}
}
