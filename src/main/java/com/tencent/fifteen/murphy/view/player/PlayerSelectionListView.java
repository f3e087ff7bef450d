/*
 * Shows the episodes as a list and reports a tap on an episode other than the selected one to the
 * EventHub as event 10105, carrying that episode. The episode given by setSelectedEpisode is drawn
 * with its name selected and disabled. Tapping it publishes nothing because episode ids are
 * compared. Scroll touch and idle states are forwarded as events 10010 and 10011.
 */
package com.tencent.fifteen.murphy.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.util.Logger;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;

import java.util.ArrayList;
import java.util.List;

public class PlayerSelectionListView extends FrameLayout implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private Context context;
    private EpisodeAdapter adapter;
    private EventHub eventHub;
    private EpisodeInfo selectedEpisode;
    private PlayerInfo playerInfo;

    public PlayerSelectionListView(Context context){
        super(context);
        initialize(context);
    }

    public PlayerSelectionListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    public PlayerSelectionListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;

        // If inflating or setup throws, the error is logged and the fields set after the failing
        // step stay null.
        try {
            View root = LayoutInflater.from(context).inflate(R.layout.ona_layout_player_selected_list_view, this);
            listView = (ListView)root.findViewById(R.id.player_selection_listview);
            listView.setOnItemClickListener(this);
            listView.setOnScrollListener(this);
            adapter = new EpisodeAdapter();
            listView.setAdapter(adapter);
        }
        catch (Exception e)
        {
            Logger.error("View", e);
        }
    }

    public void setEventHub(EventHub eventHub) {
        this.eventHub = eventHub;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Returns early when the adapter was never created or the tapped row view is disabled.
        if (null == adapter || !view.isEnabled()) {
            return;
        }

        EpisodeInfo episode = adapter.getEpisode(position);
        // Nothing is published until a non-null selected episode has been set, and getEpisodeId of
        // the tapped episode must not return null because equals is called on it.
        if (selectedEpisode != null && episode != null) {
            if (!episode.getEpisodeId().equals(selectedEpisode.getEpisodeId())) {
                if (eventHub != null) {
                    eventHub.publishEvent(Event.makeEvent(10105, episode));
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (eventHub != null) {
                eventHub.publishEvent(Event.makeEvent(10010));
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (eventHub != null) {
                eventHub.publishEvent(Event.makeEvent(10011));
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    public void setEpisodes(List episodes) {
        adapter.setEpisodes(episodes);
    }

    public void setSelectedEpisode(EpisodeInfo selectedEpisode) {
        this.selectedEpisode = selectedEpisode;
        // Redraws the rows so the highlight moves to the new selection.
        adapter.notifyDataSetChanged();
    }

    private class EpisodeAdapter extends BaseAdapter{
        List episodes;

        public EpisodeAdapter() {
            super();
            episodes = new ArrayList();
        }

        @Override
        public Object getItem(int position) {
            return getEpisode(position);
        }

        public void setEpisodes(List episodes) {
            // A list that ImageUtils.isEmpty reports as empty is ignored, leaving the previous
            // episodes in place. Otherwise the elements are copied into the adapter's own list.
            if (ImageUtils.isEmpty(episodes)) return;
            this.episodes.clear();
            this.episodes.addAll(episodes);
            this.notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated, and its child views are cached in a
            // ViewHolder tag, only when convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PlayerSelectionListView.this.context).inflate(R.layout.episode_horiz_item, parent, false);
                holder.nameView = (TextView)convertView.findViewById(R.id.episode_name);
                holder.trailerView = convertView.findViewById(R.id.trailor);
                holder.dividerView = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EpisodeInfo episode = getEpisode(position);
            if (episode != null) {
                holder.nameView.setText(episode.getThumbUrl());
                holder.trailerView.setVisibility(View.GONE);

                // The selected row's name is marked selected and disabled, and every other row is
                // reset to selected false and enabled. Recycled rows need this reset because they
                // may still carry an earlier selection.
                if (selectedEpisode != null && selectedEpisode.getEpisodeId().equals(episode.getEpisodeId())) {
                    holder.nameView.setSelected(true);
                    holder.nameView.setEnabled(false);
                } else {
                    holder.nameView.setSelected(false);
                    holder.nameView.setEnabled(true);
                }
            }

            return convertView;
        }

        public EpisodeInfo getEpisode(int pos) {
            // Throws IndexOutOfBoundsException for a position outside the list, and
            // ClassCastException if the element is not an EpisodeInfo.
            return (EpisodeInfo) this.episodes.get(pos);
        }

        @Override
        public int getCount() {
            return this.episodes == null ? 0 : this.episodes.size();
        }
    }

    private static class ViewHolder
    {
        public TextView nameView;

        public View trailerView;

        public View dividerView;
    }
}
