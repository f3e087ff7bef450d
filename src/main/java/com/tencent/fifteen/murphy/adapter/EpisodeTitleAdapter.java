/*
 * Shows a list of episodes as single text rows. It inflates a layout whose root is used as a
 * TextView and fills it from each episode.
 */
package com.tencent.fifteen.murphy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.publicLib.utils.EmptyChecks;

import java.util.ArrayList;

public class EpisodeTitleAdapter extends BaseAdapter
{
    private ArrayList items;
    private Context context;

    public EpisodeTitleAdapter(Context context, ArrayList arraylist)
    {
        this.context = context;
        items = arraylist;
    }

    public int getCount()
    {
        return !EmptyChecks.isEmptyCollection(items) ? items.size() : 0;
    }

    /**
     * Returns null for indexes at or past the count, which covers an empty or null list.
     */
    public EpisodeInfo getEpisode(int i)
    {
        if (i < getCount())
            return (EpisodeInfo)items.get(i);
        else
            return null;
    }

    public Object getItem(int position)
    {
        return getEpisode(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        EpisodeInfo episodeinfo = getEpisode(position);
        if (episodeinfo != null)
        {
            View itemView;
            // The inflated layout's root must be a TextView, since the cast below relies on it.
            if (convertView == null)
                itemView = LayoutInflater.from(context).inflate(R.layout.day_list_activity_item_layout, null);
            else
                itemView = convertView;
            ((TextView)itemView).setText(episodeinfo.getThumbUrl());
            return itemView;
        } else
        {
            // With no episode, the recycled view is handed back as is.
            return convertView;
        }
    }
}
