/*
 * Shows the community feed: a title bar, a header view, an expandable list with pull-to-refresh
 * footer loading, and a bottom milk-bottle widget. onCreateView inflates and wires the views and
 * then creates a CommunityController that loads data and calls back into bindCommunityData and
 * showLoadResult. The fragment registers with the MilkBottleManager singleton so bottle changes
 * update the adapter's checked index. Results from the post-writing screen (request 1) and from
 * request 2 are merged into the controller or the adapter's items.
 */
package com.tencent.fifteen.murphy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.CircleWriteMsgActivity;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.adapter.community.CommunityExpandableAdapter;
import com.tencent.fifteen.murphy.helper.MilkBottleManager;
import com.tencent.fifteen.murphy.helper.WeatherIconResolver;
import com.tencent.fifteen.murphy.controller.CommunityController;
import com.tencent.fifteen.murphy.entity.MilkBottleInfo;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.community.CommunityListData;
import com.tencent.fifteen.murphy.view.Community.CommunityHeaderView;
import com.tencent.fifteen.murphy.view.Community.CommunityViewFactory;
import com.tencent.fifteen.murphy.view.Community.ECommunityViewType;
import com.tencent.fifteen.murphy.view.RotateImageView;
import com.tencent.fifteen.publicLib.Login.LoginListener;
import com.tencent.fifteen.publicLib.network.NetworkStatus;
import com.tencent.fifteen.publicLib.utils.CountFormatter;
import com.tencent.fifteen.publicLib.utils.DisplayUtils;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.ToastUtil;
import com.tencent.fifteen.publicLib.view.CommonTipsView;
import com.tencent.fifteen.publicLib.view.PullToRefreshBase;
import com.tencent.fifteen.publicLib.view.ScalePullToRefreshExpandableListView;
import com.tencent.fifteen.publicLib.view.ScaleableExpandableListView;
import com.tencent.fifteen.stat.MtaReporter;

import java.util.ArrayList;
import java.util.Iterator;

public class CommunityFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnGroupClickListener, MilkBottleManager.MilkBottleListener, PullToRefreshBase.OnRefreshListener, ScaleableExpandableListView.OnScaleOverListener, ScaleableExpandableListView.OnShowLoadingListener
{
    // 顶部标题
    private TextView titleView;
    private RelativeLayout contentView;
    private ImageView titleBgView;
    private ImageView writeButton;
    private RelativeLayout titleFloatView;
    private ImageView weatherIcon;
    RelativeLayout rootView;
    /**
     * Turns the number from bindCommunityData into a weather icon resource. It is created in
     * onCreateView before any data is bound.
     */
    private WeatherIconResolver iconMapper;


    // 加载状态
    protected CommonTipsView tipsView = null;

    /**
     * Last post returned from the write screen. It is kept even when that result was not
     * RESULT_OK.
     */
    private PostInfo lastPost;

    // message list
    ScalePullToRefreshExpandableListView pullToRefreshList;

    ScaleableExpandableListView expandableListView;
    CommunityExpandableAdapter adapter;
    private CommunityHeaderView headerView;

    CommunityController controller;
    /**
     * Posts the delayed hide-loading and refresh runnables on the thread that creates the
     * fragment.
     */
    Handler handler = new Handler();
    private View fragmentView;
    private boolean loaded = false;
    LoginListener loginListener = new CommunityLoginListener(this);
    // 底部奶瓶
    private FrameLayout bottomMilkLayout;
    private ImageView bottomMilkBottle;
    private TextView bottomMilkCount;
    /**
     * Loaded lazily on the first showLoadResult and reused after that.
     */
    Animation loadingAnimation;
    /**
     * Stays hidden until the list is pulled down at the top; onPullDistance shows and rotates it,
     * and onShowLoading hides it again.
     */
    RotateImageView loadingView;

    public CommunityFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before any views exist, so the callbacks must handle a null
        // adapter.
        MilkBottleManager.getInstance().addListener(this);
    }

    @Override
    public void onFragmentShow()
    {
        // controller is null until onCreateView runs; if the fragment is shown before that, only
        // the event is reported.
        if (null != controller)
        {
            controller.updateHeader();
            controller.refreshPosts();
            loaded = true;
        }
        MtaReporter.reportEvent("bo_fs_show");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views must be found and wired before the controller is made: pullToRefreshList and
        // adapter are used right after, and bindBottomMilkClick needs initBottomMilk to have set
        // bottomMilkLayout.
        fragmentView = inflater.inflate(R.layout.community_layout, container, false);
        iconMapper = new WeatherIconResolver(getActivity());
        initViews();
        initBottomMilk();
        bindBottomMilkClick();
        controller = new CommunityController(this);
        pullToRefreshList.setOnScrollListener(controller.getScrollListener());
        adapter.setClickAction(controller);
        // Starts the first load; the results come back through bindCommunityData and
        // showLoadResult.
        controller.refresh();
        return fragmentView;
    }

    /**
     * Fills the header, title background and weather icon from the loaded page data. null data is
     * ignored.
     */
    public void bindCommunityData(CommunityListData data)
    {
        if (null != data)
        {
            headerView.setHeaderData(data);
            // The title value is used as an image URL for the title background and is loaded only
            // when not empty.
            if (!CountFormatter.isEmptyOrNull(data.getTitle()))
            {
                ImageLoader.getInstance().displayImage(data.getTitle(), titleBgView, ImageUtils.getDisplayOptions());
            }
            // The weather icon is chosen from the page-size value with a second argument of 2.
            weatherIcon.setImageResource(iconMapper.getIconRes(data.getPageSize(), 2));
        }
    }

    /**
     * Applies the result of a load. It plays the loading animation and hides it after 500 ms. On
     * errorCode 0 with items it updates the bottle image and the adapter groups, may clear the
     * checked bottle and expands the first two groups. On an error it shows a full error view or a
     * toast. Both paths stop the tips loading state and post a refresh after 500 ms. Any exception
     * is caught and printed.
     */
    public void showLoadResult(final ArrayList items, final ArrayList headlines, final boolean hasMore, final int errorCode, boolean lazy, final boolean resetBottleIndex)
    {
        try
        {
            if (null == loadingAnimation)
            {
                loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_animation);
            }

            loadingView.startAnimation(loadingAnimation);
            handler.postDelayed(new CommunityHideLoadingRunnable(this), 500l);
            // errorCode 0 with an empty item list changes no list content; only the loading state
            // is cleared below.
            if (errorCode == 0)
            {
                if (!ImageUtils.isEmpty(items))
                {
                    // Uses the bottle image URL from the manager if it has one; otherwise it uses
                    // the built-in drawable.
                    String url = MilkBottleManager.getInstance().getInfo().getLinkUrl();
                    if (!TextUtils.isEmpty(url))
                    {
                        ImageLoader.getInstance().displayImage(url, bottomMilkBottle);
                    } else
                    {
                        bottomMilkBottle.setImageResource(R.drawable.ic_bottom_milk_bottle);
                    }

                    adapter.updateGroups(items, headlines);
                    if (resetBottleIndex)
                    {
                        // index counts every item, not only group titles, so only an item at
                        // position 0 can reset the check. For example, if the first item is a
                        // GROUP_TITLE with count 3 and the manager holds 5, the checked index
                        // becomes -1; with count 5 it stays as it is.
                        Iterator iterator = items.iterator();
                        int index = 0;
                        while (iterator.hasNext())
                        {
                            CommunityViewFactory.CommunityViewItem item = (CommunityViewFactory.CommunityViewItem) iterator.next();
                            if (item.viewType == ECommunityViewType.GROUP_TITLE)
                            {
                                CommunityController.CommunityItem communityItem = (CommunityController.CommunityItem) item.data;
                                int count = communityItem.count;
                                if (index < 1 && null != adapter && count != MilkBottleManager.getInstance().getInfo().getBottleCount())
                                {
                                    adapter.setCheckedIndex(-1);
                                }
                            }
                            index++;
                        }
                    }
                    expandableListView.expandGroup(0);
                    expandableListView.expandGroup(1);
                    tipsView.setLoading(false);
                }
            } else
            {
                // A full error view is shown only when group 0 has no children and the network is
                // down. Otherwise any errorCode except 300 shows a toast, and 300 fails silently.
                if (null != adapter && 0 == adapter.getChildrenCount(0) && !NetworkStatus.isNetworkAvailable())
                {
                    tipsView.showError(R.string.network_error_tips);
                } else if (errorCode != 300)
                {
                    ToastUtil.showResToastQuietly(getActivity(), R.string.network_error_tips);
                }
                // The footer is always told a refresh finished with data, which ends its loading
                // state after a failure.
                setRefreshComplete(true);
            }
            tipsView.setLoading(false);
            handler.postDelayed(new CommunityRefreshRunnable(this), 500L);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Passes hasData with a fixed second argument of 0 to the footer; it does nothing before the
     * list exists.
     */
    public void setRefreshComplete(final boolean hasData)
    {
        if (pullToRefreshList != null)
        {
            pullToRefreshList.onFooterRefreshComplete(hasData, 0);
        }
    }

    /**
     * Asks the controller's consumeBack; it returns true before the controller exists.
     */
    public boolean hasMoreData()
    {
        if (null != controller)
        {
            return controller.consumeBack();
        }
        return true;
    }

    /**
     * Finds and wires the views. initTipsView runs first so the tips view is loading before the
     * list appears. The adapter and header cast the host activity to ImageFetcherActivity, so the
     * fragment must be hosted by one.
     */
    protected void initViews()
    {
        initTipsView();
        rootView = (RelativeLayout) fragmentView.findViewById(R.id.root_view);
        titleFloatView = (RelativeLayout) fragmentView.findViewById(R.id.title_float_view);
        titleBgView = (ImageView) fragmentView.findViewById(R.id.title_bg_view);
        titleView = (TextView) fragmentView.findViewById(R.id.titleView);
        titleView.setOnClickListener(new CommunityRefreshClickListener(this));

        writeButton = (ImageView) fragmentView.findViewById(R.id.write_button);
        writeButton.setOnClickListener(this);

        weatherIcon = (ImageView) fragmentView.findViewById(R.id.weather_icon);

        pullToRefreshList = (ScalePullToRefreshExpandableListView) fragmentView
                .findViewById(R.id.community_list_view);

        expandableListView = (ScaleableExpandableListView) pullToRefreshList
                .getRefreshableView();

        pullToRefreshList.setOnRefreshListener(this);
        tipsView = (CommonTipsView) fragmentView.findViewById(R.id.tip_view);
        adapter = new CommunityExpandableAdapter((ImageFetcherActivity) getActivity());
        headerView = new CommunityHeaderView((ImageFetcherActivity) getActivity());
        contentView = (RelativeLayout) fragmentView.findViewById(R.id.community_content_view);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // The header is 150 + 40 = 190 dp, converted to pixels for the current screen.
        params.height = DisplayUtils.dipToPx(getActivity(), (float) (150 + 40));
        headerView.setLayoutParams(params);
        // The header is added before setAdapter because older Android versions reject
        // addHeaderView after an adapter is set.
        expandableListView.addHeaderView(headerView);
        expandableListView.setScaleFactor(3);
        expandableListView.setOnScaleOverListener(this);
        expandableListView.setOnShowLoadingListener(this);
        expandableListView.setAdapter(adapter);
        // Together with onGroupClick returning true, this keeps groups from collapsing when a
        // group row is tapped.
        expandableListView.setOnGroupClickListener(this);
        fragmentView.findViewById(R.id.title_content_view).setOnClickListener(this);
        loadingView = (RotateImageView) fragmentView.findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);
    }

    private void initBottomMilk()
    {
        bottomMilkLayout = (FrameLayout) fragmentView.findViewById(R.id.bottom_milk_layout);
        bottomMilkBottle = (ImageView) fragmentView.findViewById(R.id.bottom_milk_bottle);
        bottomMilkCount = (TextView) fragmentView.findViewById(R.id.bottom_milk_count_textview);
    }

    private void bindBottomMilkClick()
    {
        bottomMilkLayout.setOnClickListener(new CommunityMilkListClickListener(this));
    }

    public TextView getBottomMilkCountView()
    {
        return bottomMilkCount;
    }

    private void initTipsView()
    {
        tipsView = (CommonTipsView) fragmentView.findViewById(R.id.tip_view);
        // Starts in the loading state; showLoadResult clears it.
        tipsView.setLoading(true);
        tipsView.setOnClickListener(new CommunityMilkClickListener(this));
    }

    @Override
    public void handleBackPress()
    {

    }

    @Override
    public void onFooterRefresh()
    {
        controller.loadMoreCircles();
        MtaReporter.reportEvent("bo_fs_more");
    }

    @Override
    public void onScaleOver()
    {
        // Stops the controller once the scale gesture ends.
        controller.onStop();
    }

    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
    {
        // Returning true marks the click as handled, so ExpandableListView skips its default
        // expand or collapse.
        return true;
    }

    public FrameLayout getBottomMilkLayout()
    {
        return this.bottomMilkLayout;
    }

    public RelativeLayout getContentView()
    {
        return contentView;
    }

    public ImageView getTitleBgView()
    {
        return titleBgView;
    }

    public RelativeLayout getTitleFloatView()
    {
        return titleFloatView;
    }

    public ScaleableExpandableListView getExpandableListView()
    {
        return expandableListView;
    }

    public CommunityHeaderView getHeaderView()
    {
        return headerView;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.write_button:
                // The write screen opens only when checkCanDeliver returns false and the header
                // has data. The header's share URL is passed as "fancircle_starid". Request code 1
                // is handled in onActivityResult.
                if (!controller.checkCanDeliver() && null != headerView.getHeaderData())
                {
                    Intent intent = new Intent(getActivity(), CircleWriteMsgActivity.class);
                    intent.putExtra("fancircle_starid", headerView.getHeaderData().getShareUrl());
                    startActivityForResult(intent, 1);
                    MtaReporter.reportEvent("bo_fs_publish");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 1:
                if (data != null)
                {
                    // The returned post is stored even when the result was cancelled. It is added
                    // as a hot topic only on RESULT_OK and when not null.
                    lastPost = data.getParcelableExtra("circle_postinfo");
                    if (resultCode == Activity.RESULT_OK && lastPost != null)
                    {
                        controller.addHotTopic(lastPost);
                    }
                }
                break;
            case 2:
                // Copies the returned praise and view counts onto the related item with the same
                // rootId.
                if (data != null && resultCode == Activity.RESULT_OK)
                {
                    PostInfo postInfo = data.getParcelableExtra("circle_postinfo");
                    if (null != postInfo && null != adapter)
                    {
                        ArrayList items = adapter.getRelatedItems();
                        if (!ImageUtils.isEmpty(items) && null != postInfo)
                        {
                            String rootId = postInfo.getRootId();
                            if (!TextUtils.isEmpty(rootId))
                            {
                                for (CommunityViewFactory.CommunityViewItem item : (ArrayList<CommunityViewFactory.CommunityViewItem>) items)
                                {
                                    if (null != item.data && item.data instanceof PostInfo)
                                    {
                                        PostInfo originPostInfo = (PostInfo) item.data;
                                        // Only the first match is updated; the break stops the
                                        // search. For example, returned rootId "a" with 12 praises
                                        // updates only the first related post whose rootId is "a".
                                        if (!TextUtils.isEmpty(originPostInfo.getRootId()) && rootId.equals(originPostInfo.getRootId()))
                                        {
                                            originPostInfo.setPraiseCount(postInfo.getPraiseCount());
                                            originPostInfo.setViewCount(postInfo.getViewCount());
                                            item.data = originPostInfo;
                                            break;
                                        }
                                    }
                                }
                                // The list is reset and redrawn even when nothing matched.
                                adapter.setRelatedItems(items);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMilkBottleChanged(MilkBottleInfo info)
    {
        if (null != adapter)
        {
            // The info argument is not read; the count comes from the manager singleton and
            // becomes the checked index.
            int index = MilkBottleManager.getInstance().getInfo().getBottleCount();
            adapter.setCheckedIndex(index);
        }
    }

    /**
     * Sets the shared bottle count to -1 and clears the adapter's checked index to -1, the same
     * value showLoadResult uses to clear a check.
     */
    public void onMilkBottleReset()
    {
        MilkBottleManager.getInstance().updateCount(-1);
        if (null != adapter)
        {
            adapter.setCheckedIndex(-1);
        }
    }

    @Override
    public void onPullDistance(float distance)
    {
        // Only acts while the list is scrolled to its top. The pull distance becomes the rotation
        // angle of the loading icon.
        if (expandableListView.getFirstVisiblePosition() == 0)
        {
            if (loadingView.getVisibility() == View.GONE)
            {
                loadingView.setVisibility(View.VISIBLE);
            }
            loadingView.setRotationAngle(distance);
        }
    }

    @Override
    public void onShowLoading()
    {
        // Hides the pull indicator and stops any animation running on it.
        loadingView.setVisibility(View.GONE);
        loadingView.clearAnimation();
    }
}
