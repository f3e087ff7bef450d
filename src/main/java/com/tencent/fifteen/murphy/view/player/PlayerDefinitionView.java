/*
 * Lists the available definitions in a ListView and reports a tapped row to the EventHub as event
 * 10009 carrying that row's DefnInfo. It takes PlayerInfo from event 1, and rebuilds the list on
 * event 401 or when 10006 announces the Definition panel. The list and the inflater are
 * package-visible fields shared with DefinitionAdapter, which is built with this view.
 */
package com.tencent.fifteen.murphy.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;
import com.tencent.ona.player.event.EventListener;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

import java.util.ArrayList;

public class PlayerDefinitionView extends LinearLayout implements AdapterView.OnItemClickListener, EventListener
{
    ArrayList definitions = new ArrayList();
    private EventHub eventHub;
    /**
     * Field initializers run before the constructor body, so the adapter already exists when
     * initViews attaches it to the list.
     */
    private BaseAdapter adapter = new DefinitionAdapter(this);
    PlayerInfo playerInfo;

    private ListView definitionList;
    LayoutInflater inflater;

    public PlayerDefinitionView(Context context)
    {
        super(context);
        initViews(context);
    }

    public PlayerDefinitionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public PlayerDefinitionView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context)
    {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ona_layout_player_definition, this);
        this.definitionList = (ListView) view.findViewById(R.id.definition_list);
        this.definitionList.setAdapter(adapter);
        definitionList.setOnItemClickListener(this);
    }

    private void refreshDefinitions()
    {
        definitions.clear();
        // With no PlayerInfo the list is left empty and the adapter is still notified, so the list
        // shows no rows.
        if (playerInfo != null)
        {
            definitions.addAll(playerInfo.getEpisodes());
            // addAll copies references, so the rename below changes the DefnInfo objects
            // getEpisodes returned. A four-character name keeps its first two characters and
            // shorter ones stay as they are. A null name throws. Repeating the trim changes
            // nothing.
            for (int i = 0; i < definitions.size(); i++)
            {
                String name = ((TVK_NetVideoInfo.DefnInfo) definitions.get(i)).getmDefnName();
                if (name.length() >= 2)
                {
                    name = name.substring(0, 2);
                }
                ((TVK_NetVideoInfo.DefnInfo) definitions.get(i)).setmDefnName(name);
            }
        }
        // Called in every case, so the ListView always reflects the cleared or rebuilt list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onEvent(Event event)
    {
        switch (event.getId())
        {
            case 1:
                playerInfo = (PlayerInfo) event.getMessage();
                break;
            case 401:
                refreshDefinitions();
                break;
            case 10006:
                PlayerControlPannelView.ShowType type = (PlayerControlPannelView.ShowType) event.getMessage();
                // Only the Definition type refreshes; other panel types are ignored here.
                if (type == PlayerControlPannelView.ShowType.Definition)
                {
                    refreshDefinitions();
                }
                break;
        }
        return false;
    }


    public void setEventHub(EventHub eventHub)
    {
        this.eventHub = eventHub;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Rows without a DefinitionViewHolder tag are ignored; the tag carries the DefnInfo that
        // is posted, not the position.
        if (view != null && view.getTag() != null)
        {
            DefinitionViewHolder holder = (DefinitionViewHolder) view.getTag();
            if (eventHub != null)
            {
                eventHub.postEvent(Event.obtain(10009, holder.defnInfo));
            }
        }
    }

    /**
     * Attached as a row tag so a click can recover the DefnInfo shown in that row.
     */
    class DefinitionViewHolder
    {
        TVK_NetVideoInfo.DefnInfo defnInfo;
        TextView nameView;
    }
}
