/*
 * Asks a GuardsModel for a star's guards. When the result comes back, it replaces its children
 * with up to three round avatars loaded through ImageFetcher. The model is made once, with this
 * view as its listener, and kept until release.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.fifteen.murphy.entity.dailyRank.GuardsData;
import com.tencent.fifteen.murphy.entity.dailyRank.GuardsListItem;
import com.tencent.fifteen.murphy.model.GuardsModel;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;

import java.util.List;

/**
 * A star's guards: the avatars of the first few milkers of the guards list, in a row.
 */
public class ProtectionView extends LinearLayout implements GuardsModel.GuardsCallback {
    /**
     * The most avatars shown, however long the list.
     */
    private static final int MAX_AVATARS = 3;
    private GuardsModel model;
    private String starId;

    public ProtectionView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public ProtectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Loads the guards of the star: limit and yesterday as the guards CGI takes them.
     */
    public void loadData(String starId, String limit, String yesterday) {
        this.starId = starId;
        // The model and listener are set up once; later calls only issue a new request.
        if (model == null) {
            model = new GuardsModel(getContext());
            model.addListener(this);
        }
        model.requestGuards(starId, limit, yesterday);
        model.load();
    }

    @Override
    public void onGuardsResult(int type, int error, GuardsData guardsData) {
        // A failed or empty result leaves the avatars already shown.
        if (error != 0 || guardsData == null || guardsData.getGuardsList() == null) {
            return;
        }
        removeAllViews();
        List guards = guardsData.getGuardsList();
        // This is 36 dp in pixels. At density 2 it is 72 px, with a left margin of a sixth of
        // that, 12 px.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < guards.size() && i < MAX_AVATARS; i++) {
            // The list is raw, so each item must be a GuardsListItem or the cast throws.
            GuardsListItem guard = (GuardsListItem) guards.get(i);
            ImageView avatar = new CircularImageView(getContext());
            avatar.setContentDescription(guard.getname());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 6;
            addView(avatar, params);
            ImageFetcher.getInstance(getContext()).loadImage(guard.getpic(), avatar);
        }
    }

    public String getStarid() {
        return starId;
    }

    public void release() {
        if (model != null) {
            // Drops the model, so the next loadData builds a new one and registers again.
            model.addListener((GuardsModel.GuardsCallback) null);
            model = null;
        }
    }
}
