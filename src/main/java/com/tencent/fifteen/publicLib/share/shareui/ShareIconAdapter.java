/*
 * Feeds a list of ShareIconItem objects into a grid, inflating one icon-plus-label cell per entry
 * and reusing cells through a view holder. The list is read by reference, so a caller that changes
 * it and then calls notifyDataSetChanged sees the new contents. The label colour is fixed when the
 * adapter is built.
 */
package com.tencent.fifteen.publicLib.share.shareui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.fifteen.R;

import java.util.List;

/**
 * Adapter for the share icon grid.
 */
class ShareIconAdapter extends BaseAdapter {

    /**
     * Raw list whose elements are cast to ShareIconItem; it may be null, and every accessor treats
     * null as an empty list.
     */
    private final List items;
    private final Context context;
    private final int textColor;

    public ShareIconAdapter(Context context, List data, int textColor) {
        this.context = context;
        this.items = data;
        this.textColor = textColor;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end yields null instead of throwing; for example, size 2 and
        // position 2 returns null.
        if ((items != null) && (items.size() > position)) {
            return (ShareIconItem) items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        if ((items != null) && (items.size() > position)) {
            return ((ShareIconItem) items.get(position)).getId();
        } else {
            // An out-of-range position reports id 0.
            return 0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parentView) {
        ViewHolder holder;
        View view;
        
        if (convertView == null) {
            holder = new ViewHolder();
            // The cell is inflated without a parent, so the grid supplies its layout params.
            view = LayoutInflater.from(context).inflate(R.layout.ona_layout_share_item, null);
            holder.icon = (ImageButton) view.findViewById(R.id.icon);
            holder.title = (TextView) view.findViewById(R.id.name);
            // The colour is applied only when a cell is first inflated. Recycled cells keep it
            // because textColor never changes.
            holder.title.setTextColor(textColor);
            view.setTag(holder);
        } else {
            view = convertView;
            // A recycled view always carries the holder that the branch above stored on it.
            holder = (ViewHolder) view.getTag();
        }

        ShareIconItem item = (ShareIconItem) getItem(position);
        holder.icon.setBackgroundResource(item.getImageRes());
        holder.title.setText(item.getName());

        return view;
    }

    protected static class ViewHolder {

        ImageButton icon;
        TextView title;
    }

}
