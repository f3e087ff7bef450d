/*
 * Builds the community page header from a fixed layout and fills it from one CommunityListData
 * object. Each constructor inflates the layout and hides the bottom block. setHeaderData later
 * shows that block and writes the footer, reply count and cover value into the text views. Only
 * the constructor that takes an ImageFetcherActivity keeps a context and an image fetcher, so
 * header images load only for views built that way.
 */
package com.tencent.fifteen.murphy.view.Community;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.community.CommunityListData;
import com.tencent.fifteen.publicLib.imageUtil.BitmapUtil;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;
import com.tencent.fifteen.publicLib.utils.CountFormatter;

public class CommunityHeaderView  extends RelativeLayout{

    private static final String TAG = CommunityHeaderView.class.getSimpleName();
    /**
     * inflate with this as the parent attaches the layout and returns the parent, so this field
     * holds the header view itself and lookups through it search its children.
     */
    private View contentView;
    private TextView timeView;
    private TextView accountStaticView;
    private TextView accountNumView;
    private TextView visitorStaticView;
    private TextView visitorNumView;
    private ImageView bannerView;
    private RelativeLayout bottomView;
    private CommunityListData headerData;
    private Context context;

    private ImageFetcher imageFetcher;
    private ImageView headerImageView;

    public CommunityHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommunityHeaderView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Sets context and imageFetcher before initViews. The other two constructors leave both null,
     * so setHeaderData never loads an image for those views.
     */
    public CommunityHeaderView(ImageFetcherActivity context) {
        super(context);
        this.context = context;
        imageFetcher = context.getImageFetcher();
        initViews(context);
    }

    private void initViews(Context context) {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.circle_header_layout, this);
        timeView = (TextView) contentView.findViewById(R.id.time_view);
        visitorStaticView = (TextView) contentView.findViewById(R.id.visitor_static);
        visitorNumView = (TextView) contentView.findViewById(R.id.visitor_num);
        accountStaticView = (TextView) contentView.findViewById(R.id.account_static);
        accountNumView = (TextView) contentView.findViewById(R.id.account_num);
        bannerView = (ImageView) contentView.findViewById(R.id.banner);
        bottomView = (RelativeLayout) contentView.findViewById(R.id.bottomView);
        // Invisible rather than gone, so the block keeps its space until setHeaderData receives
        // non-null data.
        bottomView.setVisibility(View.INVISIBLE);
        headerImageView = (ImageView) contentView.findViewById(R.id.image_header);
    }

	public CommunityListData getHeaderData() {
		return headerData;
	}

	/**
	 * Converts the fixed circle_background drawable to a Bitmap through BitmapUtil, reading
	 * resources through the context field.
	 */
	public Bitmap getBannerViewBitmmap(){
        return BitmapUtil.drawableToBitmap(context.getResources().getDrawable(R.drawable.circle_background));
	}

	/**
	 * Null data is stored but changes no view, so whatever was shown before stays on screen. A
	 * blank footer likewise leaves timeView's earlier text.
	 */
	public void setHeaderData(CommunityListData headerData) {
		this.headerData = headerData;
		if(headerData != null){
			bottomView.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(headerData.getFooter())) {
			    timeView.setText(headerData.getFooter());
            }
			// The reply count becomes its decimal text, e.g. 42 shows as "42".
			visitorNumView.setText(new StringBuilder().append(headerData.getReplyCount()).toString());
			// The cover value is shown prefixed with the U+FFE5 currency sign.
			accountNumView.setText("\uffe5" + headerData.getCover());
            // The value of getTitle is handed to the fetcher as the image source. This step is
            // skipped when no fetcher exists or that value is empty or null.
            if(imageFetcher != null && !CountFormatter.isEmptyOrNull(headerData.getTitle())){
                imageFetcher.loadImage(headerData.getTitle(), headerImageView);
            }
		}
	}
}
