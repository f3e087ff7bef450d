/*
 * Displays a member passport page: a pull-to-refresh list fed by MemberPageAdapter, topped by a
 * header chosen by login state and passport type. onCreate builds the avatar image options and the
 * adapter. initViews then shows a loading tips view, hides the list and starts adapter.refresh.
 * Load results come back through onStateChanged; on success showContent reveals the list and
 * rebuilds the header through updateHeadView, which picks one of three logged-in header builders
 * or a login prompt. A login success refreshes the adapter, so the same path runs again.
 */
package com.tencent.fifteen.murphy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.adapter.MemberPageAdapter;
import com.tencent.fifteen.murphy.entity.member.MemberPageData;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.UserInfo;
import com.tencent.fifteen.publicLib.manager.FifteenPay;
import com.tencent.fifteen.publicLib.passport.PassportInfo;
import com.tencent.fifteen.publicLib.utils.DateUtils;
import com.tencent.fifteen.publicLib.view.CircularImageView;
import com.tencent.fifteen.publicLib.view.CommonTipsView;
import com.tencent.fifteen.publicLib.view.PullToRefreshBase;
import com.tencent.fifteen.publicLib.view.PullToRefreshSimpleListView;
import com.tencent.fifteen.publicLib.view.TitleBar;
import com.tencent.fifteen.stat.MtaReporter;

/**
 * 会员档案页面
 */
@SuppressLint("InflateParams")
public class MemberActivity extends ImageFetcherActivity implements AbsListView.OnScrollListener,
        MemberPageAdapter.DataStateListener, PullToRefreshBase.OnRefreshingListener {
    /**
     * Set to this activity in onCreate and used as the LayoutInflater source for every header.
     */
    Context context;
    private DisplayImageOptions displayOptions;
    MemberPageAdapter adapter = null;
    CommonTipsView tipsView = null;
    private TitleBar titleBar;
    private PullToRefreshSimpleListView listView = null;
    /**
     * Only ever true here, so each successful load goes straight to showContent.
     */
    private boolean autoRefresh = true;
    /**
     * Set true when a load succeeds and back to false once showContent has displayed it.
     */
    private boolean loaded = false;
    /**
     * The header currently on the list, kept so updateHeadView can detach it before adding its
     * replacement; null until the first header is built.
     */
    private View headView;
    public FifteenPay fifteenPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.member_layout);
        // One options object for every avatar on this page: the default head icon covers loading,
        // an empty URI and failure, and images are cached in memory and on disk and decoded as
        // RGB_565.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.setting_head_icon)
                .showImageForEmptyUri(R.drawable.setting_head_icon)
                .showImageOnFail(R.drawable.setting_head_icon).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The adapter must exist before initViews, which attaches it to the list and calls
        // refresh. setListener routes its results to onStateChanged, and setClickAction hands it
        // pageListener.
        adapter = new MemberPageAdapter(this);
        adapter.setListener(this);
        adapter.setClickAction(pageListener);
        initViews();
        initTitleBar();
        MtaReporter.reportEvent("bo_vip_show");
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.setting_title_bar);
        titleBar.showBackWithTitle(R.string.memeber_passport);

        View view = LayoutInflater.from(context).inflate(
                R.layout.popularity_cheer_layout, null);
        initTipsView(view);

        listView = (PullToRefreshSimpleListView) findViewById(R.id.popularity_listview);
        listView.setOnRefreshingListener(this);
        listView.setOnScrollListener(this);
        // The list stays hidden behind the tips view until the first successful load calls
        // showContent.
        listView.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        adapter.refresh();
        registerLoginReceiver();
    }

    @Override
    protected void onDestroy() {
        // The pay SDK is released before the base class tears down, and only if fifteenPay has
        // been set.
        if (null != fifteenPay) {
            fifteenPay.releaseSdk();
        }
        super.onDestroy();
    }

    private void initTitleBar() {
        titleBar.setBackClickListener(new MemberBackClickListener(this));
    }

    /**
     * Field initializers run during construction, so this listener already exists when onCreate
     * passes it to the adapter.
     */
    private OnItemClickListener pageListener = new MemberPackageClickListener(this);

    private void initTipsView(View view) {
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);
        // The tips view starts in its loading state until showContent or an error in
        // onStateChanged replaces it; a tap on it goes to MemberRefreshClickListener.
        tipsView.setLoading(true);
        tipsView.setOnClickListener(new MemberRefreshClickListener(this));
    }

    /**
     * Rebuilds the header from scratch on every call: the old header is detached first, then one
     * branch below reassigns headView and the result is added to the list.
     */
    private void updateHeadView() {
        if (headView != null) {
            listView.removeHeaderView(headView);
        }
        LayoutInflater inflater = LayoutInflater.from(context);

        if (LoginManager.getInstance().isLoggedInNonGuest()) {
            // Passport types arrive as ints and are matched against PassPortType ordinals, so the
            // enum order must agree with the values in the page data. NON_MEMBER gets the
            // non-member head, SEASON_MEMBER and NORMAL_MEMBER share the dated head, and every
            // other value, TASTE_MEMBER included, falls to showTasteMemberHead.
            int passportType = adapter.getPageData().getPassportInfo().getPassportType();
            if (passportType == PassportInfo.PassPortType.NON_MEMBER.ordinal()) {
                showNonMemberHead();
            } else if (passportType == PassportInfo.PassPortType.SEASON_MEMBER.ordinal()
                    || passportType == PassportInfo.PassPortType.NORMAL_MEMBER.ordinal()) {
                showLoggedInHead();
            } else {
                showTasteMemberHead();
            }
        } else {
            // Without a non-guest login the page data is not read; the header only offers a login
            // button handled by MemberLoginClickListener.
            headView = inflater.inflate(R.layout.member_nonlogined_head, null);
            Button button = (Button) headView.findViewById(R.id.login);
            button.setOnClickListener(new MemberLoginClickListener(this));
        }
        listView.tryAddHeaderView(headView);
    }

    /**
     * Called after a successful load. It ends the loading state, shows and redraws the list,
     * closes a pending pull-down with error code 0, and then swaps in a header for the freshly
     * loaded data.
     */
    private void showContent() {
        tipsView.setLoading(false);
        listView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        listView.onHeaderRefreshComplete(adapter.hasMore(), 0);
        loaded = false;
        updateHeadView();
    }

    /**
     * A non-zero errorCode is a failure. While the tips view is visible, the code is shown in its
     * message. Otherwise the running gesture is closed with that code: a first-page load closes
     * both header and footer, and a later page closes only the footer.
     */
    @Override
    public void onStateChanged(int errorCode, boolean firstPage, boolean hasMore) {
        if (errorCode != 0) {
            if (tipsView.getVisibility() == View.VISIBLE) {
                tipsView.showErrorWithoutIcon("数据加载错误：" + errorCode);
            } else {
                if (firstPage) { // 下拉
                    listView.onHeaderRefreshComplete(hasMore, errorCode);
                    listView.onFooterRefreshComplete(hasMore, errorCode);
                } else { // 上拉
                    listView.onFooterRefreshComplete(hasMore, errorCode);
                }
            }
        } else {
            loaded = true;
            if (autoRefresh) {
                showContent();
            }
        }
    }

    @Override
    public void onFooterRefreshing() {
        // Pull-up asks the adapter for the next page.
        adapter.loadMore();
    }

    @Override
    public void handleBackPress() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void onLoginSuccess() {
        // Reloads page data after login. The head is rebuilt when the data arrives through
        // onStateChanged.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Builds the header for any passport type that matched neither non-member nor season or normal
     * member. The date row is filled only when the type is TASTE_MEMBER and both formatted dates
     * are non-empty; otherwise it keeps the visibility the layout gives it.
     */
    public void showTasteMemberHead() {
        LayoutInflater inflater = LayoutInflater.from(context);
        headView = inflater.inflate(R.layout.member_logined_head_0, null);
        CircularImageView headIcon = (CircularImageView) headView.findViewById(R.id.user_head_icon);
        TextView userName = (TextView) headView.findViewById(R.id.user_name);
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        String avatarUrl = userInfo.getHeadUrl();
        userName.setText(userInfo.getNickname());
        ImageLoader.getInstance().displayImage(avatarUrl, headIcon, displayOptions);
        String beginTime = DateUtils.formatYearMonthDay(adapter.getPageData().getPassportInfo().getBeginTime());
        String endTime = DateUtils.formatYearMonthDay(adapter.getPageData().getPassportInfo().getEndTime());
        if (adapter.getPageData().getPassportInfo().getPassportType() == PassportInfo.PassPortType.TASTE_MEMBER.ordinal()
                && beginTime != null && beginTime.length() > 0 && endTime != null && endTime.length() > 0) {
            TextView dateView = (TextView) headView.findViewById(R.id.date);
            headView.findViewById(R.id.user_age).setVisibility(View.VISIBLE);
            dateView.setVisibility(View.VISIBLE);
            // Shows the range as the two formatted days joined by a tilde, begin~end.
            dateView.setText(new StringBuilder(beginTime).append("~").append(endTime).toString());
        }
    }

    /**
     * Header for SEASON_MEMBER and NORMAL_MEMBER: avatar, nickname and the passport's begin~end
     * range, set without any emptiness check.
     */
    public void showLoggedInHead() {
        LayoutInflater inflater = LayoutInflater.from(context);
        headView = inflater.inflate(R.layout.member_logined_head, null);
        CircularImageView headIcon = (CircularImageView) headView.findViewById(R.id.user_head_icon);
        TextView userName = (TextView) headView.findViewById(R.id.user_name);
        TextView dateView = (TextView) headView.findViewById(R.id.date);
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        String avatarUrl = userInfo.getHeadUrl();
        userName.setText(userInfo.getNickname());
        ImageLoader.getInstance().displayImage(avatarUrl, headIcon, displayOptions);
        String beginTime = DateUtils.formatYearMonthDay(adapter.getPageData().getPassportInfo().getBeginTime());
        String endTime = DateUtils.formatYearMonthDay(adapter.getPageData().getPassportInfo().getEndTime());
        // String.valueOf keeps the StringBuilder constructor from throwing on a null begin time; a
        // null date appears as the text null instead.
        dateView.setText(new StringBuilder(String.valueOf(beginTime)).append("~").append(endTime).toString());
    }

    /**
     * Header for NON_MEMBER users: avatar and nickname are always set, while the title and expiry
     * line are set only when the page data's getVip is true. When it is false, both views keep
     * their layout text.
     */
    public void showNonMemberHead() {
        LayoutInflater inflater = LayoutInflater.from(context);
        headView = inflater.inflate(R.layout.member_logined_head_3, null);
        CircularImageView headIcon = (CircularImageView) headView.findViewById(R.id.user_head_icon);
        TextView userName = (TextView) headView.findViewById(R.id.user_name);
        TextView title = (TextView) headView.findViewById(R.id.title);
        TextView invalidDate = (TextView) headView.findViewById(R.id.invalid_date);
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        String avatarUrl = userInfo.getHeadUrl();
        userName.setText(userInfo.getNickname());
        MemberPageData memberPageData = adapter.getPageData();

        if (memberPageData.getVip()) {
            // The title is the you_have string followed directly by the page data's getNickname
            // value, with no separator.
            title.setText(String.format("%s%s",
                    getResources().getString(R.string.you_have),
                    memberPageData.getNickname()));
            // valid_date_tips is formatted with the page data's getAvatarUrl value as its
            // argument.
            invalidDate.setText(getResources().getString(
                    R.string.valid_date_tips, memberPageData.getAvatarUrl()));
        }
        ImageLoader.getInstance().displayImage(avatarUrl, headIcon, displayOptions);
    }

}
