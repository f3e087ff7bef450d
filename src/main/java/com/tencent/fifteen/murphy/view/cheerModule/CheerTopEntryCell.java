/*
 * A header cell that shows up to three avatars taken from the page data's bottom list and hands
 * taps on the whole layout to a listener object built with this cell. setData reads each entry's
 * note as the avatar image URL and resets any avatar without an entry to the default icon.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.cheerModule.MilkRefuelingDarenItem;
import com.tencent.fifteen.murphy.entity.cheerModule.PopularityCheerPageData;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.view.CircularImageView;

public class CheerTopEntryCell extends RelativeLayout implements BindableItem {

    Context context;

    PopularityCheerPageData cellData;

    private CircularImageView firstAvatar;
    private CircularImageView secondAvatar;
    private CircularImageView thirdAvatar;

    /**
     * Same image options as the star cell: default head icon while loading or for an empty URL,
     * bg_user_default on failure, memory and disk cache, RGB_565 bitmaps.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.setting_head_icon)
                        .showImageForEmptyUri(R.drawable.setting_head_icon)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .showImageOnFail(R.drawable.bg_user_default)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

    public CheerTopEntryCell(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CheerTopEntryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews(){
        View contentLayout = LayoutInflater.from(context)
                                        .inflate(R.layout.popularity_cheer_top_entry, this);

        // inflate with this cell as root returns the cell, so the click listener covers the whole
        // header.
        contentLayout.setOnClickListener(new CheerTopEntryCellClickListener(this));

        firstAvatar = (CircularImageView)contentLayout.findViewById(R.id.avatar1);
        secondAvatar = (CircularImageView)contentLayout.findViewById(R.id.avatar2);
        thirdAvatar = (CircularImageView)contentLayout.findViewById(R.id.avatar3);
    }

    @Override
    public void setData(Object data){
        cellData = (PopularityCheerPageData)data;

        // At most three avatars are filled. With fewer items, the remaining avatars show the
        // default head icon.
        int imgViewCount = Math.min(3,cellData.getBottomList().size());
        for(int i = 0;i<imgViewCount;i++){
            // Each entry is cast to MilkRefuelingDarenItem, so an entry of another type throws
            // ClassCastException; its note is used as the image URL.
            MilkRefuelingDarenItem milkItem = (MilkRefuelingDarenItem)cellData.getBottomList().get(i);
            if(i == 0){
                ImageLoader.getInstance().displayImage(milkItem.getNote(), firstAvatar, displayOptions);
            }else if(i == 1){
                ImageLoader.getInstance().displayImage(milkItem.getNote(), secondAvatar, displayOptions);
            }else if(i == 2){
                ImageLoader.getInstance().displayImage(milkItem.getNote(), thirdAvatar, displayOptions);
            }
        }
        // Loading a null URL resets the remaining avatars, so images from an earlier setData with
        // a longer list do not linger; for example a one-item list fills the first avatar and
        // resets the second and third.
        for(int i = imgViewCount;i<3;i++){
            ImageLoader.getInstance().displayImage(null,
                    i == 0 ? firstAvatar : (i == 1 ? secondAvatar : thirdAvatar), displayOptions);
        }
    }

    private OnItemClickListener clickAction;

    @Override
    public void setClickAction(OnItemClickListener action) {
        clickAction = action;
    }
}
