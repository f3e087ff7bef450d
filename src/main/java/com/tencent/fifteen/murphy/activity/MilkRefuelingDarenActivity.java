/*
 * Displays a ranking list built from a PopularityCheerPageData that the launching intent carries
 * under the key cheer_page_data. initViews first searches the data's bottom list for an entry
 * matching the current user and copies that entry's detail into the data's message. It then adds a
 * header, a footer describing the current user, and finally the adapter. The header and footer
 * each read the extra from the intent again instead of receiving the data as a parameter.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.adapter.list.PopularityCheerPageAdapter;
import com.tencent.fifteen.murphy.entity.cheerModule.MilkRefuelingDarenItem;
import com.tencent.fifteen.murphy.entity.cheerModule.PopularityCheerPageData;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.UserInfo;
import com.tencent.fifteen.publicLib.view.CircularImageView;
import com.tencent.fifteen.publicLib.view.TitleBar;
import com.tencent.fifteen.stat.MtaReporter;

import java.util.ArrayList;

public class MilkRefuelingDarenActivity extends ImageFetcherActivity {

    private Context context;// 上下文
    private ListView listView = null;
    private TitleBar titleBar;
    /**
     * Avatars show the default head icon while loading or for an empty URI, but bg_user_default
     * when a load fails. IN_SAMPLE_INT subsamples large images by a whole-number factor.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.setting_head_icon)
            .showImageForEmptyUri(R.drawable.setting_head_icon)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnFail(R.drawable.bg_user_default)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.milke_refueling_daren);
        initViews();
        initBackListener();
        MtaReporter.reportEvent("bo_milktalent_show");
    }

    /**
     * 初始化列表及其头尾，并更新当前用户的奶瓶数目
     */
    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.setting_title_bar);
        titleBar.showBackWithTitle(R.string.popularity_cheer_title);
        findViewById(R.layout.milke_refueling_daren);
        listView = (ListView) findViewById(R.id.daren_listview);
        // The extra may be absent. In that case the matching step below is skipped, and the same
        // null value is what reaches the adapter.
        PopularityCheerPageData data = getIntent().getParcelableExtra(
                "cheer_page_data");
        if (data != null) {
            ArrayList<MilkRefuelingDarenItem> list = data.getBottomList();
            if (list != null) {
                LoginManager loginManager = LoginManager.getInstance();
                UserInfo userInfo = loginManager.getUserInfo();
                String avatarUrl = userInfo.getHeadUrl();
                String nickname = userInfo.getNickname();
                // An entry matches when its value equals the user's nickname and its note equals
                // the avatar URL; TextUtils.equals treats two nulls as equal. The loop does not
                // stop at a match, so with entries carrying details A and then B that both match,
                // the message ends as B.
                for (MilkRefuelingDarenItem item : list) {
                    if (TextUtils.equals(item.getValue(),nickname) && TextUtils.equals(item.getNote(),avatarUrl) && !TextUtils.equals(data.getMessage(),item.getDetail())) {
                        data.setMessage(item.getDetail());
                    }
                }
            }
        }
        // Header and footer are added before setAdapter, the order ListView requires for header
        // and footer views on older platform versions.
        addHeader();
        addFooter();
        listView.setAdapter(new PopularityCheerPageAdapter(data, context));
    }

    private void initBackListener() {
        titleBar.setBackClickListener(new MilkRefuelingBackClickListener(this));
    }

    /**
     * 增加顶部分界
     */
    private void addHeader() {
        LayoutInflater inflater = LayoutInflater.from(context);
        PopularityCheerPageData data = getIntent().getParcelableExtra(
                "cheer_page_data");
        View header = inflater.inflate(R.layout.milk_daren_header, null);
        TextView title = (TextView) header.findViewById(R.id.title);
        TextView content = (TextView) header.findViewById(R.id.content);
        // The header's title comes from the data's getNickname value and its body text from
        // getAvatarUrl.
        title.setText(data.getNickname());
        content.setText(data.getAvatarUrl());
        listView.addHeaderView(header);
    }

    /**
     * 增加底部分界
     */
    private void addFooter() {
        LayoutInflater inflater = LayoutInflater.from(context);
        PopularityCheerPageData data = getIntent().getParcelableExtra(
                "cheer_page_data");
        View footer = inflater.inflate(R.layout.milk_daren_footer, null);
        listView.addFooterView(footer);
        CircularImageView headIcon = (CircularImageView) footer
                .findViewById(R.id.user_head_icon);
        TextView userName = (TextView) footer.findViewById(R.id.user_name);
        TextView milk = (TextView) footer.findViewById(R.id.milk_num);
        LoginManager loginManager = LoginManager.getInstance();
        UserInfo userInfo = loginManager.getUserInfo();
        // Without user info the footer keeps its layout defaults for avatar and name, but the
        // count below is still set.
        if (null != userInfo) {
            String avatarUrl = userInfo.getHeadUrl();
            String nickname = userInfo.getNickname();
            ImageLoader.getInstance().displayImage(avatarUrl, headIcon, displayOptions);
            userName.setText(nickname);
        }
        milk.setText(data.getMessage());// 设置奶瓶数目
    }

}
