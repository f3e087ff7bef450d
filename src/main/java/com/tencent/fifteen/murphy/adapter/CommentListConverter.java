/*
 * Converter handed to the episode list model. It turns a loaded episode list into the list the
 * caller keeps, and returns null when there is no info or no episode list.
 */
package com.tencent.fifteen.murphy.adapter;

import com.tencent.fifteen.murphy.entity.EpisodeListInfo;
import com.tencent.fifteen.murphy.view.videodetail.DetailViewFactory;
import com.tencent.fifteen.murphy.view.videodetail.EDetailViewType;

import java.util.ArrayList;

class CommentListConverter
    implements LiveItemConverter
{

    final EpisodeListAdapter adapter;

    CommentListConverter(EpisodeListAdapter episodelistadapter)
    {
        adapter = episodelistadapter;
    }

    public ArrayList convert(Object data, boolean forceRefresh)
    {
        // The forceRefresh flag is passed along but getComments does not read it.
        return getComments((EpisodeListInfo)data, forceRefresh);
    }

    public ArrayList getComments(EpisodeListInfo episodelistinfo, boolean flag)
    {
        // A null info object and a null episode list both give null as the converted result.
        if (episodelistinfo != null && episodelistinfo.getEpisodes() != null)
        {
            ArrayList arraylist = new ArrayList();
            ArrayList episodes = episodelistinfo.getEpisodes();
            for (int i = 0; i < episodes.size(); i++)
                arraylist.add(new DetailViewFactory.DetailViewData(EDetailViewType.COMMENT_ITEM, episodes.get(i)));

            // The raw episode list is returned, not the wrapped items
            return episodes;
        } else
        {
            return null;
        }
    }
}
