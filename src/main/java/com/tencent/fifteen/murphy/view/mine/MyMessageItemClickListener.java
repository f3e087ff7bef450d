package com.tencent.fifteen.murphy.view.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tencent.fifteen.R;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.activity.PostListDetailActivity;
import com.tencent.fifteen.publicLib.utils.ToastUtil;

import java.util.HashMap;

/**
 * Click handler for one MyMessageItemCell. It reads the cell's item and context at click time.
 */
class MyMessageItemClickListener implements View.OnClickListener {
	final MyMessageItemCell cell;

	MyMessageItemClickListener(MyMessageItemCell cell) {
		this.cell = cell;
	}

	@Override
	public void onClick(View v) {
		// A click before any bind, or after binding null, does nothing.
		if(cell .item != null) {
			// When isDeleted() is true, only a toast shows and no page opens.
			if(cell .item .isDeleted())
			{
				ToastUtil.showToast(cell .context, cell .context.getString(R.string.fancircle_theme_deleted_failed));
			}
			else
			{
				HashMap map = new HashMap();
				String postId = cell .item.getRoot();
				String baseUrl = cell .item.getUrl();
				// getUrl() must be non-null. This case opens the URL directly, with no parameters.
				if(baseUrl .contains("postTimelineReplies") && cell .item .getTipsType() == 4)
				{
					JumpManager.getInstance().openPage(cell .context, baseUrl);
				}
				else
				{
					@SuppressWarnings("unused")
					Intent intent = null;
					intent = new Intent(cell .context, PostListDetailActivity.class);
					map.put("starid", cell .item.getStarId());
					// An empty or "0" postId sends getId() as postid. Otherwise postid is postId and
					// getId() goes as locationid.
					if(TextUtils.isEmpty(postId) || "0".equals(postId)) {
						map.put("postid", cell .item.getId());
					}else{
						map.put("postid", postId);
						map.put("locationid", cell .item.getId());
					}
					JumpManager.getInstance().openPageWithParams(cell .context, baseUrl, map);
				}
			}
		}
		
	}
}
