/*
 * Static header row placed above the comments of a vote; it only inflates a fixed layout.
 */
package com.tencent.fifteen.murphy.view.Community.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;

public class VoteCommentTitleView extends RelativeLayout implements
		BindableItem {
	private Context context;

	public VoteCommentTitleView(Context context) {
		super(context);
		this.context = context;
		initView();

	}

	public VoteCommentTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.vote_comment_title, this);
	}

	/**
	 * No data is bound; the header content comes entirely from the layout.
	 */
	@Override
	public void setData(Object obj) {
	}

	/**
	 * Click actions are ignored, so this row reports no clicks.
	 */
	@Override
	public void setClickAction(OnItemClickListener clickAction) {


	}

}
