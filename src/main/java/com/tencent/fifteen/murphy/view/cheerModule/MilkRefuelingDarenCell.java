/*
 * Ranking row for one MilkRefuelingDarenItem. The avatar comes from the item's note through
 * Universal Image Loader, the name from value and the count from detail. Indexes 0, 1 and 2 get
 * their own avatar frame, and setDataAt also shows the crown only at position 0. setDataFields
 * builds an item from raw fields and binds it through the same path.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.cheerModule.MilkRefuelingDarenItem;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.view.CircularImageView;

public class MilkRefuelingDarenCell extends RelativeLayout implements BindableItem {

    private CircularImageView headIcon;
    private ImageView headIconBg;
    private TextView nameView;
    private TextView milkNumView;
    private ImageView crownIcon;
    private DisplayImageOptions avatarOptions;
    private Context context;

    public MilkRefuelingDarenCell(Context context) {
        super(context);
        this.context = context;
        // The placeholder shows while loading and for an empty URI, and a different image shows on
        // failure. Images are cached in memory and on disk and decoded as RGB_565, two bytes per
        // pixel with no alpha.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.setting_head_icon)
                .showImageForEmptyUri(R.drawable.setting_head_icon)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnFail(R.drawable.bg_user_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        initViews();
    }

    private  void initViews(){
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.milk_daren_cell, this);

        headIcon = (CircularImageView) v.findViewById(R.id.user_head_icon);
        headIconBg = (ImageView)v.findViewById(R.id.user_head_icon_bg);
        nameView = (TextView)v.findViewById(R.id.user_name);
        milkNumView = (TextView)v.findViewById(R.id.milk_num);
        crownIcon = (ImageView)v.findViewById(R.id.no1_icon);
    }

    @Override
    public void setData(Object obj) {
        MilkRefuelingDarenItem data = (MilkRefuelingDarenItem) obj;
        // The note field holds the avatar URI here; the value field holds the name and the detail
        // field holds the count.
        ImageLoader.getInstance().displayImage(data.getNote(), headIcon, avatarOptions);
        nameView.setText(data.getValue());
        milkNumView.setText(data.getDetail());
        // Only indexes 0 to 2 show the frame, each with its own drawable. Any other index,
        // negative included, hides it with GONE so a reused row loses a previous frame.
        if (data.getIndex() <= 2 && data.getIndex() >= 0) {
            headIconBg.setVisibility(View.VISIBLE);
            if(data.getIndex() == 0){
                headIconBg.setImageResource(R.drawable.avatar_game_list_jin);
            }else if(data.getIndex() == 1){
                headIconBg.setImageResource(R.drawable.avatar_game_list_yin);
            }else if(data.getIndex() == 2){
                headIconBg.setImageResource(R.drawable.avatar_game_list_tong);
            }

        } else {
            headIconBg.setVisibility(View.GONE);
        }


    }

    /**
     * The crown depends on the list position passed here, not on the item's own index; any nonzero
     * position hides it. The null checks allow a layout without the crown view.
     */
    public void setDataAt(Object data,int index){
        setData(data);
        if(index == 0 && crownIcon != null){
            crownIcon.setVisibility(View.VISIBLE);
        }else{
            if(crownIcon != null){
                crownIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps the four raw values in a new item and binds it exactly as setData would.
     */
    public void setDataFields(int index,String note,String value,String detail){
        MilkRefuelingDarenItem milkDarenItem = new MilkRefuelingDarenItem();
        milkDarenItem.setIndex(index);
        milkDarenItem.setNote(note);
        milkDarenItem.setValue(value);
        milkDarenItem.setDetail(detail);
        setData(milkDarenItem);
    }

    @Override
    public void setClickAction(OnItemClickListener listener) {

    }
}
