/*
 * Turns a VideoDetail into the ordered list of section entries for DetailViewFactory, adding one
 * DetailViewData per present field: related items as STAR_LIST, then cover as DAY_LIST, thumbnail
 * as WEEK_PLAN_LIST and poster as FLOWER_VIDEO_LIST.
 */
package com.tencent.fifteen.murphy.controller.videodetail;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.detail.VideoDetail;
import com.tencent.fifteen.murphy.view.videodetail.DetailViewFactory;
import com.tencent.fifteen.murphy.view.videodetail.EDetailViewType;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

import java.util.ArrayList;

public class SectionListConverter implements LiveItemConverter {
    @Override
    public ArrayList convert(Object source, boolean editMode) {
        // The cast requires source to be a VideoDetail or null; any other type throws
        // ClassCastException.
        return toSectionItems((VideoDetail) source, editMode);
    }

    public ArrayList toSectionItems(VideoDetail data, boolean editMode) {
        // Stays null for null input, so callers get null rather than an empty list; a detail with
        // none of the fields gives an empty list.
        ArrayList results = null;
        if (data != null) {
            results = new ArrayList();
            // Related items are checked for emptiness and the other three fields only for null, so
            // an empty related collection adds no section.
            if (!ImageUtils.isEmpty(data.getRelated())) {
                results.add(new DetailViewFactory.DetailViewData(EDetailViewType.STAR_LIST, data.getRelated()));
            }

            if (data.getCover() != null) {
                results.add(new DetailViewFactory.DetailViewData(EDetailViewType.DAY_LIST, data.getCover()));
            }

            if (data.getThumbnail() != null) {
                results.add(new DetailViewFactory.DetailViewData(EDetailViewType.WEEK_PLAN_LIST, data.getThumbnail()));
            }

            if (data.getPoster() != null) {
                results.add(new DetailViewFactory.DetailViewData(EDetailViewType.FLOWER_VIDEO_LIST, data.getPoster()));
            }
        }
        return results;
    }
}
