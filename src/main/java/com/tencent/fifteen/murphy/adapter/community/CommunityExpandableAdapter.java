/*
 * Feeds an expandable list with two groups: group 0 shows headline rows, and every other group
 * shows related-item rows. Both kinds of row are CommunityViewFactory.CommunityViewItem entries
 * held in two lists that the adapter owns. updateGroups refills each list only when its input is
 * non-empty, then notifies the list. Every child lookup goes through getChildItem, which checks
 * bounds and returns null outside them; getChildType, getChildView and setCheckedIndex all build
 * on it. Group-0 rows are created by CommunityViewFactory from each item's view type and bound to
 * item.data, while other rows reuse or create a CircleThemeWrapper bound to the whole item.
 */
package com.tencent.fifteen.murphy.adapter.community;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.adapter.community.groupwrapper.CircleThemeWrapper;
import com.tencent.fifteen.murphy.controller.CommunityController;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.Community.CommunityViewFactory;
import com.tencent.fifteen.murphy.view.Community.ECommunityViewType;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.util.Logger;

import java.util.ArrayList;

public class CommunityExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Context for creating child views and inflating group headers.
     */
    private ImageFetcherActivity activity;
    private int checkedIndex = 0;
    /**
     * Children of group 0; elements are cast to CommunityViewItem when read.
     */
    private ArrayList headlines = new ArrayList();
	/**
	 * Children of every group other than 0; setRelatedItems may swap in the caller's own list.
	 */
	private ArrayList relatedItems = new ArrayList();
    /**
     * Passed to each row as it is bound, so a new listener reaches rows on their next bind.
     */
    private OnItemClickListener clickAction;

    public CommunityExpandableAdapter(ImageFetcherActivity activity) {
	    this.activity = activity;
    }

	/**
	 * Each list is replaced only when its input is non-empty. For example,
	 * updateGroups(newHeadlines, emptyList) swaps the headlines and keeps the old related items.
	 * The list is notified in every case.
	 */
	public void updateGroups(ArrayList headlines, ArrayList relatedItems) {

        if (!ImageUtils.isEmpty(headlines)){
            // Clearing before addAll copies the elements into the adapter's own list rather than
            // keeping the caller's list.
            this.headlines.clear();
            this.headlines.addAll(headlines);
        }
        if(!ImageUtils.isEmpty(relatedItems)){
            this.relatedItems.clear();
            this.relatedItems.addAll(relatedItems);
        }
		notifyDataSetChanged();
    }

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		Logger.i("GuessVoteTaskAdapter", "getChildId + groupPosition = " + groupPosition + ", childPosition = " + childPosition);
		return childPosition;
	}

	@Override
	public int getChildTypeCount() {
		Logger.i("GuessVoteTaskAdapter", "getChildTypeCount ");
		// Every value from ECommunityViewType.toInt must stay in the range 0 to 29. The list uses
		// it to index its recycle pools. Type 30 is kept for the related-item rows.
		return 31;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		Logger.i("GuessVoteTaskAdapter", "getChildType + groupPosition = " + groupPosition + ", childPosition = " + childPosition);

		if (groupPosition != 0)
			return 30;

		CommunityViewFactory.CommunityViewItem viewItem = getChildItem(groupPosition, childPosition);
		if (viewItem != null)
			return ECommunityViewType.toInt(viewItem.viewType);

		return super.getChildType(groupPosition, childPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		Logger.i("GuessVoteTaskAdapter", "getChildView + groupPosition = " + groupPosition + ", childPosition = " + childPosition);
        long startONA = System.currentTimeMillis();
        View view;
		if (groupPosition == 0) {
            view = buildChildView(groupPosition, childPosition, isLastChild, convertView);
        } else{
            view = buildCommentView(groupPosition, childPosition, isLastChild, convertView);

        }
        Logger.d("ONAView", "getONAView :" + (System.currentTimeMillis() - startONA) + "," + convertView);
        return view;
    }

    /**
     * A recycled view is reused without a type check, which relies on type 30 only ever producing
     * CircleThemeWrapper. The whole item is bound, not item.data, and it is null when the position
     * is out of range.
     */
    private View buildCommentView(int groupPosition, int childPosition, boolean isLastChild, View convertView){
            CommunityViewFactory.CommunityViewItem item = getChildItem(groupPosition, childPosition);
            Logger.d("VideoDetailAdapter", "getCommentItemView:" + childPosition);
            if (null == convertView) {
                convertView = new CircleThemeWrapper(activity);
            }
            ((BindableItem) convertView).setData(item);
            ((BindableItem) convertView).setClickAction(clickAction);

        return convertView;
    }

    /**
     * A new view is created only when nothing was recycled and an item exists. The view gets
     * item.data. A view that is not a BindableItem, or no view at all, is logged and returned
     * unbound.
     */
    private View buildChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView) {
        CommunityViewFactory.CommunityViewItem viewItem = getChildItem(groupPosition, childPosition);
        View view = convertView;
        if (null == view && viewItem != null) {
            view = CommunityViewFactory.createView(viewItem.viewType, activity);
        }

        if (view != null && view instanceof BindableItem) {
            ((BindableItem) view).setData(viewItem.data);
            ((BindableItem) view).setClickAction(clickAction);
            return view;
        }

        Logger.e("GuessVoteTaskAdapter", "inflate view is error!!!!!");
        return view;
    }

    @Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		Logger.i("GuessVoteTaskAdapter", "isChildSelectable + groupPosition = " + groupPosition + ", childPosition = " + childPosition);
		return false;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		Logger.i("GuessVoteTaskAdapter", "getGroupView + groupPosition = " + groupPosition);

		View view = LayoutInflater.from(activity).inflate(R.layout.fragment_home_detail_bank, parent, false);

		return view;
	}

	@Override
	public int getGroupCount() {
		// Always two groups: headlines and related items
		int ret = 2;

        if (!ImageUtils.isEmpty(headlines)) {
        }
		return ret;
	}

	@Override
	public long getGroupId(int groupPosition) {
		Logger.i("GuessVoteTaskAdapter", "getGroupId + groupPosition = " + groupPosition);
		return groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupItems(groupPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int ret = 0;
		if (groupPosition == 0) {
            if (!ImageUtils.isEmpty(headlines)) {
                ret = headlines.size();
            }
        } else {
            if (!ImageUtils.isEmpty(relatedItems)) {
                ret = relatedItems.size();
            }
        }
		Logger.i("GuessVoteTaskAdapter", "getChildrenCount + groupPosition = " + groupPosition + ", ret = " + ret);
		return ret;
	}

    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList getRelatedItems() {
        return relatedItems;
    }

    /**
     * Keeps the caller's list itself, unlike updateGroups which copies, and does not notify. Empty
     * input is ignored.
     */
    public void setRelatedItems(ArrayList relatedItems) {
        if (!ImageUtils.isEmpty(relatedItems)) {
            this.relatedItems = relatedItems;
        }
    }

	/**
	 * Returns the backing list: headlines for 0, relatedItems for any other position.
	 */
	public ArrayList getGroupItems(int groupPosition) {
        Logger.i("GuessVoteTaskAdapter", "getGroup + groupPosition = " + groupPosition);
        return  groupPosition == 0 ? headlines : relatedItems;
    }

	/**
	 * Out-of-range positions give null. For example, with 3 headlines, (0, 3) and (0, -1) both
	 * return null, while (5, 0) reads relatedItems.
	 */
	public CommunityViewFactory.CommunityViewItem getChildItem(int groupPosition, int childPosition) {
		CommunityViewFactory.CommunityViewItem item = null;
		Logger.i("GuessVoteTaskAdapter", "getChild + groupPosition = " + groupPosition + ", childPosition = " + childPosition);
		if (groupPosition == 0) {
            if (childPosition >= 0 && childPosition < headlines.size()) {
                item = (CommunityViewFactory.CommunityViewItem)headlines.get(childPosition);
            }
        } else {
            if (childPosition >= 0 && childPosition < relatedItems.size()) {
                item = (CommunityViewFactory.CommunityViewItem)relatedItems.get(childPosition);
            }
        }

		return item;
	}

    public void setClickAction(OnItemClickListener clickAction) {
        this.clickAction = clickAction;
    }

	/**
	 * Stores the value in count on the first headline's CommunityItem and notifies. Nothing
	 * happens when there is no first headline or its data is another type.
	 */
	public void setCheckedIndex(int checkedIndex) {
		CommunityViewFactory.CommunityViewItem item = getChildItem(0, 0);
		if (item != null && item.data != null && item.data instanceof CommunityController.CommunityItem) {
            ((CommunityController.CommunityItem)item.data).count = checkedIndex;
			notifyDataSetChanged();
		}
	}
	

}
