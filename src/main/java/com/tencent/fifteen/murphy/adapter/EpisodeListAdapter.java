/*
 * List adapter for an episode screen that starts from a fixed set of episodes and grows it with
 * pages fetched by an episode list model. The constructor copies the given list twice, into the
 * rows and into a kept initial set, then configures the model from the first and last entries.
 * Model updates reach onModelUpdated, which hands the model's data to the activity. When
 * updateItems is called with new episodes, it rebuilds the rows as the initial set followed by the
 * new ones.
 */
package com.tencent.fifteen.murphy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.fifteen.murphy.activity.EpsodeListActivity;
import com.tencent.fifteen.murphy.entity.CoverInfo;
import com.tencent.fifteen.murphy.entity.DayInfoManager;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.model.EpisodeListModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.view.videodetail.CoverEpsodeVideoItemView;
import com.tencent.fifteen.publicLib.utils.EmptyChecks;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class EpisodeListAdapter extends BaseAdapter
    implements ObservableModel.ModelListener
{

    private EpsodeListActivity activity;
    private String sourceId;
    private LiveItemConverter converter;
    /**
     * Kept apart from items so each update can restore the starting episodes before appending
     * fetched ones.
     */
    private List initialItems;
    private List items;
    private EpisodeListModel loader;

    public EpisodeListAdapter(EpsodeListActivity epsodelistactivity, List list, String s)
    {
        items = new ArrayList();
        initialItems = new ArrayList();
        converter = new CommentListConverter(this);
        activity = epsodelistactivity;
        // The given list must be non-empty, because initLoader reads its first and last entries.
        initialItems.addAll(list);
        items.addAll(list);
        sourceId = s;
        initLoader();
    }

    private void initLoader()
    {
        // The model uses the comment converter to turn each loaded response into its data list.
        loader = new EpisodeListModel(activity, converter);
        loader.addListener(this);
        // The first episode's title and the last episode's id seed the model, with sourceId as the
        // next-page context.
        loader.setAlbumId(((EpisodeInfo)items.get(0)).getTitle());
        loader.setNextPageContext(sourceId);
        loader.setSourceTag(((EpisodeInfo)items.get(-1 + items.size())).getEpisodeId());
    }

    public CoverInfo buildCoverInfo()
    {
        CoverInfo coverinfo = DayInfoManager.getInstance().getCoverInfo();
        // The cast holds because items is the ArrayList built in the constructor and is never
        // reassigned.
        coverinfo.setPictures((ArrayList)items);
        coverinfo.setSubtitle(loader.getNextPageContext());
        return coverinfo;
    }

    public int getCount()
    {
        return !EmptyChecks.isEmptyCollection(items) ? items.size() : 0;
    }

    public EpisodeInfo getEpisode(int i)
    {
        EpisodeInfo episodeinfo;
        try
        {
            // Any failure here, such as an out-of-range index, is logged and turned into null.
            episodeinfo = (EpisodeInfo)items.get(i);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
        return episodeinfo;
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
        View result;
        if (episodeinfo != null)
        {
            View itemView;
            if (convertView == null)
                itemView = new CoverEpsodeVideoItemView(activity);
            else
                itemView = convertView;
            ((CoverEpsodeVideoItemView)itemView).setData(episodeinfo);
            result = itemView;
        } else
        {
            // With no episode at the position, the recycled view, which may be null, is returned
            // unchanged.
            result = convertView;
        }
        return result;
    }

    public void loadPrevious()
    {
        // Earlier pages are reached by refreshing the model.
        loader.refresh();
    }

    public void loadNext()
    {
        loader.loadNextPage();
    }

    public void onModelUpdated(ObservableModel base, int what, boolean isFirst, boolean hasMore, boolean isBackground)
    {
        // With isFirst set, the rows are emptied here and stay empty until updateItems runs.
        if (isFirst)
            items.clear();
        // Passes the model's whole data list, not the adapter rows, along with the update flags.
        activity.onDataLoaded(loader.getDataList(), what, isFirst, hasMore, isBackground);
    }

    public void updateItems(ArrayList arraylist)
    {
        // A null or empty list leaves the rows unchanged, but the notify below still runs; for
        // example, after isFirst has cleared items, the list stays empty.
        if (!ImageUtils.isEmpty(arraylist) && items != null)
        {
            items.clear();
            items.addAll(initialItems);
            items.addAll(arraylist);
        }
        notifyDataSetChanged();
    }

}
