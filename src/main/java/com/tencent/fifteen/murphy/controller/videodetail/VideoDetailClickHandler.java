/*
 * Routes taps on video detail list items to an action chosen by the item's EDetailViewType:
 * playing an episode, opening an H5 or jump page, opening the comment input, replying, liking, or
 * opening the milk bottle page. Playback, replies and likes go back through VideoDetailController,
 * and several branches report a stats event through MtaReporter. PlayerCallback reuses
 * onEpisodeClick, and the controller reuses jumpToMilk and onItemClick.
 */
package com.tencent.fifteen.murphy.controller.videodetail;

import android.view.View;

import com.tencent.fifteen.R;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.activity.VideoDetailActivity;
import com.tencent.fifteen.murphy.entity.BaseData;
import com.tencent.fifteen.murphy.entity.CoverInfo;
import com.tencent.fifteen.murphy.entity.DayInfoManager;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.MilkBottleInfo;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.community.StarInfo;
import com.tencent.fifteen.murphy.helper.MilkBottleManager;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.ViewTyped;
import com.tencent.fifteen.murphy.view.videodetail.EDetailViewType;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.stat.MtaReporter;
import com.tencent.fifteen.util.Logger;

import java.util.HashMap;
import java.util.Properties;

public class VideoDetailClickHandler implements OnItemClickListener {

    private VideoDetailController detailController;
    private VideoDetailActivity activity;

    public VideoDetailClickHandler(VideoDetailActivity activity, VideoDetailController controller) {
        this.activity = activity;
        this.detailController = controller;
    }

    @Override
    public void onItemClick(ViewTyped viewTyped, View v, Object data) {
        // The view type is cast to EDetailViewType, and each branch casts data to the type it
        // expects, such as StarInfo, EpisodeInfo or PostInfo.
        EDetailViewType type = (EDetailViewType) viewTyped.getViewType();
        switch (type) {
            case STAR_LIST_ITEM:
                // The list scrolls back to position 0 before the star's H5 page opens with its
                // title passed as h5_title.
                activity.scrollToEpisode(0);
                HashMap<String, String> params = new HashMap<>();
                params.put("h5_title", ((StarInfo) data).getTitle());
                JumpManager.getInstance().openPageWithParams(activity, ((StarInfo) data).getH5Url(), params);
                break;
            case DAY_LIST_ITEM:
            case FLOWER_VIDEO_LIST_ITEM:
            case WEEK_PLAN_LIST_ITEM:
                // Null data skips both playback and stats. Week plan and flower video items report
                // bo_videoinfo_poster with their poster_type; day items report bo_videoinfo_series
                // with the episode vid.
                if (null != data) {
                    EpisodeInfo episode = (EpisodeInfo) data;
                    onEpisodeClick(episode);
                    if (type == EDetailViewType.WEEK_PLAN_LIST_ITEM) {
                        Properties prop = new Properties();
                        prop.put("poster_type", "WEEK_PLAN");
                        MtaReporter.reportEventWithProps("bo_videoinfo_poster", prop);
                    } else if (type == EDetailViewType.FLOWER_VIDEO_LIST_ITEM) {
                        Properties prop = new Properties();
                        prop.put("poster_type", "FLOWER_VIDEO");
                        MtaReporter.reportEventWithProps("bo_videoinfo_poster", prop);
                    } else {
                        Properties prop = new Properties();
                        prop.put("vid", episode.getVid());
                        MtaReporter.reportEventWithProps("bo_videoinfo_series", prop);
                    }
                }
                break;
            case TOPIC_EDIT:
                // Opens the input for a comment on this post with fromDots false; the stats event
                // is skipped when data is null.
                activity.showEmoticonInput(detailController.new CommentSubmitListener((PostInfo) data, false),
                        activity.getResources().getString(R.string.comment_edit_hint));
                PostInfo detail = (PostInfo) data;
                if (null != detail) {
                    MtaReporter.reportEventWithProps("bo_common_bottomreply", detail.buildStatProperties());
                }
                break;
            case COMMENT_ITEM:
                detailController.onReply((PostInfo) data, false);
                MtaReporter.reportEventWithProps("bo_common_content_reply", ((PostInfo) data).buildStatProperties());
                break;
            case DAY_LIST_TITLE:
            case FLOWER_VIDEO_LIST_TITLE:
            case WEEK_PLAN_LIST_TITLE:
                // The cover is stored in DayInfoManager, then its jump URL opens for result with
                // request code 1.
                DayInfoManager.getInstance().setCoverInfo((CoverInfo) data);
                JumpManager.getInstance().openPageForResult(activity, ((BaseData) data).getJumpUrl(), 1);
                break;
            case STAR_LIST_TITLE_MILK:
                jumpToMilk(MilkBottleManager.getInstance().getInfo());
                Properties prop = new Properties();
                prop.put("scene", "top");
                MtaReporter.reportEventWithProps("bo_videoinfo_milklist", prop);
                break;
            case TOPIC_PARISE:
                // Any exception from the cast, the like request or the stats call is logged and
                // the click ends there.
                try {
                    PostInfo post = (PostInfo) data;
                    detailController.onShareClick(post);
                    MtaReporter.reportEventWithProps("bo_common_bottomup", post.buildStatProperties());
                    break;
                } catch (Exception e) {
                    Logger.error("VideoDetailOnClickController", e);
                    break;
                }
            default:
                // All other types open the item's jump URL when there is one.
                openJumpUrl((BaseData) data);
                break;
        }
    }


    /**
     * Marks the episode liked and hands it to VideoDetailController.playEpisode, which ignores an
     * episode without a vid.
     */
    public void onEpisodeClick(EpisodeInfo episode) {
        episode.setLiked(true);
        detailController.playEpisode(episode);
    }

    private void openJumpUrl(BaseData data) {
        // Null data or an empty jump URL is ignored.
        if (null != data && !ImageUtils.isEmpty(data.getJumpUrl())) {
            JumpManager.getInstance().openPage(activity, data.getJumpUrl());
        }
    }


    public void jumpToMilk(MilkBottleInfo milkBottle) {
        // Nothing opens without a milk bottle or with an empty jump URL.
        if (null != milkBottle && !ImageUtils.isEmpty(milkBottle.getJumpUrl())) {
            JumpManager.getInstance().openPage(activity, milkBottle.getJumpUrl());
        }
    }
}
