/*
 * List adapter that shows a row of stars, each with an avatar, a name and, on the first row only,
 * an extra mark. getView reuses rows through ViewHolder and tags the avatar and name with the row
 * position. bindStar then loads the avatar through the shared ImageFetcher, with
 * StarAvatarCallback handling the result. Taps on the avatar or name go to one shared
 * StarClickListener, which reads the position tag back and looks the star up with getItem.
 */
package com.tencent.fifteen.murphy.view.Community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.community.StarInfo;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;
import com.tencent.fifteen.publicLib.imageUtil.ImageWorker;
import com.tencent.fifteen.publicLib.utils.TextViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StarAdapter extends BaseAdapter {

    /**
     * Set by bindStar on each bind, so it holds whichever star was bound most recently, not a
     * selected one.
     */
    public StarInfo currentStar;
    Context context;
    /**
     * One listener is shared by every row; it tells rows apart by the position tag set in getView.
     */
    View.OnClickListener clickListener = new StarClickListener(this);
    private ArrayList stars;
    private ImageFetcher imageFetcher;

    public StarAdapter(Context context, ImageFetcher imageFetcher) {
        this.context = context;
        this.imageFetcher = imageFetcher;
    }

    /**
     * A null list is ignored and the previous stars are kept, but observers are notified in both
     * cases.
     */
    public void setStars(ArrayList datas) {
        if (datas != null) {
            stars = datas;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == stars ? 0 : stars.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws for a position outside the list; the cast requires every element to be a
        // StarInfo.
        return null == stars ? null : (StarInfo) stars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.horizontal_circle_img_item_layout, null);
            holder.firstMarkView = view.findViewById(R.id.img_view_one);
            holder.avatarView = (ImageView) view.findViewById(R.id.img_view);
            holder.nameView = (TextView) view.findViewById(R.id.name_view);
            holder.starView = (RelativeLayout) view.findViewById(R.id.star_view);

            holder.avatarView.setOnClickListener(clickListener);
            holder.nameView.setOnClickListener(clickListener);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Tags are refreshed on every call, including for recycled rows, so a click maps to the
        // row's current position.
        holder.avatarView.setTag(position);
        holder.nameView.setTag(position);

        // Visibility is set in both branches because a recycled row may still carry the mark from
        // row 0.
        if (position == 0) {
            holder.firstMarkView.setVisibility(View.VISIBLE);
        } else {
            holder.firstMarkView.setVisibility(View.GONE);
        }

        bindStar(holder, this.getItem(position));

        return view;
    }

    private void bindStar(ViewHolder holder, Object obj) {
        if (obj != null) {
            currentStar = (StarInfo) obj;
            holder.nameView.setText(currentStar.getName());

            float leftTopRadius = 7;
            int defaultBgRes = R.drawable.circle_user_default;
            ImageWorker.LoadOptions avatarOptions = TextViewUtils.newGridImageConfig(
                    new WeakReference<Context>(context), holder.starView,
                    holder.avatarView, leftTopRadius,
                    defaultBgRes);
            imageFetcher.loadImage(currentStar.getAvatarUrl(), holder.avatarView, new StarAvatarCallback(this, holder), avatarOptions);
        }
    }

    public static class ViewHolder {
        View firstMarkView;
        ImageView avatarView;
        TextView nameView;
        RelativeLayout starView;
    }
}
