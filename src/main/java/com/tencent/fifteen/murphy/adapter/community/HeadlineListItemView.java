/*
 * Shows one headline row, inflated from headline_list_item_layout into this FrameLayout and filled
 * from a HeadlineViewItem whose data is a HeadlineListItemInfo. The constructor inflates the child
 * views and caches them once, and setData rebinds them for each item, so a recycled instance can
 * show any headline. A click on the headline_veiw area goes to the listener from setClickAction,
 * together with the item's view type and data.
 */
package com.tencent.fifteen.murphy.adapter.community;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.emotion.EmoticonTextView;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.community.HeadlineListItemInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.Community.HeadlinePageViewTool;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.utils.CountFormatter;
import com.tencent.fifteen.publicLib.view.DrawableCenterTextView;

public class HeadlineListItemView  extends FrameLayout implements View.OnClickListener, BindableItem {

    private EmoticonTextView contentText;
    private TextView timeText;
    private TextView titleText;
    private TextView authorText;
    private TextView deliverTimeText;
    private DrawableCenterTextView upNumText;
    private DrawableCenterTextView commentedNumText;
    private RelativeLayout timeLayout;
    private ImageFetcherActivity activity;
    private View rootView;
    private HeadlineListItemInfo itemInfo;
    /**
     * Last bound item; onClick reads its view type and data.
     */
    private HeadlinePageViewTool.HeadlineViewItem pageItem;
    private OnItemClickListener clickAction;


    public HeadlineListItemView(ImageFetcherActivity activity) {
        super(activity);

        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        inflateViews(inflater);
    }

    /**
     * Inflating with this as root attaches the layout to the frame, so rootView is the frame
     * itself. With a null inflater the fields stay null and null is returned.
     */
    public View inflateViews(LayoutInflater layoutInflater) {
        if (layoutInflater != null) {
            rootView = layoutInflater.inflate(R.layout.headline_list_item_layout, this);
            timeText = (TextView) rootView.findViewById(R.id.time);
            titleText = (TextView) rootView.findViewById(R.id.title);
            contentText = (EmoticonTextView) rootView.findViewById(R.id.content);
            authorText = (TextView) rootView.findViewById(R.id.author);
            deliverTimeText = (TextView)rootView.findViewById(R.id.deliver_time);
            upNumText = (DrawableCenterTextView)rootView.findViewById(R.id.up_num);
            commentedNumText = (DrawableCenterTextView)rootView.findViewById(R.id.commented_num);
            timeLayout = (RelativeLayout) rootView.findViewById(R.id.timeView);

            // Only this area has a click listener; other child views get no click handling here.
            rootView.findViewById(R.id.headline_veiw).setOnClickListener(this);
            return rootView;
        }

        return null;
    }

    /**
     * Null input or any other type is ignored and the previous content stays. pageItem.data is
     * cast to HeadlineListItemInfo without a check.
     */
    public void bindData(Object obj) {
        if(obj == null || !(obj instanceof HeadlinePageViewTool.HeadlineViewItem)) {
            return;
        }
        pageItem = (HeadlinePageViewTool.HeadlineViewItem)obj;
        itemInfo = (HeadlineListItemInfo)pageItem.data;

        // The time bar is shown only for read items; GONE also removes its space from the layout.
        if (itemInfo.isRead()) {
            timeLayout.setVisibility(View.VISIBLE);
            timeText.setText(itemInfo.getTitle());
        } else {
            timeLayout.setVisibility(View.GONE);
        }
        titleText.setText(itemInfo.getContent());
        // Caps the content text at two lines.
        contentText.setMaxLines(2);
        contentText.setText(itemInfo.getTime());
        authorText.setText(itemInfo.getUser().getName());
        // Counts pass through CountFormatter.formatCount before display.
        upNumText.setText(CountFormatter.formatCount(itemInfo.getTimestamp()));
        commentedNumText.setText(CountFormatter.formatCount(itemInfo.getDuration()));
    }

    @Override
    public void setData(Object obj) {
        bindData(obj);
    }

    @Override
    public void setClickAction(com.tencent.fifteen.murphy.view.OnItemClickListener clickAction) {
        this.clickAction = clickAction;
    }

    @Override
    public void onClick(View v) {
        switch( v.getId()){

            case R.id.headline_veiw :
                if (clickAction != null) {
                    clickAction.onItemClick(pageItem.viewType.getViewType(),v,pageItem.data);
                }
                break;

            default :
                break;
        }
    }
}
