/*
 * Turns a loaded GuessVoteTaskInfo into vote rows for the task model and writes the task, its vote
 * id and the comment target id into the shared GuessVoteController. When the task has reward text,
 * it then starts loading that task's comments, which later arrive through VoteCommentConverter.
 */
package com.tencent.fifteen.murphy.controller;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.community.GuessVoteTaskInfo;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Converter that transforms a loaded vote task into view items
 * and starts loading the comments that belong to it.
 */
class GuessVoteTaskConverter implements LiveItemConverter {

    final GuessVoteController controller;

    GuessVoteTaskConverter(GuessVoteController controller) {
        this.controller = controller;
    }

    @Override
    public ArrayList convert(Object data, boolean isRefreshing) {
        // The data must be a GuessVoteTaskInfo; anything else makes the cast throw.
        return convert((GuessVoteTaskInfo) data, isRefreshing);
    }

    public ArrayList convert(GuessVoteTaskInfo taskInfo, boolean isRefreshing) {
        ArrayList list = null;
        if (taskInfo != null) {
            controller.taskInfo = taskInfo;
            controller.voteId = controller.taskInfo.getVoteId();
            list = controller.buildVoteItems(taskInfo);

            // Load the comments of this vote task
            if (!ImageUtils.isEmpty(taskInfo.getRewardText())) {
                controller.commentTargetId = taskInfo.getRewardText();
                if (controller.commentModel != null) {
                    controller.commentModel.loadComments(controller.commentTargetId);
                }
            }
        }
        // A null task gives a null list and leaves the controller unchanged.
        return list;
    }
}
