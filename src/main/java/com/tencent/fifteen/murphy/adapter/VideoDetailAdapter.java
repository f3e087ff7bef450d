/*
 * Backs a two-group expandable detail list, where each group is a list of typed DetailViewData
 * rows. setGroupData fills the groups and setEpisodeInfo sets the current episode, and both
 * refresh the list. The list's calls for counts, types and views all resolve rows through
 * getChildItem. createChildView builds or reuses a view from DetailViewFactory, then binds the
 * row, the shared click action, the comment listener and the episode info. Pending-update flags
 * set by setPraiseState and setTopicCountPending are applied once to the TOPIC_EDIT row's PostInfo
 * on its next bind and then cleared.
 */
package com.tencent.fifteen.murphy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.helper.MilkBottleManager;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.videodetail.CommentItemView;
import com.tencent.fifteen.murphy.view.videodetail.CommentPopupMenu;
import com.tencent.fifteen.murphy.view.videodetail.CurPlayingVideoInfoListener;
import com.tencent.fifteen.murphy.view.videodetail.DetailViewFactory;
import com.tencent.fifteen.murphy.view.videodetail.DetailViewFactory.DetailViewData;
import com.tencent.fifteen.murphy.view.videodetail.EDetailViewType;
import com.tencent.fifteen.murphy.view.videodetail.ExpressCommentView;
import com.tencent.fifteen.murphy.view.videodetail.StarInfoListView;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.util.Logger;

import java.util.ArrayList;

public class VideoDetailAdapter extends BaseExpandableListAdapter {

    public static final String TAG = "VideoDetailAdapter";
    private ImageFetcherActivity activity;

    private ArrayList<DetailViewData> firstGroupItems = new ArrayList<DetailViewData>();
    private ArrayList<DetailViewData> secondGroupItems = new ArrayList<DetailViewData>();
    /**
     * When true, the next bind of a TOPIC_EDIT row adds one to the topic's view count and clears
     * this flag.
     */
    private boolean topicEditPraisePending = false;
    /**
     * When true, the next bind of a TOPIC_EDIT row adds one to the topic's comment count and
     * clears this flag.
     */
    private boolean topicEditCountPending = false;
    /**
     * Passed to the TOPIC_EDIT view on every bind, so the view follows the last setPraiseState
     * call.
     */
    private boolean praiseSending = false;
    /**
     * Package-private so that CommentClickListener can read the current value when a click
     * happens, rather than the value at bind time.
     */
    OnItemClickListener clickAction;
    /// 获取当前正在播放的剧集信息
    private EpisodeInfo episodeInfo;

    private CommentPopupMenu.CommentActionListener commentListener;

    public VideoDetailAdapter(ImageFetcherActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies the elements into the adapter's own lists. A null or empty argument leaves that group
     * with no rows.
     */
    public void setGroupData(ArrayList<DetailViewData> itemsGroup1, ArrayList<DetailViewData> itemsGroup2) {
        topicEditCountPending = false; // new rows carry the server's comment count
        firstGroupItems.clear();
        secondGroupItems.clear();

        if (!ImageUtils.isEmpty(itemsGroup1)) {
            firstGroupItems.addAll(itemsGroup1);
        }
        if (!ImageUtils.isEmpty(itemsGroup2)) {
            secondGroupItems.addAll(itemsGroup2);
        }
        notifyDataSetChanged();
    }

    public void setEpisodeInfo(EpisodeInfo episodeInfo) {
        this.episodeInfo = episodeInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // The group count is always 2 and does not depend on whether either group has rows.
        int ret = 2;
        if (!ImageUtils.isEmpty(firstGroupItems)) {
            ret = 2;
        }
        Logger.i(TAG, "getGroupCount ret = " + ret);
        return ret;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int ret = 0;
        // Position 0 maps to the first group and any other position maps to the second.
        if (groupPosition == 0) {
            if (ImageUtils.isEmpty(firstGroupItems)) {
                ret = 0;
            } else {
                ret = firstGroupItems.size();
            }
        } else {
            if (ImageUtils.isEmpty(secondGroupItems)) {
                ret = 0;
            } else {
                ret = secondGroupItems.size();
            }
        }
        Logger.i(TAG, "getChildrenCount + groupPosition = " + groupPosition + ", ret = " + ret);
        return ret;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItems(groupPosition);
    }

    /**
     * Returns the adapter's own list, not a copy, so any change a caller makes to it shows up in
     * the adapter.
     */
    public ArrayList getGroupItems(int groupPosition) {
        ArrayList ret = null;
        Logger.i(TAG, "getGroup + groupPosition = " + groupPosition);
        if (groupPosition == 0) {
            ret = firstGroupItems;
        } else {
            ret = secondGroupItems;
        }
        return ret;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    /**
     * Returns null for a negative or too-large childPosition, and createChildView turns that into
     * a blank View.
     */
    public DetailViewData getChildItem(int groupPosition, int childPosition) {
        DetailViewData ret = null;
        Logger.i(TAG, "getChild + groupPosition = " + groupPosition + ", childPosition = " + childPosition);
        if (groupPosition == 0) {
            if ((childPosition >= 0) && childPosition < firstGroupItems.size()) {
                ret = firstGroupItems.get(childPosition);
            }
        } else {
            // Second-group rows are served whenever the second group has rows, whatever the
            // first group holds.
            if (!ImageUtils.isEmpty(secondGroupItems)) {
                if ((childPosition >= 0) && (childPosition < secondGroupItems.size())) {
                    ret = secondGroupItems.get(childPosition);
                }
            }
        }
        return ret;
    }

    @Override
    public long getGroupId(int groupPosition) {
        Logger.i(TAG, "getGroupId + groupPosition = " + groupPosition);
        return groupPosition;
    }

    /**
     * The id is only the child position, so rows in the two groups share ids. hasStableIds returns
     * false to match this.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Logger.i(TAG, "getChildId + groupPosition = " + groupPosition + ", childPosition = " + childPosition);
        return childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        Logger.i(TAG, "getChildType + groupPosition = " + groupPosition + ", childPosition = " + childPosition);
        DetailViewData childItem = getChildItem(groupPosition, childPosition);
        if (childItem != null) {
            // The list recycles a view only into a row of the same type value. Android requires
            // these values to stay below getChildTypeCount's 30.
            return EDetailViewType.toInt(childItem.type);
        } else {
            return super.getChildType(groupPosition, childPosition);
        }
    }

    @Override
    public int getChildTypeCount() {
        Logger.i(TAG, "getChildTypeCount ");
        return 30;
    }

    @Override
    public boolean hasStableIds() {
        Logger.i(TAG, "hasStableIds ");
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Logger.i(TAG, "getGroupView + groupPosition = " + groupPosition);
        // The group header is a fixed layout, inflated once and reused, and no data is bound to
        // it.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_home_detail_bank, parent, false);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        Logger.i(TAG, "getChildView + groupPosition = " + groupPosition + ", childPosition = " + childPosition);
        long start = System.currentTimeMillis();
        // The elapsed time for building the child row is logged under a separate tag.
        View child = createChildView(groupPosition, childPosition, isLastChild, convertView);
        Logger.d("ONAView", "getONAView :" + (System.currentTimeMillis() - start) + "," + child);
        return child;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        Logger.i(TAG, "isChildSelectable + groupPosition = " + groupPosition + ", childPosition = " + childPosition);
        // No child can be selected, so clicks come only from the click listeners that each row
        // view registers itself.
        return false;
    }

    public void setClickAction(OnItemClickListener clickAction) {
        this.clickAction = clickAction;
    }

    public void setCommentListener(CommentPopupMenu.CommentActionListener listener) {
        this.commentListener = listener;
    }

    public void setPraiseState(boolean isSending, boolean needUpdate) {
        praiseSending = isSending;
        topicEditPraisePending = needUpdate;
        // Refreshes the list so that the new sending state and praise flag reach the TOPIC_EDIT
        // row on rebind.
        notifyDataSetChanged();
    }

    /**
     * This does not call notifyDataSetChanged. The flag is applied on the next rebind of the
     * TOPIC_EDIT row, unless setGroupData brings new rows first.
     */
    public void setTopicCountPending(boolean needUpdate) {
        topicEditCountPending = needUpdate;
    }


    private View createChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView) {
        View ret = null;
        DetailViewData data = getChildItem(groupPosition, childPosition);
        if (data != null) {
            if (convertView == null) {
                // The factory is called only when there is no recycled view. A recycled view
                // already matches the row type, because getChildType separates the types.
                ret = DetailViewFactory.createView(data.type, activity);
                if (ret instanceof StarInfoListView) {
                    // Registration happens only when the view is created, so a recycled
                    // StarInfoListView is not registered again.
                    MilkBottleManager.getInstance().addListener(((StarInfoListView) ret));
                }
            } else {
                ret = convertView;
            }
            // Only BindableItem views receive data. Any other view, including a null from the
            // factory, is only logged.
            if ((ret != null) && (ret instanceof BindableItem)) {
                // A TOPIC_EDIT row's data must be a PostInfo, and its view must be an
                // ExpressCommentView, for the casts below to work.
                if (data.type == EDetailViewType.TOPIC_EDIT) {
                    if (topicEditPraisePending) {
                        // The PostInfo is changed in place, so the new count stays on later
                        // rebinds. For example, a comment count of 7 becomes 8 on the first bind
                        // after the flag is set and stays 8 afterwards.
                        PostInfo topic = (PostInfo) data.data;
                        topic.setViewCount(topic.getViewCount() + 1);
                        // The flag is cleared at once, so the increment is applied only once even
                        // if the row is bound many times.
                        topicEditPraisePending = false;
                    }
                    if (topicEditCountPending) {
                        PostInfo topic = (PostInfo) data.data;
                        topic.setCommentCount(topic.getCommentCount() + 1);
                        // This is cleared after a single increment, the same as the praise flag.
                        topicEditCountPending = false;
                    }
                    ((ExpressCommentView) ret).setPraiseSending(praiseSending);
                }
                // A comment row receives the whole DetailViewData, while every other type receives
                // only its data field.
                if (data.type == EDetailViewType.COMMENT_ITEM) {
                    ((BindableItem) ret).setData(data);
                    ((CommentItemView) ret).setCommentEventListener(commentListener);
                    // A new listener is attached on each bind, so a recycled comment view reports
                    // the data of the row it now shows.
                    ret.setOnClickListener(new CommentClickListener(this, data.data));
                } else {
                    ((BindableItem) ret).setData(data.data);
                }
                ((BindableItem) ret).setClickAction(clickAction);
            } else {
                // The view is still returned, so the row appears without data.
                Logger.e(TAG, "inflate view is error!!!!!");
            }

            /// 更新剧集信息
            if ((ret != null) && (ret instanceof CurPlayingVideoInfoListener)) {
                ((CurPlayingVideoInfoListener) ret).setCurPlayingVideoInfo(episodeInfo);
            }

        } else {
            // A row with no data becomes an empty View, so the list never gets null.
            ret = new View(activity);
        }
        return ret;
    }

}
