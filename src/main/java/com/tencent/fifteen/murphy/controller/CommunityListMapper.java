/*
 * Turns the community list data into the resident section of the community list. The section holds
 * a header and the residents, an optional town headline header and entry, one item per event, and
 * a closing header for the comments section. Headers are CommunityItem objects created through the
 * owning controller.
 */
package com.tencent.fifteen.murphy.controller;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.community.CommunityListData;
import com.tencent.fifteen.murphy.entity.community.EventInfo;
import com.tencent.fifteen.murphy.view.Community.CommunityViewFactory.CommunityViewItem;
import com.tencent.fifteen.murphy.view.Community.ECommunityViewType;
import com.tencent.fifteen.system.FifteenApplication;

import java.util.ArrayList;

/**
 * Maps community list to item list
 */
class CommunityListMapper implements LiveItemConverter {

    final CommunityController owner;

    CommunityListMapper(CommunityController ownerClass) {
        owner = ownerClass;
    }

    @Override
    public ArrayList convert(Object object, boolean clearList) {

        return buildResidentList((CommunityListData) object, clearList);
    }

    /**
     * Returns null for null data. With a town headline and two events it yields 7 items: resident
     * header, residents, headline header, headline, two events and the comments header.
     */
    public ArrayList buildResidentList(CommunityListData listData, boolean clearList) {

        ArrayList<CommunityViewItem> items = null;

        if (listData != null) {

            items = new ArrayList<CommunityViewItem>();

            CommunityController.CommunityItem resident = owner.new CommunityItem();

            // Only the resident header is marked visible; the headline and comments headers are
            // built with visible false.
            resident.visible = true;

            resident.title = FifteenApplication.getInstance().getResources().getString(R.string.residents_title);

            // Without bottle info the resident header keeps count 0 and a null subtitle and link.
            // When bottle info is present, the subtitle field carries the bottle image URL.
            if (listData.getBottleInfo() != null) {

                resident.count = listData.getBottleInfo().getBottleCount();
                resident.subtitle = listData.getBottleInfo().getImageUrl();
                resident.jumpUrl = listData.getBottleInfo().getJumpUrl();

            }

            resident.viewType = ECommunityViewType.RESIDENT_VIEW;

            items.add(new CommunityViewItem(ECommunityViewType.GROUP_TITLE, resident));
            // The residents list goes in as a single item, whatever its size.
            items.add(new CommunityViewItem(ECommunityViewType.RESIDENT_VIEW, listData.getResidents()));

            if (listData.getTownHeadlineInfo() != null) {
                // 有镇头条
                CommunityController.CommunityItem townTitle = owner.new CommunityItem();
                townTitle.visible = false;
                townTitle.title = FifteenApplication.getInstance().getResources().getString(R.string.town_headline_title);
                townTitle.count = listData.getTownHeadlineInfo().getCount();

                townTitle.viewType = ECommunityViewType.TOWN_HEADLINE;
                townTitle.jumpUrl = listData.getTownHeadlineInfo().getJumpUrl();
                items.add(new CommunityViewItem(ECommunityViewType.GROUP_TITLE, townTitle));

                CommunityViewItem townHeadLine = new CommunityViewItem(ECommunityViewType.TOWN_HEADLINE, listData.getTownHeadlineInfo());
                items.add(townHeadLine);

            }

            ArrayList<EventInfo> eventList = listData.getEvents();
            if (eventList != null) {
                for (EventInfo info : eventList) {

                    items.add(new CommunityViewItem(ECommunityViewType.MY_TASK_VIEW, info));
                }
            }

            // The comments header is tagged HOT_TOPIC, the same type CirclePostMapper gives its
            // items, and it is always the last item produced here.
            CommunityController.CommunityItem comments = owner.new CommunityItem();
            comments.visible = false;
            comments.title = FifteenApplication.getInstance().getResources().getString(R.string.circle_comments_title);
            comments.viewType = ECommunityViewType.HOT_TOPIC;
            items.add(new CommunityViewItem(ECommunityViewType.GROUP_TITLE, comments));

        }


        return items;
    }
}
