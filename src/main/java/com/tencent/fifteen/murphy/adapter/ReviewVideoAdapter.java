/*
 * Binds review video entries to rows. Each row shows a thumbnail at a size computed once from the
 * container width, a title, and an optional corner label. Row views are reused through a view
 * holder kept in the tag. Every row shares one click listener, which reads the holder's current
 * entry and reports it to the listener set with setListener.
 */
package com.tencent.fifteen.murphy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.ReviewPage.DayReviewInfo;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.utils.AndroidUtils;
import com.tencent.fifteen.publicLib.utils.DateUtils;
import com.tencent.fifteen.publicLib.utils.EmptyChecks;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

import java.util.List;

public class ReviewVideoAdapter extends BaseAdapter
{
    /**
     * Caches a row's child views and the entry currently bound, so reuse skips view lookups and
     * clicks know which entry to report.
     */
    public class ViewHolder
    {

        public ImageView imageView;
        public TextView describeText;
        public TextView cornerLabel;
        public FrameLayout cornerLabelLayout;
        /**
         * Updated on every bind, so a recycled row reports the entry it now shows.
         */
        public com.tencent.fifteen.murphy.entity.ReviewPage.DayReviewInfo.ReviewVideoInfo item;

        public ViewHolder()
        {
        }
    }


    public static final String TAG = ReviewVideoAdapter.class.getSimpleName();
    private ImageFetcherActivity activity;
    private List items;
    /**
     * Width in pixels handed in by the caller, used only to size thumbnails.
     */
    private int containerWidth;
    private int itemWidth;
    private int itemHeight;
    /**
     * Read by the shared click listener at click time, so it may be set after rows exist. While it
     * is null, clicks are ignored.
     */
    OnItemClickListener listener;
    private android.view.View.OnClickListener clickListener;

    public ReviewVideoAdapter(ImageFetcherActivity activity, List list, int i)
    {
        super();
        clickListener = new ReviewVideoClickListener(this);
        this.activity = activity;
        items = list;
        containerWidth = i;
        // Styled spacing dimension with 10 as the fallback, used for both side margins.
        int margin = AndroidUtils.getStyledDimension(new int[] {
            R.attr.spacedp_10
        }, 10);
        // Derived by a shared helper from the margins, the container width and a 2.5 factor. The
        // height below uses integer division: a width of 320 gives 180, and 250 gives 140.
        itemWidth = DateUtils.calcImageWidth(margin, margin, containerWidth, 2.5D);
        // 16:9 thumbnails
        itemHeight = itemWidth * 9 / 16;
    }

    public int getCount()
    {
        return items != null ? items.size() : 0;
    }

    public Object getItem(int position)
    {
        // Returns null rather than indexing into an empty or null list.
        if (getCount() != 0)
            return items.get(position);
        else
            return null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        DayReviewInfo.ReviewVideoInfo reviewvideoinfo = (DayReviewInfo.ReviewVideoInfo)getItem(position);
        View result;
        if (reviewvideoinfo != null)
        {
            ViewHolder viewholder;
            if (convertView == null)
            {
                // New rows get their thumbnail sized once here, and recycled rows keep that size.
                convertView = LayoutInflater.from(activity).inflate(R.layout.video_highlight_item_layout, null);
                viewholder = new ViewHolder();
                viewholder.imageView = (ImageView)convertView.findViewById(R.id.video_image);
                viewholder.describeText = (TextView)convertView.findViewById(R.id.describe_text);
                viewholder.cornerLabel = (TextView)convertView.findViewById(R.id.cornor_label);
                viewholder.cornerLabelLayout = (FrameLayout)convertView.findViewById(R.id.connor_label_layout);
                android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams)viewholder.imageView.getLayoutParams();
                layoutparams.height = itemHeight;
                layoutparams.width = itemWidth;
                viewholder.imageView.setLayoutParams(layoutparams);
            } else
            {
                // Relies on the tag that is set at the end of every bind, including the first.
                viewholder = (ViewHolder)convertView.getTag();
            }
            viewholder.item = reviewvideoinfo;
            // The image is requested using the entry's vid value as its address.
            ImageLoader.getInstance().displayImage(reviewvideoinfo.getVid(), viewholder.imageView, ImageUtils.getDisplayOptions());
            viewholder.describeText.setText(reviewvideoinfo.getTitle());
            // The corner label is shown only when the description is non-empty; otherwise its
            // whole frame is removed from layout.
            if (!EmptyChecks.isEmptyString(reviewvideoinfo.getDesc()))
            {
                viewholder.cornerLabelLayout.setVisibility(View.VISIBLE);
                viewholder.cornerLabel.setText(reviewvideoinfo.getDesc());
            } else
            {
                viewholder.cornerLabelLayout.setVisibility(View.GONE);
            }
            // Setting the tag on every bind also covers new rows, whose holder is not yet stored.
            convertView.setTag(viewholder);
            // The same listener instance serves every row.
            convertView.setOnClickListener(clickListener);
            result = convertView;
        } else
        {
            // With no entry, as when the list is empty, the recycled view is returned unchanged.
            result = convertView;
        }
        return result;
    }

    public void setItems(List list)
    {
        items = list;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener onitemclicklistener)
    {
        listener = onitemclicklistener;
    }



}
