/*
 * Horizontal list of StarInfo avatars with rank badges, one of them marked as selected. setData
 * replaces the items, or shows an empty message when there are none, and picks the selection from
 * a star id stored earlier. A tap moves the selection and forwards the star to the click listener
 * as BOTTOM_LIKE_VIEW. LikeAdapter reads items and selectedIndex straight from this view.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.community.StarInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;
import com.tencent.fifteen.publicLib.imageUtil.ImageWorker;
import com.tencent.fifteen.publicLib.utils.CountFormatter;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.TextViewUtils;
import com.tencent.fifteen.publicLib.view.hlistview.widget.AdapterView;
import com.tencent.fifteen.publicLib.view.hlistview.widget.HListView;

import java.util.ArrayList;

/**
 * 我最爱view
 *
 */
public class MyLikestView extends RelativeLayout implements BindableItem, AdapterView.OnItemClickListener {

    private Context context;

    private HListView listView;

    private ImageFetcher imageFetcher;

    /**
     * Position of the marked row, or -1 when none is marked. setData, selectPerson and taps set
     * it.
     */
    private int selectedIndex=-1;

    private OnItemClickListener clickListener;

    private LikeAdapter adapter;

    private ArrayList items;
    /**
     * Star id to mark on the next setData; setSelectedPersonId stores it.
     */
    private String selectedPersonId;


    public MyLikestView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MyLikestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The image fetcher comes from the hosting activity only when the context is an
        // ImageFetcherActivity; bindStar loads avatars through it.
        if (this.context instanceof ImageFetcherActivity) {
            imageFetcher = ((ImageFetcherActivity) this.context).getImageFetcher();
        }
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.my_likest_layout, this);
        listView = (HListView) v.findViewById(R.id.like_star_horlist);
        adapter = new LikeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setDividerWidth(DeviceInfoUtils.dipToPx(10));
        emptyView = (TextView)v.findViewById(R.id.empty_view);
    }


    private TextView emptyView;

    @Override
    public void setData(Object obj) {

        // The list is reused and cleared rather than replaced. A null or non-ArrayList argument
        // leaves it empty, which leads to the empty state.
        if(items == null){
            items = new ArrayList();
        }else{
            items.clear();
        }

        if(obj != null && obj instanceof ArrayList){
            items.addAll((ArrayList)obj);
        }

        // Empty state: the message shows in place of the list, and selectedIndex keeps its earlier
        // value.
        if(items.size() == 0){
            emptyView.setVisibility(VISIBLE);
            emptyView.setText("赶快支持你喜欢的居民吧！");
            listView.setVisibility(GONE);
        }else{
            emptyView.setVisibility(GONE);
            listView.setVisibility(VISIBLE);
            // The first star whose id matches selectedPersonId becomes selected. With no match, or
            // no stored id, selectedIndex keeps its earlier value.
            if(items!= null && items.size() > 0
                    && !TextUtils.isEmpty(selectedPersonId)){
                for(int i=0;i<items.size();++i){
                    StarInfo _starInfo=(StarInfo)items.get(i);
                    if(_starInfo!= null
                            && TextUtils.equals(_starInfo.getStarId(), selectedPersonId)){
                        selectedIndex = i;
                        break;
                    }
                }
            }
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Takes effect only at the next setData; use selectPerson to mark a star in items already
     * shown.
     */
    public void setSelectedPersonId( String selectedPersonId){
        this.selectedPersonId = selectedPersonId;
    }

    @Override
    public void setClickAction(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {
        // Taps do nothing until a click listener is set. An index outside the items is ignored,
        // and a null star updates the mark without forwarding.
        if(clickListener != null){
            if(index > -1
                    && index < items.size()){
                StarInfo starInfo = (StarInfo)items.get(index);
                selectedIndex = index;
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                if(starInfo != null){
                    clickListener.onItemClick(PersonalCheerCellType.BOTTOM_LIKE_VIEW,view,starInfo);
                }
            }
        }
    }

    /**
     * Marks the star with the given id in the current items, refreshing the list on each match.
     * Without a break, the last matching position wins. With no match, or an id CountFormatter
     * treats as empty, nothing changes.
     */
    public void selectPerson( String personId){
        if(!CountFormatter.isEmptyOrNull(personId)){
            if(items != null){
                try{
                    for(int i=0;i<items.size();++i){
                        StarInfo starInfo = (StarInfo)items.get(i);
                        if(starInfo != null
                                && TextUtils.equals(starInfo.getStarId(),personId)){
                            selectedIndex = i;
                            if(adapter != null){
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Dropping the list makes the adapter report zero rows. setData creates a fresh list next
     * time.
     */
    public void reset(){
        items = null;
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }


    public class LikeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows while items is null, as after reset.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int index) {
            return items == null ? null : (StarInfo) items.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int index, View view, ViewGroup group) {

            ViewHolder viewHolder = null;

            // A new row inflates its layout and stores its views in a ViewHolder tag. Recycled
            // rows reuse that holder instead of looking the views up again.
            if(view == null){

                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.like_start_list_item_layout,null);
                viewHolder.avatarView = (ImageView) view.findViewById(R.id.img_view);
                viewHolder.rankView = (TextView) view.findViewById(R.id.num_view);
                viewHolder.selectedView = (ImageView) view.findViewById(R.id.seletced_icon);
                view.setTag(viewHolder);

            } else {

                viewHolder = (ViewHolder) view.getTag();

            }

            // The mark is set both ways on every bind, so a recycled row never keeps a stale
            // selection icon.
            if(index == selectedIndex){
                viewHolder.selectedView.setVisibility(VISIBLE);
            }
            else{
                viewHolder.selectedView.setVisibility(GONE);
            }

            bindStar(viewHolder, getItem(index));

            setRankBadge(viewHolder.rankView, index);

            return view;

        }

        /**
         * 绑定居民头像
         */
        private void bindStar(ViewHolder viewHolder, Object item) {

            // Rows with a null item keep whatever avatar the recycled view had. Avatars load at 40
            // by 40 dp with circle_user_default as the default image.
            if (item != null) {
                StarInfo firstStar = (StarInfo)item;

                ImageWorker.LoadOptions loadOptions = TextViewUtils
                        .newImageConfig(R.drawable.circle_user_default,
                                DeviceInfoUtils.dipToPx(40), DeviceInfoUtils.dipToPx(40));

                imageFetcher.loadImage(firstStar.getAvatarUrl(), viewHolder.avatarView,
                        loadOptions);
            }

        }

        /**
         * Shows the 1-based rank: index 0 reads "1". The first three ranks get their own
         * backgrounds, and every later rank shares the fourth.
         */
        private void setRankBadge(TextView rankView,int index) {

            rankView.setText(index + 1+"");

            if (index == 0) {
                rankView.setBackgroundResource(R.drawable.cheer_vote_num_1_bg);
            } else if (index == 1) {
                rankView.setBackgroundResource(R.drawable.cheer_vote_num_2_bg);
            } else if (index == 2) {
                rankView.setBackgroundResource(R.drawable.cheer_vote_num_3_bg);
            } else {
                rankView.setBackgroundResource(R.drawable.cheer_vote_num_4_bg);
            }

            // Rotates the badge by 20 degrees on every bind.
            rankView.setRotation(20);

        }

        public class ViewHolder {

            ImageView avatarView;
            TextView rankView;
            ImageView selectedView;

        }
    }

}
