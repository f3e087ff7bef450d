/*
 * Shows the daily star ranking. A list gets its rows from DailyRankAdapter, under a header area
 * with a background picture, the top entry's texts, a ProtectionView and an animated random
 * phrase. On creation the screen shows the last stored winner's cached picture, with the list
 * hidden. updateUI, called with the fetched DailyRankData, then fills the header from the first
 * list entry, shows the list and stores a new winner with DayRankResourceController. Later resumes
 * refresh the adapter.
 */
package com.tencent.fifteen.murphy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.fifteen.R;
import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.murphy.adapter.DailyRankAdapter;
import com.tencent.fifteen.murphy.controller.DayRankResourceController;
import com.tencent.fifteen.murphy.entity.dailyRank.DailyRankData;
import com.tencent.fifteen.murphy.entity.dailyRank.DailyRankListItem;
import com.tencent.fifteen.murphy.entity.dailyRank.ResourceListItem;
import com.tencent.fifteen.publicLib.utils.CountFormatter;
import com.tencent.fifteen.publicLib.view.ProtectionView;
import com.tencent.fifteen.publicLib.view.TitleBar;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;

@SuppressLint("ResourceAsColor")
public class TodayRankActivity extends CommonActivity {
    private TitleBar titleBar;
    private DailyRankAdapter rankAdapter;
    private ListView listView;

    private View randTextLayout;
    private TextView randText;

    private View totalRankView;
    ProtectionView protectionView;
    private ImageView backImage;
    private TextView topNameText;
    private TextView topDesText;

    /**
     * Skips the adapter refresh on the first onResume, because onCreate has just started the
     * initial load.
     */
    private boolean firstResume = true;

    /**
     * Every load state (loading, empty URI, failure) shows the same default drawable. RGB_565 uses
     * 2 bytes per pixel instead of 4, and images are cached in memory and on disk.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.bg_user_default)
            .showImageForEmptyUri(R.drawable.bg_user_default)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .showImageOnFail(R.drawable.bg_user_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Holds the star id of the last animated phrase, not a date; showRandomText compares against
     * it.
     */
    private String currentDay = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If layout inflation or view setup throws, the activity finishes instead of staying half
        // built.
        try {
            setContentView(R.layout.today_rank_activity_layout);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the background bitmap before destruction so the ImageView no longer holds it.
        if (backImage != null) {
            backImage.setImageBitmap(null);
        }
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only on resumes after the first, such as returning from a history or guard page.
        if (!firstResume && rankAdapter != null) {
            rankAdapter.refresh();
        }
        firstResume = false;
    }

    /**
     * animView grows from 10% to full size around a pivot at 10% of its width and 90% of its
     * height, so near its lower-left corner. animHideView starts fully transparent, and the 2000
     * ms fade is handed to EnterAnimationListener.
     */
    public void playEnterAnimation(View animView, View animHideView) {
        // 缩放动画
        Animation scaleAnim = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF,
                0.9f);
        // 淡入动画
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(2000);
        // Transparent from the start so the text does not show at full opacity while the 1000 ms
        // scale runs.
        animHideView.setAlpha(0.0f);
        scaleAnim.setDuration(1000);
        scaleAnim.setAnimationListener(new EnterAnimationListener(this, animHideView,
                alphaAnim));
        animView.startAnimation(scaleAnim);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        randTextLayout = findViewById(R.id.rand_text_layout);
        randText = (TextView) findViewById(R.id.rand_text);
        totalRankView = findViewById(R.id.total_rank);
        backImage = (ImageView) findViewById(R.id.back_image);
        topNameText = (TextView) findViewById(R.id.top_name_text);
        topDesText = (TextView) findViewById(R.id.top_des_text);

        totalRankView.setOnClickListener(new RankHistoryClickListener(this));
        protectionView = (ProtectionView) findViewById(R.id.protection_view);
        protectionView.setOnClickListener(new GuardsRankClickListener(this));
        initTitleBar();
        // An empty header row with the height of today_rank_list_header_height; the list rows then
        // start below the overlaid header area.
        LinearLayout layout = new LinearLayout(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        params.height = getResources().getDimensionPixelOffset(
                R.dimen.today_rank_list_header_height);
        layout.setLayoutParams(params);
        listView.addHeaderView(layout);
        initAdapter();
        // Stays invisible until updateUI gets valid data.
        listView.setVisibility(View.INVISIBLE);
        // Shows the stored winner's resources right away, before fresh ranking data arrives.
        loadResourceData(DayRankResourceController.getInstance(
                FifteenApplication.getAppContext()).getWinStarid());
    }

    private void showRandomText(String starId, String text) {

        // Same star id as last time: no new text and no new animation. A different id plays the
        // animation again.
        if (!TextUtils.equals(currentDay, starId)) {
            currentDay = starId;
            // Null or empty text becomes "", so the layout is still shown and animated with a
            // blank phrase.
            if (CountFormatter.isEmptyOrNull(text)) {
                text = "";
            }
            randTextLayout.setVisibility(View.VISIBLE);
            randText.setText(text);
            playEnterAnimation(randTextLayout, randText);
        }

    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.setting_title_bar);
        titleBar.showBackWithTitle(R.string.title_day_rank);
        titleBar.setBackClickListener(new TodayRankCloseListener(this));
    }

    private void initAdapter() {
        rankAdapter = new DailyRankAdapter(this, "");
        listView.setAdapter(rankAdapter);
        rankAdapter.notifyDataSetChanged();
    }

    public void loadResourceData(String starId) {
        ResourceListItem item = DayRankResourceController.getInstance(
                FifteenApplication.getAppContext()).findItemByStarid(starId);
        // picUrl starts null, so the first test always passes and the URL comes only from the
        // first picture of the cached item. It stays null when there is no item, no list or an
        // empty first entry.
        String picUrl = null;
        if (CountFormatter.isEmptyOrNull(picUrl) && item != null && item.getPiclist() != null
                && !CountFormatter.isEmptyOrNull((String) item.getPiclist().get(0))) {
            picUrl = (String) item.getPiclist().get(0);
        }
        DayRankResourceController.getInstance(FifteenApplication.getAppContext()).loadPicture(
                backImage, picUrl, displayOptions);
        // Hides the phrase until updateUI supplies one through showRandomText.
        randTextLayout.setVisibility(View.INVISIBLE);
        protectionView.loadData(starId, "", "");
    }

    public void updateUI(DailyRankData dailyRankData, int errCode) {
        Logger.debug("TodayRankActivity", " updateUI in... errCode=" + errCode);
        Context context = FifteenApplication.getAppContext();
        // A nonzero errCode, null data or an empty list returns without changing the screen, and
        // the list stays as it was, hidden on first load.
        if (errCode != 0 || dailyRankData == null || dailyRankData.getDailyRankList().isEmpty()) {
            return;
        }
        // Both header texts and the ProtectionView use the first list entry; the description is
        // built from that entry's rank followed by its score.
        topNameText.setText(((DailyRankListItem) dailyRankData.getDailyRankList().get(0)).getHeadPic());
        topDesText.setText(((DailyRankListItem) dailyRankData.getDailyRankList().get(0)).getRank()
                + "" + ((DailyRankListItem) dailyRankData.getDailyRankList().get(0)).getScore());
        protectionView.loadData(((DailyRankListItem) dailyRankData.getDailyRankList().get(0)).getStarId(), "", "");

        String starId = ((DailyRankListItem) dailyRankData.getDailyRankList().get(0)).getStarId();
        ResourceListItem item = DayRankResourceController.getInstance(context)
                .findItemByStarid(starId);
        String picUrl = null;
        // The picture from the response's own resource item comes first; if it is null or empty,
        // the first picture of the cached item for the same star is used.
        if (dailyRankData != null && dailyRankData.getResourceListItem() != null
                && dailyRankData.getResourceListItem().getPiclist() != null) {
            picUrl = (String) dailyRankData.getResourceListItem().getPiclist().get(0);
        }
        if (CountFormatter.isEmptyOrNull(picUrl) && item != null && item.getPiclist() != null
                && !CountFormatter.isEmptyOrNull((String) item.getPiclist().get(0))) {
            picUrl = (String) item.getPiclist().get(0);
        }
        String randText = null;
        if (dailyRankData != null && dailyRankData.getResourceListItem() != null
                && dailyRankData.getResourceListItem().getRankWorkList() != null) {
            // An empty or missing phrase list leaves randText null, which showRandomText turns
            // into "".
            int count = dailyRankData.getResourceListItem().getRankWorkList().size();
            if (count != 0) {
                // pick a pseudo-random phrase based on the current time
                int index = (int) ((System.currentTimeMillis()) % count);
                // The millisecond clock modulo count gives an index from 0 to count - 1. For
                // example, at a time ending in 1234 ms with count 5, 1234 % 5 = 4 picks the fifth
                // phrase.
                randText = (String) dailyRankData.getResourceListItem().getRankWorkList().get(index);
            }

        }
        // Called before the image and list updates, so a new star's phrase animation starts as the
        // new data appears.
        showRandomText(starId, randText);

        ImageLoader.getInstance().displayImage(picUrl, backImage, displayOptions);
        listView.setVisibility(View.VISIBLE);
        // Stores a new non-empty winner and its picture, which the next onCreate reads back
        // through getWinStarid in loadResourceData.
        if (!TextUtils.equals(starId, DayRankResourceController.getInstance(context)
                .getWinStarid())
                && !CountFormatter.isEmptyOrNull(starId)) {
            DayRankResourceController.getInstance(context).updateWinner(starId, picUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
