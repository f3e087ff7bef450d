/*
 * Shows a share icon dialog and carries out the chosen share. onShareAction builds ShareData from
 * the current ShareInfo, starts the share through ShareManager and registers this object for share
 * results. It also reports a statistics event when a vid is known. Of the result callbacks, only
 * onShareAccepted acts, by asking FreeTicketManager to activate a ticket.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.fifteen.murphy.entity.community.ShareInfo;
import com.tencent.fifteen.publicLib.share.ShareData;
import com.tencent.fifteen.publicLib.share.ShareManager;
import com.tencent.fifteen.publicLib.share.ShareUIData;
import com.tencent.fifteen.publicLib.share.shareui.ShareIconDialog;
import com.tencent.fifteen.publicLib.share.shareui.ShareIconItem;
import com.tencent.fifteen.murphy.model.ticket.FreeTicketManager;
import com.tencent.fifteen.stat.MtaReporter;

import java.util.Properties;

public class ShareController implements ShareManager.ShareListener, ShareIconDialog.ShareActionListener {
	private ShareInfo shareInfo;
	private Activity activity;
	private String vid;

	public ShareController(Activity activity, ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
		this.activity = activity;
	}


	/**
	 * Both values are replaced together; a null or empty vid turns off the statistics report.
	 */
	public void updateShareInfo(ShareInfo shareInfo, String vid) {
		this.shareInfo = shareInfo;
		this.vid = vid;
	}

	public void showShareDialog() {
		ShareIconDialog dialog = new ShareIconDialog(activity);

		// Only the first two icon kinds are made visible.
		dialog.updateIconVisibility(true, true, false, false);
		dialog.setShareActionListener(this);
		dialog.show();
	}

	@Override
	public void onShareAccepted(int shareType, ShareData shareData, ShareUIData shareUIData) {
		FreeTicketManager.getInstance().requestActivateTicket("1");
	}

	@Override
	public void onShareResult(int result, int shareType, ShareData shareData, ShareUIData shareUIData) {

	}

	@Override
	public void onShareCompleted(int shareType, ShareData shareData, ShareUIData shareUIData) {

	}

	@Override
	public void onShareAborted(int shareType, ShareData shareData, ShareUIData shareUIData) {
	}

	@Override
	public boolean onShareAction(int actionType, ShareIconItem item) {
		// Without share info, nothing is shared and false is returned.
		if (shareInfo == null) {
			return false;
		}
		ShareData shareData = new ShareData(shareInfo.getTitle(), shareInfo.getSubtitle(), "",
				shareInfo.getHeader(), shareInfo.getUrl());
		shareData.setFlag(true);
		ShareUIData shareUIData = new ShareUIData(ShareUIData.UIType.ActivityEdit, true, true, true);

		ShareManager.getInstance().share(activity, item.getId(), shareData, shareUIData);
		// The listener is added after share has been called.
		ShareManager.getInstance().addListener(this);
		if (!TextUtils.isEmpty(vid)) {
			Properties props = new Properties();
			props.put("vid", vid);
			// Item ids 104 and 105 get a share_to label; any other id is reported with the vid
			// only.
			if (item.getId() == 104) {
				props.put("share_to", "朋友圈");
			} else if (item.getId() == 105) {
				props.put("share_to", "微信");
			}
			MtaReporter.reportEventWithProps("bo_videoinfo_share", props);
		}
		return true;
	}
}
