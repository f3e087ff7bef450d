/*
 * Shows a horizontal list of stars under a title, with a milk bottle count view on top. setData
 * passes the list to StarAdapter and refreshes the count from the MilkBottleManager singleton. On
 * the first setData where the manager's info has a link URL, it asks MilkBottleRepository to load
 * that image with a StarInfoBackgroundCallback. As a MilkBottleListener, it redraws the count from
 * each info it receives.
 */
package com.tencent.fifteen.murphy.view.videodetail;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.MilkBottleInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.Community.StarAdapter;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.helper.MilkBottleManager;
import com.tencent.fifteen.murphy.helper.MilkBottleRepository;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;
import com.tencent.fifteen.publicLib.view.hlistview.widget.HListView;

import java.util.ArrayList;

public class StarInfoListView extends FrameLayout implements MilkBottleManager.MilkBottleListener, BindableItem {
	private HListView horList;
	private ArrayList starList;
	private StarAdapter adapter;
	private TextView titleText;
	private View rootView;
	/**
	 * Set once the repository image load has been started, so the load is not started again.
	 */
	private boolean loaded = false;
	
	private ImageFetcherActivity activity;
	private ImageFetcher imageFetcher;
	OnItemClickListener clickAction;

    TextView milkBottleView;
	
	public StarInfoListView(ImageFetcherActivity activity) {
        this(activity, null);
	}

    public StarInfoListView(ImageFetcherActivity activity, AttributeSet attr) {
        super(activity, attr);
        this.activity = activity;
        // The adapter is built with the activity's fetcher, so a later setImageFetcher changes
        // only this field and not the adapter.
        this.imageFetcher = activity.getImageFetcher();
        initViews();
	}
	
	private void initViews(){
		try {
			rootView = LayoutInflater.from(activity)
					.inflate(R.layout.star_info_list_layout, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.horList = (HListView) findViewById(R.id.star_info_horlist);
		this.titleText = (TextView) findViewById(R.id.title_name);

        milkBottleView = (TextView)findViewById(R.id.milk_bottle_top);
        // Taps on the bottle view go to a StarInfoTitleClickListener that holds this view.
        milkBottleView.setOnClickListener(new StarInfoTitleClickListener(this));
		
		if(adapter == null){
			adapter = new StarAdapter(this.activity, activity.getImageFetcher());
		}
		
		this.horList.setAdapter(adapter);
	}
	
	public TextView getMilkView() {
        return milkBottleView;
    }
	
	@Override
	public void setData(Object data) {
		// The data must be an ArrayList or null, since it is cast without a check.
		this.starList = (ArrayList)data;
		
		this.adapter.setStars(this.starList);

        milkBottleView.setVisibility(View.VISIBLE);
        // The last argument to showCount is true here, while onMilkBottleChanged passes false.
        MilkBottleManager.showCount(milkBottleView, MilkBottleManager.getInstance().getInfo().getBottleCount(), true);
        if (MilkBottleManager.getInstance().getInfo().getBottleCount() >= 0) {
            milkBottleView.setVisibility(View.VISIBLE);
        }
        // The repository load runs only on the first setData for this view that has a bottle
        // picture (the video page's bottle info has none). Later calls only refresh the list and the count.
        if (!loaded && !TextUtils.isEmpty(MilkBottleManager.getInstance().getInfo().getLinkUrl())) {
            loaded = true;
            MilkBottleRepository.getInstance().loadImage(MilkBottleManager.getInstance().getInfo().getLinkUrl(), activity, new StarInfoBackgroundCallback(this));
        }
	}

	@Override
	public void setClickAction(OnItemClickListener itemClick) {
		this.clickAction = itemClick;
	}
	
	public void setImageFetcher(ImageFetcher imageFetcher){
		this.imageFetcher = imageFetcher;
	}

	@Override
	public void onMilkBottleChanged(MilkBottleInfo info) {
		// This reads the count from the info passed in rather than from the singleton.
		MilkBottleManager.showCount(milkBottleView, info.getBottleCount(), false);
	}
}
