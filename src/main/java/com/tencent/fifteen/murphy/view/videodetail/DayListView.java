/*
 * Shows a header with a title and a count above a horizontal list of day cells for one CoverInfo.
 * setData binds the header and feeds coverInfo.getPictures() into an EpisodeAdapter created on
 * first use. Each cell shows an episode's day and is highlighted when it matches the episode given
 * to setCurPlayingVideoInfo. That setter only stores the episode, so the highlight changes only
 * when cells are next redrawn. Header clicks reach the OnItemClickListener as DAY_LIST_TITLE with
 * the cover, and cell clicks go to DayListItemClickListener.
 */
package com.tencent.fifteen.murphy.view.videodetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.CoverInfo;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.utils.DateUtils;
import com.tencent.fifteen.publicLib.utils.EmptyChecks;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.view.hlistview.widget.AbsHListView;
import com.tencent.fifteen.publicLib.view.hlistview.widget.HListView;
import com.tencent.fifteen.util.Logger;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class DayListView extends FrameLayout
		implements View.OnClickListener, BindableItem, CurPlayingVideoInfoListener {

	private HListView listView;
	private TextView titleView;
	private TextView countView;
	private ImageView moreImage;
	private View headerLayout;
	private Context context;
	private EpisodeAdapter adapter;
	private CoverInfo coverInfo;
	private EpisodeInfo playingEpisode;
	OnItemClickListener clickAction;

	public DayListView(Context context) {
		this(context, null, 0);
	}

	public DayListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DayListView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.review_detail_with_horlist_item_layout, this);
		headerLayout = findViewById(R.id.item_title);
		titleView = (TextView) itemView.findViewById(R.id.title_name);
		countView = (TextView) itemView.findViewById(R.id.num_text);
		moreImage = (ImageView) itemView.findViewById(R.id.more_image);
		listView = (HListView) itemView.findViewById(R.id.hor_list);
		headerLayout.setOnClickListener(this);
	}

	@Override
	public void setData(Object d) {
		// A non-CoverInfo argument throws ClassCastException, and null skips binding but still
		// requests layout.
		coverInfo = (CoverInfo) d;
		if (null != coverInfo) {
			bindHeader();

			// The adapter is first built here, after initViews, because its constructor reads
			// listView's divider width. On later binds the list is notified here and again by
			// setEpisodes once the new list is set.
			if (null == adapter) {
				adapter = new EpisodeAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			adapter.setEpisodes(coverInfo.getPictures());
		}
		requestLayout();
	}

	@Override
	public void setClickAction(OnItemClickListener action) {
		clickAction = action;
	}

	private void bindHeader() {
		int count = coverInfo.getCount();
		// The title comes from getImageUrl and is hidden when empty; the count is shown only when
		// positive, so zero hides it.
		if (!EmptyChecks.isEmptyString(coverInfo.getImageUrl())) {
			titleView.setText(coverInfo.getImageUrl());
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		if (count > 0) {
			countView.setText(String.valueOf(count));
			countView.setVisibility(View.VISIBLE);
		} else {
			countView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.item_title) {
			// Header clicks are dropped while no click action is set.
			if (clickAction != null) {
				clickAction.onItemClick(EDetailViewType.DAY_LIST_TITLE, v,
						coverInfo);
			}
		}
	}

	@Override
	public void setCurPlayingVideoInfo(EpisodeInfo epi) {
		this.playingEpisode = epi;
	}

	public class EpisodeAdapter extends BaseAdapter {
		final DayListView dayListView = DayListView.this;
		private ArrayList episodes;
		/**
		 * ratio is passed with the margin and divider width to calcImageWidth once in the
		 * constructor, so every cell shares that one itemWidth.
		 */
		private final double ratio = 3;
		private int itemWidth;
		public void setEpisodes(ArrayList episodes) {
			this.episodes = episodes;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return EmptyChecks.isEmptyCollection(episodes) ? 0 : episodes
					.size();
		}

		@Override
		public Object getItem(int position) {
			return getEpisode(position);
		}

		public EpisodeInfo getEpisode(int postion) {
			// Returns null when the list is empty; otherwise the position goes straight to get, so
			// an out-of-range position throws IndexOutOfBoundsException.
			return getCount() == 0 ? null : (EpisodeInfo) episodes.get(postion);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public EpisodeAdapter() {
			itemWidth = DateUtils.calcImageWidth(
		                context.getResources().getDimensionPixelSize(R.dimen.recommend_margin_left),
		                0, listView.getDividerWidth(), ratio);	
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EpisodeInfo epi = getEpisode(position);
			DayViewHolder mHolder = null;
			// For a null episode, convertView is returned unchanged, which may be null.
			if (null != epi) {
				Logger.log("------", "return value = " + epi.getEpisodeId());
				if (null == convertView) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.day_number_layout, null);
					// Only newly inflated cells get these layout params; recycled cells keep the
					// width set at creation.
					convertView.setLayoutParams(new AbsHListView.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
 					mHolder = new DayViewHolder();
					mHolder.dayText = (TextView) convertView
							.findViewById(R.id.day_num);
					mHolder.container = convertView;
 					convertView.setTag(mHolder);
				} else {
					mHolder = (DayViewHolder) convertView.getTag();
				}
				mHolder.dayText.setText(epi.getDay());
				
				// Both branches are needed because recycled cells carry the previous cell's text
				// color and background.
				if (isPlaying(epi)) {
					highlight(mHolder);
				} else {
					unhighlight(mHolder);
				}
				// A new listener is attached on every bind, so a recycled cell reports its current
				// episode rather than an earlier one.
				convertView.setOnClickListener(new DayListItemClickListener(this, epi));
			}
			return convertView;
		}

		private boolean isPlaying(EpisodeInfo epi) {
			// A cell matches only if the playing episode has non-empty cover and episode IDs and
			// both equal the cell's; with no playing episode, nothing is highlighted.
			return playingEpisode != null
					&& !ImageUtils.isEmpty(playingEpisode.getCoverId())
					&& playingEpisode.getCoverId().equals(epi.getCoverId())
					&& !ImageUtils.isEmpty(playingEpisode.getEpisodeId())
					&& playingEpisode.getEpisodeId().equals(
							epi.getEpisodeId());
		}
		
		private void highlight(DayViewHolder holder) {
			if (null != holder) {
				if (holder.dayText != null) {
					holder.dayText.setTextColor(context.getResources().getColor(R.color.red));
				}
				if (null != holder.container) {
					holder.container.setBackgroundResource(R.drawable.daylist_hight_shape);
				}
			}
		}

		private void unhighlight(DayViewHolder holder) {
			if (null != holder) {
				if (holder.dayText != null) {
					holder.dayText.setTextColor(context.getResources().getColor(R.color.color_title));
				}
				if (null != holder.container) {
					holder.container.setBackgroundResource(R.drawable.daylist_shape);
				}
			}
		}

		public class DayViewHolder {
			TextView dayText;
			View container;
		}
	}
}
