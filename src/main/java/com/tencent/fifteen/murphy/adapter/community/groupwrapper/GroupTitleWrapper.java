/*
 * Section header row for the community list: setData shows the title and, for visible sections, a
 * more label whose count and background image come from the item. The background is fetched
 * through MilkBottleRepository and cached in moreBackground by GroupTitleImageCallback.
 * lastImageUrl records which URL that cache belongs to, so rebinding with the same subtitle reuses
 * the drawable without another load. The whole row is clickable, but only resident-type items
 * react.
 */
package com.tencent.fifteen.murphy.adapter.community.groupwrapper;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.HomeActivity;
import com.tencent.fifteen.murphy.activity.PopularityCheerActivity;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.controller.CommunityController;
import com.tencent.fifteen.murphy.fragment.CommunityFragment;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.Community.ECommunityViewType;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.helper.MilkBottleManager;
import com.tencent.fifteen.murphy.helper.MilkBottleRepository;
import com.tencent.fifteen.stat.MtaReporter;

import java.util.Properties;

public class GroupTitleWrapper extends RelativeLayout implements View.OnClickListener, BindableItem {

    private View rootView;
    private ImageFetcherActivity activity;
    private TextView titleView;
    TextView moreView;
    private View divider;
    private CommunityController.CommunityItem viewData;

    /**
     * Subtitle URL of the last requested background; each bind compares against it to decide
     * whether moreBackground can be reused.
     */
    private String lastImageUrl;
    Drawable moreBackground;

    public GroupTitleWrapper(ImageFetcherActivity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    public void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.group_title_wrapper, this);
        titleView = (TextView) rootView.findViewById(R.id.group_title);
        moreView = (TextView) rootView.findViewById(R.id.group_more);
        divider = rootView.findViewById(R.id.group_title_line);
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping before any data is bound does nothing.
        if (viewData != null) {
            ECommunityViewType type = viewData.viewType;
            switch (type) {
                case RESIDENT_VIEW:
                    Intent intent = new Intent(activity, PopularityCheerActivity.class);
                    activity.startActivity(intent);
                    // Reports the open to MTA with scene=top as its source.
                    Properties props = new Properties();
                    props.put("scene", "top");
                    MtaReporter.reportEventWithProps("bo_fs_milklist", props);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void setData(Object data) {
        if (data != null) {
            viewData = (CommunityController.CommunityItem) data;
            titleView.setText(viewData.title);
            // The divider is hidden on every bind and only shown again for the comments section,
            // so a recycled view cannot keep it.
            divider.setVisibility(View.GONE);
            if (viewData.visible) {
                boolean show = viewData.visible;
                // The hosting activity must be a HomeActivity whose current fragment is a
                // CommunityFragment, or the cast throws; with no current fragment, show stays
                // true.
                CommunityFragment fragment = (CommunityFragment) ((HomeActivity) activity).getCurrentFragment();
                if (fragment != null) {
                    show = fragment.hasMoreData() ? true : false;
                }

                // A negative count leaves the count text untouched.
                if (viewData.count >= 0) {
                    MilkBottleManager.showCount(moreView, viewData.count, true);
                }

                // Reuse needs both the same URL and a loaded drawable; while the first load for a
                // URL is still pending, moreBackground can be null and the request is issued
                // again.
                if (TextUtils.equals(lastImageUrl, viewData.subtitle) && moreBackground != null) {
                    // 优化图片背景仅加载一次
                    if (show) {
                        moreView.setVisibility(View.VISIBLE);
                    } else {
                        moreView.setVisibility(View.GONE);
                    }
                    try {
                        moreView.setBackgroundDrawable(moreBackground);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The URL is recorded before the load finishes, so the cached drawable
                    // delivered by the callback is matched against this URL on the next bind.
                    lastImageUrl = viewData.subtitle;
                    if (!TextUtils.isEmpty(viewData.subtitle)) {
                        MilkBottleRepository.getInstance().loadImage(viewData.subtitle, activity, new GroupTitleImageCallback(this));

                    } else {
                        // An empty subtitle clears both the cache and the current background.
                        moreBackground = null;
                        moreView.setBackgroundDrawable(null);
                    }
                    if (show) {
                        moreView.setVisibility(View.VISIBLE);
                    } else {
                        moreView.setVisibility(View.GONE);
                    }
                }
            } else {
                moreView.setVisibility(View.GONE);
                // Comparison with the localized comments title string decides whether a header
                // without the more label gets the divider.
                if (viewData.title.equals(activity.getString(R.string.circle_comments_title))) {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setClickAction(OnItemClickListener listener) {

    }
}
