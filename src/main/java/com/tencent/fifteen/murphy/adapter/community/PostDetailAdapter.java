/*
 * Shows a post detail page as a flat list of PostViewFactory.PostDetailItem rows, whose type
 * selects one of three row kinds. setItems copies a non-empty list into the adapter's own list and
 * clearItems empties it, and both notify. getView creates each row through PostViewFactory by item
 * type, passes the comment listener to comment rows, then binds the item and the click listener.
 * findPositionByPostId maps a post id to its row index by matching each item's PostInfo root id.
 */
package com.tencent.fifteen.murphy.adapter.community;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.Community.EPostDetailViewType;
import com.tencent.fifteen.murphy.view.Community.PostViewFactory;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.videodetail.CommentItemView;
import com.tencent.fifteen.murphy.view.videodetail.CommentPopupMenu;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

import java.util.ArrayList;

public class PostDetailAdapter extends BaseAdapter {
    private static final String TAG = PostDetailAdapter.class.getSimpleName();
    private ImageFetcherActivity activity;
    /**
     * Adapter-owned rows; elements are cast to PostDetailItem when read.
     */
    private ArrayList postItems = new ArrayList();
    private OnItemClickListener clickAction;
    private CommentPopupMenu.CommentActionListener commentListener;
    private LayoutInflater inflater;

    public PostDetailAdapter(ImageFetcherActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setItems(ArrayList list){
        // Empty input keeps the current rows. After clearItems the list is empty and is refilled
        // by the next non-empty input.
        if (!ImageUtils.isEmpty(list) && postItems != null){
            postItems.clear();
            postItems.addAll(list);
        }
        notifyDataSetChanged();
    }
    /**
     * Empties the list and notifies. getCount then reports 0 until the list is set again.
     */
    public void clearItems(){
        if (postItems !=null){
            postItems.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return postItems == null ? 0 : postItems.size();
    }


    /**
     * Returns the index of the first item whose root id matches. For root ids [a, b, b], "b" gives
     * 1. It returns 0 for no match, an empty list or an empty id, so 0 alone does not prove the
     * first row matched.
     */
    public int findPositionByPostId(String postId) {
        if (!ImageUtils.isEmpty(postItems)&&!TextUtils.isEmpty(postId)) {
            int index = 0;
            for (PostViewFactory.PostDetailItem item : (ArrayList<PostViewFactory.PostDetailItem>) postItems) {
                PostInfo info = (PostInfo) item.data;
                if (info != null && postId.equals(info.getRootId())) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        PostViewFactory.PostDetailItem item = (PostViewFactory.PostDetailItem) getItem(position);
        return item != null ? EPostDetailViewType.toInt(item.type) : super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value that EPostDetailViewType.toInt returns, since the list indexes
        // its recycle pools by type.
        return 3;
    }


    @Override
    public Object getItem(int position) {
        try {
            if (postItems != null && position < postItems.size()) {
                return postItems.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostViewFactory.PostDetailItem item = (PostViewFactory.PostDetailItem) postItems.get(position);
        View view = convertView;
        if (item != null) {
            if (null == view) {
                if (item.type == EPostDetailViewType.COMM_TYPE) {
                    view = (CommentItemView) PostViewFactory.createView(item.type, activity);
                    ((CommentItemView) view).setCommentEventListener(commentListener);
                } else {
                    view = PostViewFactory.createView(item.type, activity);
                }
            }

            ((BindableItem) view).setData(item);
            ((BindableItem) view).setClickAction(clickAction);
        }
        return view;
    }

    public void setClickAction(OnItemClickListener clickAction) {
        this.clickAction = clickAction;
    }

    public void setCommentListener(CommentPopupMenu.CommentActionListener commentListener) {
        this.commentListener = commentListener;
    }

}
