/*
 * Turns a LivePageInfo into the ordered row list for the live page: an optional weather row, a
 * center row that bundles player and event data, and a footer row with the page list. While the
 * presenter's shotTimeCounter is below its ten-second threshold, it also writes the page time in
 * minutes into the presenter's mills field and into PlayerConfig.
 */
package com.tencent.fifteen.murphy.adapter;

import com.tencent.fifteen.murphy.controller.player.PlayerConfig;
import com.tencent.fifteen.murphy.entity.LivePage.LivePageInfo;
import com.tencent.fifteen.murphy.view.home.live.ELiveViewType;
import com.tencent.fifteen.murphy.view.home.live.LiveViewFactory;

import java.util.ArrayList;

class LiveItemListBuilder implements LiveItemConverter {
    /**
     * The presenter whose mills and shotTimeCounter fields this builder reads and writes.
     */
    final LivePagePresenter outer;

    LiveItemListBuilder(LivePagePresenter presenter) {
        this.outer = presenter;
    }

    public ArrayList convert(Object data, boolean forceRefresh) {
        // Any data object that is not a LivePageInfo makes this cast throw ClassCastException.
        return this.buildItems((LivePageInfo) data, forceRefresh);
    }

    public ArrayList buildItems(LivePageInfo pageInfo, boolean forceRefresh) {
        // Stays null for a null pageInfo; otherwise a list is returned, which may be empty.
        ArrayList pageItems = null;
        if (null != pageInfo) {
            if (this.outer.shotTimeCounter < LivePagePresenter.TEN_SECODNS) {
                // Integer division drops the remainder: a time of 600 gives "10", and 659 also
                // gives "10".
                this.outer.mills = String.format("%d", new Object[]{Long.valueOf(pageInfo.getTime() / 60L)});
                PlayerConfig.setValue(this.outer.mills);
            }

            pageItems = new ArrayList();
            if (null != pageInfo.getItem()) {
                pageItems.add(new LiveViewFactory.TypedViewData(ELiveViewType.WEATHER, pageInfo.getItem()));
            }

            if (null != pageInfo.getEventConf() && null != pageInfo.getEventConf()) {
                ArrayList stickyItems = new ArrayList();
                // The player entry comes before the event entry inside the center row; both are
                // added once getEventConf is non-null, even if getBottle is null.
                stickyItems.add(new LiveViewFactory.TypedViewData(ELiveViewType.PLAYER, pageInfo.getBottle()));
                stickyItems.add(new LiveViewFactory.TypedViewData(ELiveViewType.EVENT, pageInfo.getEventConf()));
                pageItems.add(new LiveViewFactory.TypedViewData(ELiveViewType.CENTER_VIEW, stickyItems));
            }

            if (null != pageInfo.getPageList()) {
                pageItems.add(new LiveViewFactory.TypedViewData(ELiveViewType.FOOTER_VIEW, pageInfo.getPageList()));
            }
        }

        return pageItems;
    }
}
