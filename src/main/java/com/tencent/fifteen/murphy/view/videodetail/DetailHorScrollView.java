/*
 * Shows a header and a horizontal poster list for the episodes of one CoverInfo. setData fills the
 * header and points the adapter at coverInfo.getPictures(). setCurPlayingVideoInfo marks the
 * playing episode, finds its index and schedules a delayed scroll. The adapter reads the outer
 * episodes, currentEpisode and imageFetcher fields directly, so a change to them shows only after
 * notifyDataSetChanged. Header and item clicks are turned into EDetailViewType codes according to
 * the view type given at construction.
 */
package com.tencent.fifteen.murphy.view.videodetail;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.CoverInfo;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;
import com.tencent.fifteen.publicLib.imageUtil.ImageWorker;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.EmptyChecks;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.view.hlistview.widget.AdapterView;
import com.tencent.fifteen.publicLib.view.hlistview.widget.HListView;

import java.util.ArrayList;

public class DetailHorScrollView extends FrameLayout implements View.OnClickListener, BindableItem, CurPlayingVideoInfoListener, AdapterView.OnItemClickListener {
	private HListView horList;
	private HorListAdapter adapter;
	
	private TextView numText;
	private TextView titleText;
	private ImageView moreImage;
	private CoverInfo coverInfo;
	private ArrayList episodes;
	private ImageFetcherActivity activity;
	private EpisodeInfo currentEpisode;
	private ImageFetcher imageFetcher;
	private OnItemClickListener clickAction;
	private View rootView;
	private View itemTitleView;
	
	/**
	 * Set by item clicks and by setCurPlayingVideoInfo. It stays 0 until one of them sets it, and
	 * keeps its old value when no episode id matches.
	 */
	int selectedIndex = 0;
	private EDetailViewType viewType;
	
	public DetailHorScrollView(ImageFetcherActivity activity, EDetailViewType viewType){
		super(activity);
		this.setDetailViewType(viewType);
		this.activity = activity;
		initViews();
	}
	
	private void initViews(){
   	   rootView=LayoutInflater.from(activity).inflate(R.layout.review_detail_with_horlist_item_layout, this);
   	   itemTitleView = rootView.findViewById(R.id.item_title);
	   this.titleText = (TextView) rootView.findViewById(R.id.title_name);
	   this.numText = (TextView) rootView.findViewById(R.id.num_text);
	   this.moreImage = (ImageView) rootView.findViewById(R.id.more_image);
	   this.horList = (HListView) rootView.findViewById(R.id.hor_list);
	   this.horList.setOnItemClickListener(this);
	}
	
	/**
	 * This acts only when index is below episodes.size(); the adapter is set again before the list
	 * selects the index.
	 */
	final void setSelection(int index){
		if(this.horList != null && this.episodes != null &&
				this.episodes.size() > index){
			horList.setAdapter(adapter);
			horList.setSelection(index);
		}
   }
	
	@Override
	public void setData(Object data) {
		this.coverInfo = (CoverInfo)data;
		// A null data leaves the previous episodes and header in place.
		if(this.coverInfo != null){
			bindCoverInfo();
			this.episodes = coverInfo.getPictures();
			if(this.adapter == null){
				// The adapter is created on the first non-null setData. Its constructor reads
				// horList's divider width, so initViews must already have run.
				this.adapter = new HorListAdapter();
				this.horList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}else{
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private void bindCoverInfo(){
		// The header title text is taken from coverInfo.getImageUrl(), and the view hides it when
		// it is empty.
		String title = this.coverInfo.getImageUrl();
		int count = this.coverInfo.getCount();
		if(!EmptyChecks.isEmptyString(title)){
			this.titleText.setText(title);
			this.titleText.setVisibility(View.VISIBLE);
		}else{
			this.titleText.setVisibility(View.GONE);
		}
		
		// A count of zero or less hides the number.
		if(count > 0){
			this.numText.setText(String.valueOf(count));
			this.numText.setVisibility(View.VISIBLE);
		}else{
			this.numText.setVisibility(View.GONE);
		}
		
		// The header becomes clickable only after the first successful bind.
		itemTitleView.setOnClickListener(this);
	}

	public class HorListAdapter extends BaseAdapter{
		private ImageWorker.LoadOptions imageSize;
		
		@Override
		public Object getItem(int position) {
			return getEpisodeAt(position);
		}
		
		public HorListAdapter(){
			initImageSize();
		}
		
		private void initImageSize(){
			// Sizes every poster once, when the adapter is built. The sum subtracts one divider
			// less than ceil(2.7), that is two dividers, from the usable width.
			imageSize = new ImageWorker.LoadOptions();
			// about 2.7 posters fit across the screen, each in 16:9
			int width = (int) (((double) DeviceInfoUtils.getScreenLongSide() - activity.getResources().getDimensionPixelSize(R.dimen.recommend_margin_left) - 0 - (Math.ceil(2.7f) - 1) * horList.getDividerWidth()) / 2.7f) ;
			int height = width * 9 / 16;
			imageSize.reqWidth = width;
			imageSize.reqHeight = height;
		}

		@Override
		public int getCount() {
			// A null or empty list counts as zero items.
			return EmptyChecks.isEmptyCollection(episodes) ? 0 : episodes.size();
		}
		
		public EpisodeInfo getEpisodeAt(int position){
			// This returns null only when the list is empty; otherwise the position indexes the
			// list directly.
			return this.getCount() == 0 ? null : (EpisodeInfo)episodes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PosterHolder holder;
			final EpisodeInfo episode = getEpisodeAt(position);
			
			// A null episode happens only with an empty list, and then convertView is returned
			// unchanged.
			if(episode != null){
				if (convertView == null) {
					holder = new PosterHolder();
					convertView = LayoutInflater.from(activity)
							.inflate(R.layout.review_detail_hor_list_item_layout, null);
					holder.posterImage = (ImageView) convertView.findViewById(
							R.id.poster_image);
					holder.titleView = (TextView) convertView
							.findViewById(R.id.title);
					convertView.setTag(holder);
				} else {
					holder = (PosterHolder) convertView.getTag();
				}
				
				// The adapter uses the fetcher given to setImageFetcher when there is one;
				// otherwise it takes the activity's fetcher on first use.
				if(imageFetcher == null){
					imageFetcher = activity.getImageFetcher();
				}
				
				// Each recycled poster and title is forced to the computed size, so every cell has
				// the same width.
				LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) holder.posterImage.getLayoutParams();
				imageParams.height = imageSize.reqHeight;
				imageParams.width = imageSize.reqWidth;
				holder.posterImage.setLayoutParams(imageParams);
				
				// The poster URL is taken from episode.getDuration(), and the caption text below
				// comes from getThumbUrl().
				imageFetcher.loadImage(episode.getDuration(), holder.posterImage,
						imageSize);
				
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.titleView.getLayoutParams();
				params.width = imageSize.reqWidth;
				holder.titleView.setLayoutParams(params);
				holder.titleView.setText(episode.getThumbUrl());
				
				// The colour is set on both branches, so a recycled cell never keeps the highlight
				// from an earlier episode.
				if(isCurrentEpisode(episode)){
					highlightTitle(holder);
				}else{
					dimTitle(holder);
				}
			}
			
			return convertView;
		}
		
		private boolean isCurrentEpisode(EpisodeInfo episode){
			// An episode matches only when both the title and the episode id are non-empty on the
			// current episode and equal on both sides.
			return currentEpisode != null && !ImageUtils.isEmpty(currentEpisode.getTitle()) &&
					currentEpisode.getTitle().equals(episode.getTitle()) &&
					!ImageUtils.isEmpty(currentEpisode.getEpisodeId()) &&
					currentEpisode.getEpisodeId().equals(episode.getEpisodeId());
		}

		private void highlightTitle(PosterHolder holder) {
			if(holder != null && holder.titleView != null){
				holder.titleView.setTextColor(activity.getResources()
						.getColor(R.color.color_title));
			}
		}
		
		private void dimTitle(PosterHolder holder){
			if(holder != null && holder.titleView != null){
				holder.titleView.setTextColor(activity.getResources()
						.getColor(R.color.color_subtitle));
			}
		}

		public class PosterHolder {
			public ImageView posterImage;
			public TextView titleView;
		}
	}

	@Override
	public void onClick(View v) {
		if(clickAction != null){
			// A header click maps the list type to its title type; any other type, null included,
			// reports DAY_LIST_TITLE.
			if(viewType == EDetailViewType.FLOWER_VIDEO_LIST) {
				clickAction.onItemClick(EDetailViewType.FLOWER_VIDEO_LIST_TITLE, v, coverInfo);
			} else if(viewType == EDetailViewType.WEEK_PLAN_LIST) {
				clickAction.onItemClick(EDetailViewType.WEEK_PLAN_LIST_TITLE, v, coverInfo);
			} else {
				clickAction.onItemClick(EDetailViewType.DAY_LIST_TITLE, v, coverInfo);
			}
		}
	}
	
	public void setImageFetcher(ImageFetcher imageFetcher){
		this.imageFetcher = imageFetcher;
	}

	public EDetailViewType getDetailViewType() {
		return viewType;
	}

	private void setDetailViewType(EDetailViewType viewType) {
		this.viewType = viewType;
	}
	
	@Override
	public void setCurPlayingVideoInfo(EpisodeInfo episode) {
		// set current playing episode
		this.currentEpisode = episode;
		
		// adjust selection
		ArrayList list = this.coverInfo.getPictures();
		if(list != null && this.currentEpisode != null){
			for(int i = 0; i < list.size(); i ++){
				EpisodeInfo tempEpisode = (EpisodeInfo) list.get(i);
				// The first episode whose id matches gives the index.
				if(this.currentEpisode != null && this.currentEpisode.getEpisodeId().equals(tempEpisode.getEpisodeId())){
					selectedIndex = i;
					break;
				}
			}
		}
		
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		
		Log.d("0000", selectedIndex + "    setData ");
		// The scroll is posted with a 500 ms delay as a ScrollToSelectionTask that holds this
		// view.
		horList.postDelayed(new ScrollToSelectionTask(this), 500);
	}
	
	@Override
	public void setClickAction(OnItemClickListener clickAction){
		this.clickAction = clickAction;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int index,
			long id) {
		// This makes the clicked episode current, so isCurrentEpisode highlights it when the list
		// redraws.
		selectedIndex = index;
		horList.setSelection(index);
		adapter.notifyDataSetChanged();
		EpisodeInfo episodeInfo = this.adapter.getEpisodeAt(index);
		
		this.currentEpisode = episodeInfo;
		// Unlike a header click, an item click is reported only when a view type is set. FLOWER
		// and WEEK lists report their own item type, and any other list reports DAY_LIST_ITEM.
		if(clickAction != null && this.getDetailViewType() != null){
			if(viewType == EDetailViewType.FLOWER_VIDEO_LIST) {
				clickAction.onItemClick(EDetailViewType.FLOWER_VIDEO_LIST_ITEM, view, episodeInfo);
			} else if(viewType == EDetailViewType.WEEK_PLAN_LIST) {
				clickAction.onItemClick(EDetailViewType.WEEK_PLAN_LIST_ITEM, view, episodeInfo);
			} else {
				clickAction.onItemClick(EDetailViewType.DAY_LIST_ITEM, view, episodeInfo);
			}
		}
		
		
	}
	
	
}
