/*
 * Feeds an expandable list with two fixed groups: group 0 shows vote rows built by
 * VoteViewFactory, group 1 shows comment rows as CommentItemView. updateData replaces each group's
 * backing list and then calls notifyDataSetChanged. getChildView picks the row builder by group.
 * getChildType takes each row's type from its VoteItem, so a recycled view passed back by the list
 * matches the kind of view the factory builds. The click and comment listeners are attached while
 * rows are built or bound, so they should be set before the list starts drawing.
 */
package com.tencent.fifteen.murphy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.Community.vote.EVoteViewType;
import com.tencent.fifteen.murphy.view.Community.vote.VoteViewFactory;
import com.tencent.fifteen.murphy.view.videodetail.CommentItemView;
import com.tencent.fifteen.murphy.view.videodetail.CommentPopupMenu;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.util.Logger;

import java.util.ArrayList;

public class GuessVoteTaskAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "GuessVoteTaskAdapter";
    private ImageFetcherActivity activity;
    /**
     * Backs group 0; elements are cast to VoteViewFactory.VoteItem when read.
     */
    private ArrayList primaryItems = new ArrayList();
    /**
     * Backs group 1; getChildItem also casts these elements to VoteItem, even though they are
     * shown as comment rows.
     */
    private ArrayList secondaryItems = new ArrayList();
    private OnItemClickListener clickListener;
    private CommentPopupMenu.CommentActionListener commentListener;

    public GuessVoteTaskAdapter(ImageFetcherActivity imageFetcherActivity) {
        // Used as the Context for inflating group headers and creating child views.
        this.activity = imageFetcherActivity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Goes through getChildItem, so an out-of-range position gives null instead of throwing.
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItems(groupPosition);
    }

    /**
     * Each list that ImageUtils.isEmpty reports empty leaves its group's current contents
     * unchanged, so this method cannot clear a group. notifyDataSetChanged runs in every case.
     */
    public void updateData(ArrayList arrayList, ArrayList arrayList2) {
        if (!ImageUtils.isEmpty(arrayList)) {
            // Clearing and then adding keeps the same list object, so a list returned earlier by
            // getGroupItems shows the new contents.
            this.primaryItems.clear();
            this.primaryItems.addAll(arrayList);
        }
        if (!ImageUtils.isEmpty(arrayList2)) {
            this.secondaryItems.clear();
            this.secondaryItems.addAll(arrayList2);
        }
        notifyDataSetChanged();
    }

    /**
     * Gets the number of groups.
     *
     * @return the number of groups
     */
    public int getGroupCount() {
        if (!ImageUtils.isEmpty(this.primaryItems)) {
        }
        // Returns 2 whatever the lists hold; an empty group then reports zero children.
        return 2;
    }

    /**
     * Gets the number of children in a specified group.
     *
     * @param groupPosition the position of the group for which the children
     *                      count should be returned
     * @return the children count in the specified group
     */
    public int getChildrenCount(int groupPosition) {
        int retsult = 0;
        // Position 0 maps to primaryItems, and every other position maps to secondaryItems.
        if (groupPosition == 0) {
            if (!ImageUtils.isEmpty(this.primaryItems)) {
                retsult = this.primaryItems.size();
            }
        } else {
            if (!ImageUtils.isEmpty(this.secondaryItems)) {
                retsult = this.secondaryItems.size();
            }
        }
        Logger.debug(TAG, "getChildrenCount " + "+ groupPosition = " + groupPosition + ", ret = " + retsult);
        return retsult;
    }

    public ArrayList getGroupItems(int groupPosition) {
        Logger.debug(TAG, "getGroup + groupPosition = " + groupPosition);
        if (groupPosition == 0) {
            // Returns the live backing list rather than a copy, so a caller that changes it
            // changes the adapter's data.
            return this.primaryItems;
        }
        return this.secondaryItems;
    }

    public VoteViewFactory.VoteItem getChildItem(int groupPosition, int childPosition) {
        VoteViewFactory.VoteItem retsult = null;
        Logger.debug(TAG, "getChild " + "+ groupPosition = " + groupPosition + ", childPosition = " + childPosition);
        if (groupPosition == 0) {
            // The bounds check makes an out-of-range child position return null instead of
            // throwing.
            if ((childPosition >= 0) && (childPosition < this.primaryItems.size()))
                retsult = (VoteViewFactory.VoteItem) this.primaryItems.get(childPosition);
        } else if ((!ImageUtils.isEmpty(this.secondaryItems)) && (childPosition >= 0) && (childPosition < this.secondaryItems.size())) {
            retsult = (VoteViewFactory.VoteItem) this.secondaryItems.get(childPosition);
        }
        return retsult;
    }

    public long getGroupId(int groupPosition) {
        Logger.debug(TAG, "getGroupId " + "+ groupPosition = " + groupPosition);
        // Ids are plain positions and hasStableIds is false, so the list does not keep ids across
        // data changes.
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        Logger.debug(TAG, "getChildId " + "+ groupPosition = " + groupPosition + "," + " childPosition = " + childPosition);
        // Only childPosition is used, so children at the same index in the two groups share an id.
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public int getChildType(int groupPosition, int childPosition) {
        Logger.debug(TAG, "getChildType " + "+ groupPosition = " + groupPosition + ", childPosition = " + childPosition);
        VoteViewFactory.VoteItem voteItem = getChildItem(groupPosition, childPosition);
        // With no item at that position, the base class type is used instead.
        if (voteItem != null)
            return EVoteViewType.toInt(voteItem.type);
        return super.getChildType(groupPosition, childPosition);
    }

    public int getChildTypeCount() {
        Logger.debug(TAG, "getChildTypeCount ");
        // The list expects every value from getChildType to fall between 0 and this count minus
        // one.
        return 30;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        Logger.debug(TAG, "getGroupView " + "+ groupPosition = " + groupPosition);
        // A new header is inflated on each call and the recycled view argument is ignored.
        return LayoutInflater.from(this.activity).inflate(R.layout.fragment_home_detail_bank, viewGroup, false);
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        Logger.debug(TAG, "getChildView " + "+ groupPosition = " + groupPosition + ", childPosition = " + childPosition);
        View rootView = null;
        long startTime;
        long endTime;
        startTime = System.currentTimeMillis();
        // Group 0 builds vote rows; any other group builds comment rows.
        if (groupPosition == 0)
            rootView = getVoteItemView(groupPosition, childPosition, isLastChild, convertView);
        else
            rootView = getCommentItemView(groupPosition, childPosition, isLastChild, convertView);


        endTime = System.currentTimeMillis();
        // Logs how long building the row took in milliseconds, together with the recycled view it
        // was given.
        Logger.info("ONAView", "getONAView :" + (endTime - startTime) + "," + convertView);
        return rootView;
    }

    private View getVoteItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView) {
        VoteViewFactory.VoteItem voteItem = getChildItem(groupPosition, childPosition);
        if (null == convertView) {
            // A view is created only when none is recycled. voteItem is used without a null check,
            // so the position must be in range.
            convertView = VoteViewFactory.createView(voteItem.type, this.activity);
        }
        // When the factory returns null or a view that is not a BindableItem, only an error is
        // logged, and that view (possibly null) is returned unbound.
        if ((convertView == null) || (!(convertView instanceof BindableItem))) {
            Logger.error("GuessVoteTaskAdapter", "inflate view is error!!!!!");
        } else {
            ((BindableItem) convertView).setData(voteItem.data);
            ((BindableItem) convertView).setClickAction(this.clickListener);
        }
        return convertView;
    }

    private View getCommentItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView) {
        VoteViewFactory.VoteItem comment = getChildItem(groupPosition, childPosition);
        Logger.info("VideoDetailAdapter", "getCommentItemView:" + childPosition);
        if (null == convertView) {
            // The comment listener is attached only when the view is created, so a recycled row
            // keeps the listener it was first given.
            convertView = new CommentItemView(this.activity);
            ((CommentItemView) convertView).setCommentEventListener(this.commentListener);
        }
        ((BindableItem) convertView).setData(comment);
        ((BindableItem) convertView).setClickAction(this.clickListener);
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        Logger.debug(TAG, "isChildSelectable " + "+ groupPosition = " + groupPosition + ", childPosition = " + childPosition);
        // Every child reports not selectable.
        return false;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        // Read each time a row is bound, so rows already on screen keep the old listener until
        // they are bound again.
        this.clickListener = clickListener;
    }

    public void setCommentListener(CommentPopupMenu.CommentActionListener commentActionListener) {
        this.commentListener = commentActionListener;
    }
}
