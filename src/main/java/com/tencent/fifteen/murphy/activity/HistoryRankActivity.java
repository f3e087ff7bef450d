/*
 * Shows a two-page history screen: a cheer list of star entries and a rank list built from one
 * page-data record, switched by tabs or swiping in a ViewPager. onCreate builds both pages,
 * creates a PopularityCheerModel with this activity passed as both constructor arguments,
 * registers as its listener and starts a reload. Results arrive in onModelUpdated, which fills
 * both lists, the rank header and the footers. convert and buildCells turn a page-data object into
 * the typed cells the lists render. The logged-in user's avatar and name are set in onCreate;
 * their milk count is set only once data loads.
 */
package com.tencent.fifteen.murphy.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.fifteen.R;
import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.adapter.list.PopularityCheerListAdapter;
import com.tencent.fifteen.murphy.adapter.list.PopularityCheerPageAdapter;
import com.tencent.fifteen.murphy.entity.cheerModule.PopularityCheerPageData;
import com.tencent.fifteen.murphy.helper.MilkBottleManager;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.model.cheer.PopularityCheerModel;
import com.tencent.fifteen.murphy.view.cheerModule.EPopularityCheerCellType;
import com.tencent.fifteen.murphy.view.cheerModule.PopularityCheerCellFactory.CheerCellData;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.UserInfo;
import com.tencent.fifteen.publicLib.view.CircularImageView;
import com.tencent.fifteen.publicLib.view.CommonTipsView;

import java.util.ArrayList;
import java.util.List;

public class HistoryRankActivity extends CommonActivity implements View.OnClickListener, LiveItemConverter, ObservableModel.ModelListener {

    private static final String TAG = HistoryRankActivity.class.getSimpleName();

    private Button backButton;
    TextView cheerTab;
    TextView rankTab;
    private ViewPager viewPager;
    private View cheerPage;
    private View rankPage;
    /**
     * Holds the two page views in tab order, cheer page at index 0 and rank page at index 1;
     * onClick's setCurrentItem indexes depend on this order.
     */
    ArrayList pages;
    private PagerAdapter pagerAdapter;
    PopularityCheerModel model;
    private ListView cheerListView;
    private PopularityCheerListAdapter cheerListAdapter;
    private ListView rankListView;
    private PopularityCheerPageAdapter rankListAdapter;
    private TextView headerTitleView;
    private TextView headerContentView;

    CommonTipsView tipsView = null;

    private DisplayImageOptions imageOptions;

    private CircularImageView cheerAvatar;
    private TextView cheerName;
    private TextView cheerMilkNum;

    private CircularImageView rankAvatar;
    private TextView rankName;
    private TextView rankMilkNumView;

    public HistoryRankActivity() {
        super();
        // The default avatar shows while loading and for an empty URL, and a different drawable on
        // failure. RGB_565 stores 2 bytes per pixel instead of 4, and images are cached in memory
        // and on disk.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.setting_head_icon).showImageForEmptyUri(R.drawable.setting_head_icon).imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnFail(R.drawable.bg_user_default).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history_rank_layout);

        backButton = (Button) findViewById(R.id.title_bar_btn_back);
        backButton.setOnClickListener(this);

        cheerTab = (TextView) findViewById(R.id.li_shi_ren_qi_text_view);
        cheerTab.setOnClickListener(this);
        // Marks the cheer tab as selected because the pager opens on page 0.
        cheerTab.setSelected(true);
        rankTab = (TextView) findViewById(R.id.li_shi_jia_you_text_view);
        rankTab.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(new HistoryRankPageListener(this));

        getLayoutInflater();
        LayoutInflater mLi = LayoutInflater.from(this);
        cheerPage = mLi.inflate(R.layout.hisotry_rank_view_pager_view1, null);
        rankPage = mLi.inflate(R.layout.hisotry_rank_view_pager_view2, null);

        pages = new ArrayList();
        pages.add(cheerPage);
        pages.add(rankPage);

        pagerAdapter = new HistoryRankPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        cheerListView = (ListView) cheerPage.findViewById(R.id.list_view);
        rankListView = (ListView) rankPage.findViewById(R.id.list_view);

        model = new PopularityCheerModel(this, this);
        // The listener is registered before reload so that a completed load is not missed.
        model.addListener(this);
        model.reload();

        setupTipsView();

        // The header is added before any adapter is set, which happens only later in
        // onModelUpdated.
        View milkHeaderView = getLayoutInflater().inflate(R.layout.milk_daren_header, null);
        headerTitleView = (TextView) milkHeaderView.findViewById(R.id.title);
        headerContentView = (TextView) milkHeaderView.findViewById(R.id.content);
        rankListView.addHeaderView(milkHeaderView);

        // Each list gets its own footer instance, because a view can have only one parent.
        View cheerDarenFooterView = getLayoutInflater().inflate(R.layout.milk_daren_footer, null);
        cheerAvatar = (CircularImageView) cheerDarenFooterView.findViewById(R.id.user_head_icon);
        cheerName = (TextView) cheerDarenFooterView.findViewById(R.id.user_name);
        cheerMilkNum = (TextView) cheerDarenFooterView.findViewById(R.id.milk_num);
        cheerListView.addFooterView(cheerDarenFooterView);

        View rankDarenFooterView = getLayoutInflater().inflate(R.layout.milk_daren_footer, null);
        rankAvatar = (CircularImageView) rankDarenFooterView.findViewById(R.id.user_head_icon);
        rankName = (TextView) rankDarenFooterView.findViewById(R.id.user_name);
        rankMilkNumView = (TextView) rankDarenFooterView.findViewById(R.id.milk_num);
        rankListView.addFooterView(rankDarenFooterView);

        // The same avatar URL and nickname go to both footers, so both pages show the current
        // user.
        UserInfo user = LoginManager.getInstance().getUserInfo();
        String logoUrl = user.getHeadUrl();
        String userName = user.getNickname();
        ImageLoader.getInstance().displayImage(logoUrl, cheerAvatar, imageOptions);
        ImageLoader.getInstance().displayImage(logoUrl, rankAvatar, imageOptions);
        cheerName.setText(userName);
        rankName.setText(userName);
    }

    private void setupTipsView() {
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);
        tipsView.setLoading(true);
        tipsView.setOnClickListener(new HistoryRankClickListener(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Tab clicks only move the pager; tab selection state is left to the page listener.
        switch (v.getId()) {
            case R.id.title_bar_btn_back: {
                finish();
                break;
            }
            case R.id.li_shi_ren_qi_text_view: {
                viewPager.setCurrentItem(0);
                break;
            }
            case R.id.li_shi_jia_you_text_view: {
                viewPager.setCurrentItem(1);
                break;
            }
        }
    }

    @Override
    public ArrayList convert(Object dataObject, boolean containHeader) {
        // Throws ClassCastException if the model passes anything other than
        // PopularityCheerPageData.
        PopularityCheerPageData data = (PopularityCheerPageData) dataObject;
        return buildCells(data, containHeader);
    }

    /**
     * Returns null for null data, and an empty list when addHeader is false or the star list is
     * null. The star-list check gates both modes, even though milk-daren mode iterates the daren
     * list. Otherwise the output starts with one header cell wrapping the whole page object,
     * followed by one cell per entry. For example, three stars outside daren mode give four cells:
     * CHEER_TOP_ENTRY and three STAR_INFO.
     */
    public ArrayList buildCells(PopularityCheerPageData data, boolean addHeader) {
        if (data == null) {
            return null;
        }

        ArrayList dataList = new ArrayList();

        if (addHeader && data.getStarList() != null) {
            if (model.isMilkDarenMode()) {
                dataList.add(new CheerCellData(EPopularityCheerCellType.DAREN_INFO, data));

                ArrayList list = data.getMilkDarenList();
                int len = list.size();
                for (int i = 0; i < len; ++i) {
                    CheerCellData item = new CheerCellData(EPopularityCheerCellType.MILK_DAREN_ITEM, list.get(i));
                    dataList.add(item);
                }

            } else {
                dataList.add(new CheerCellData(EPopularityCheerCellType.CHEER_TOP_ENTRY, data));

                ArrayList list = data.getStarList();
                int len = list.size();
                for (int i = 0; i < len; ++i) {
                    CheerCellData item = new CheerCellData(EPopularityCheerCellType.STAR_INFO, list.get(i));
                    dataList.add(item);
                }
            }
        }

        return dataList;
    }

    @Override
    public void onModelUpdated(ObservableModel observableModel, int err, boolean isObservabeModel, boolean changed, boolean closed) {
        // A zero error code means the load succeeded; any other value goes to the error branch.
        if (err == 0) {
            tipsView.setLoading(false);
            List<CheerCellData> dataList = model.getDataList();

            if (dataList != null && dataList.size() > 0) {
                // The first cell is treated as the page-data header cell: buildCells wraps the
                // whole page object in its first cell when it adds a header.
                PopularityCheerPageData data = (PopularityCheerPageData) dataList.get(0).data;
                // A new adapter is created on every update rather than refreshing the existing
                // one.
                rankListAdapter = new PopularityCheerPageAdapter(data, this);
                rankListView.setAdapter(rankListAdapter);
                rankListAdapter.notifyDataSetChanged();

                headerTitleView.setText(data.getTitle());
                headerContentView.setText(data.getContent());

                // The milk count is a string and is shown as is in both footers.
                cheerMilkNum.setText(data.getMilkNum());
                rankMilkNumView.setText(data.getMilkNum());

                // The shared bottle count is seeded from the server only when it is still zero.
                // For example, "12" sets it to 12, while a non-numeric value fails to parse and
                // leaves 0.
                if (MilkBottleManager.getInstance().getInfo().getBottleCount() == 0) {
                    int mobilePotNum = 0;
                    try {
                        mobilePotNum = Integer.parseInt(data.getMilkNum());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    MilkBottleManager.getInstance().getInfo().setBottleCount(mobilePotNum);
                }

                // Keeps only STAR_INFO cells for the cheer page. In milk-daren mode buildCells
                // produces none, so the cheer list ends up empty apart from its footer.
                ArrayList<CheerCellData> starList = new ArrayList();
                int len = dataList.size();
                for (int i = 0; i < len; ++i) {
                    CheerCellData item = dataList.get(i);
                    if (item.cellType == EPopularityCheerCellType.STAR_INFO) {
                        starList.add(item);
                    }
                }

                cheerListAdapter = new PopularityCheerListAdapter(this);
                cheerListAdapter.setViewType(1);
                // With no star cells, setItems is skipped and the adapter keeps whatever items it
                // started with.
                if (starList.size() > 0) {
                    cheerListAdapter.setItems(starList);
                }
                cheerListView.setAdapter(cheerListAdapter);
                cheerListAdapter.notifyDataSetInvalidated();
            }
        } else {
            // The error is shown only while the tips view is still visible, that is during the
            // initial load; failures after content has appeared are not reported.
            if (tipsView.getVisibility() == View.VISIBLE) {
                // loading时错误
                showLoginErrorTips(err, tipsView);
            }
        }
    }

}
