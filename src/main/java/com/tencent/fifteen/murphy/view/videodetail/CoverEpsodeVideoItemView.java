/*
 * Shows one episode as a poster with a caption. setData takes an EpisodeInfo, sets the caption
 * from getThumbUrl, and loads the poster from getDuration through the activity's ImageFetcher.
 * Item clicks are not wired up, so setClickAction does nothing.
 */
package com.tencent.fifteen.murphy.view.videodetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;
import com.tencent.fifteen.publicLib.imageUtil.ImageWorker;

public class CoverEpsodeVideoItemView extends FrameLayout implements BindableItem {

	private ImageView posterView;
	private TextView titleView;
	private EpisodeInfo episode;
	private ImageFetcherActivity activity;
	private ImageFetcher imageFetcher;
	
	public CoverEpsodeVideoItemView(ImageFetcherActivity activity) {
		super(activity);
		this.activity = activity;
		initViews();
	}
	
	private void initViews() {
		View itemView = LayoutInflater.from(activity)
				.inflate(R.layout.cover_epsode_video_item, this);
		posterView = (ImageView) itemView.findViewById(R.id.video_poster);
		titleView = (TextView) itemView.findViewById(R.id.describe_content);
		imageFetcher = this.activity.getImageFetcher();
	}
	
	@Override
	public void setData(Object d) {
		// A null argument leaves the previous episode on screen, and a non-EpisodeInfo argument
		// throws ClassCastException.
		if (null != d) {
			episode = (EpisodeInfo) d;
			titleView.setText(episode.getThumbUrl());
			// The load requests a 50 by 20 image, skips the file source, and shows no default
			// placeholder while loading.
			ImageWorker.LoadOptions loadOptions = new ImageWorker.LoadOptions();
			loadOptions.reqWidth = 50;
			loadOptions.reqHeight = 20;
			loadOptions.useFileSource = false;
			loadOptions.useDefaultPlaceholder = false;
			imageFetcher.loadImage(episode.getDuration(), posterView, loadOptions);
		}
	}

	@Override
	@Deprecated
	public void setClickAction(OnItemClickListener action) {
	}
}
