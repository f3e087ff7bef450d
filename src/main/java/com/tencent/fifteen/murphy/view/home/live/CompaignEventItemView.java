/*
 * Card view for one live-page event. setData picks one of two looks by event kind. LIMIT events
 * show only an ad image loaded from the event link. Other kinds show a background, a title, an
 * optional level number and a subtitle whose icon depends on the kind. Clicks on the card go to a
 * CompaignEventItemClickListener built around this view.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.LivePage.LiveEventConf;
import com.tencent.fifteen.murphy.entity.community.EventInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;

public class CompaignEventItemView extends FrameLayout implements BindableItem{

    private Context context;
    private TextView missionTitle;
    private TextView missionNum;
    private ImageView adImage;
    private TextView bodyText;
    /**
     * Last event bound. It stays unchanged when setData gets null or another type.
     */
    LiveEventConf.LivePagerEvent event;
    OnItemClickListener clickAction;

    public CompaignEventItemView(Context context) {
        super(context);
        this.context = context;
        initView(context, null);
    }

    public CompaignEventItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.campaign_view_layout, this);
        missionTitle = (TextView) contentView.findViewById(R.id.mission_title);
        missionNum = (TextView) contentView.findViewById(R.id.mission_num);
        bodyText = (TextView) contentView.findViewById(R.id.text_body);
        adImage = (ImageView) contentView.findViewById(R.id.ad_image);
        setOnClickListener(new CompaignEventItemClickListener(this));

    }

    @Override
    public void setData(Object data) {
        // The instanceof check also rejects null. Ignored data leaves the previous content on
        // screen.
        if(data != null && data instanceof LiveEventConf.LivePagerEvent) {
            event = (LiveEventConf.LivePagerEvent)data;
            if(event.getKind() == EventInfo.LIMIT) {
                // Resource id 0 clears the card background, so the ad image stands alone.
                setBackgroundResource(0);
                bodyText.setVisibility(View.GONE);
                missionTitle.setVisibility(View.GONE);
                missionNum.setVisibility(View.GONE);
                adImage.setVisibility(View.VISIBLE);
                // The image is set only when the host is an ImageFetcherActivity. In any other
                // context adImage keeps what it showed before, which in a reused view may be an
                // earlier event's image.
                if(context != null && context instanceof ImageFetcherActivity) {
                   // An empty or null link shows the default ad drawable at once and starts no
                   // load.
                   if(TextUtils.isEmpty(event.getLink())) {
                       adImage.setImageResource(R.drawable.ad_default);
                   } else {
                       // The loading and empty-URI images are the default ad, but a failed load
                       // shows the user default background. RGB_565 uses half the memory per pixel
                       // of ARGB_8888, and results are cached in memory and on disk.
                       DisplayImageOptions imageLoadOptions = new DisplayImageOptions.Builder()
                               .showImageOnLoading(R.drawable.ad_default)
                               .showImageForEmptyUri(R.drawable.ad_default)
                               .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                               .showImageOnFail(R.drawable.bg_user_default)
                               .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                       ImageLoader.getInstance().displayImage(event.getLink(), adImage, imageLoadOptions);
                   }
                }
            } else {
                // Every visibility is set in both branches because the same view may be rebound
                // from the other kind.
                setBackgroundResource(R.drawable.compaign_bkg);
                adImage.setVisibility(View.GONE);
                missionTitle.setVisibility(View.VISIBLE);
                missionNum.setVisibility(View.VISIBLE);
                bodyText.setVisibility(View.VISIBLE);
                missionTitle.setText(event.getTitle());
                int level = event.getLevel();
                // A level of zero or below hides the number, undoing the VISIBLE set just above.
                if(level > 0) {
                    missionNum.setText(String.valueOf(level));
                    missionNum.setVisibility(View.VISIBLE);
                } else {
                    missionNum.setVisibility(View.GONE);
                }

                // vote_label is the fallback icon for any kind other than the three matched below.
                Drawable drawable =  getResources().getDrawable(R.drawable.vote_label);

                if(event.getKind() == EventInfo.TYPE_NORMAL) {
                    drawable = getResources().getDrawable(R.drawable.event_unlock_type);
                } else if(event.getKind() == EventInfo.TYPE_NONE) {
                    drawable = getResources().getDrawable(R.drawable.event_topic_type);
                } else if(event.getKind() == EventInfo.TYPE_PENDING) {
                    drawable = getResources().getDrawable(R.drawable.event_vote_type);
                }

                // setCompoundDrawables draws nothing without bounds, so the bounds are first set
                // to the drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                bodyText.setCompoundDrawables(drawable, null, null, null);
                bodyText.setText(event.getSubtitle());
            }

        }
    }

    @Override
    public void setClickAction(OnItemClickListener actions) {
        clickAction = actions;
    }
}
