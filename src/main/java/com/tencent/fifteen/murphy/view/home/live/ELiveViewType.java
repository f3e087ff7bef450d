/*
 * Lists the live page's view types, each with an integer code; each constant returns itself as its
 * ViewTyped view type.
 */
package com.tencent.fifteen.murphy.view.home.live;

import com.tencent.fifteen.murphy.view.ViewTyped;

public enum ELiveViewType implements ViewTyped{
WEATHER(0), CENTER_VIEW(1), FOOTER_VIEW(2), PLAYER(3), EVENT(4), BREVIARY_VIDEOS(5), EVENT_ITEM(6), LIVE_VIDEO_ITEM(7);

    private ELiveViewType(int val) {
        value = val;
    }
    private int value = 0;

    /**
     * Overloads the built-in valueOf(String). Only codes 0 to 5 are mapped, so EVENT_ITEM (6),
     * LIVE_VIDEO_ITEM (7) and any unknown code return null.
     */
    public static ELiveViewType valueOf(int value) {
        switch (value) {
            case 0:
                return WEATHER;
            case 1:
                return CENTER_VIEW;
            case 2:
                return FOOTER_VIEW ;
            case 3:
                return PLAYER;
            case 4:
                return EVENT;
            case 5:
                return BREVIARY_VIDEOS;
            default:
                return null;
        }

    }

    @Override
    public ELiveViewType getViewType() {
        return this;
    }
}
