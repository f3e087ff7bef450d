/*
 * Turns a PageComments page into BaseDanmaku items held in one shared Danmakus collection, which
 * is created on first use. parse and setPageComments both go through updateComments. Under the
 * collection's write lock, it first drops older entries, then maps each comment's time, text, head
 * image, colour and author flags onto a new item from DanmakuFactory. Author flags choose a major
 * priority and repeat time, self over op over friend over the rest, and the praise count becomes
 * the minor priority.
 */
package com.tencent.qqlive.mediaplayer.bullet.data;

import android.graphics.Color;

import com.tencent.qqlive.mediaplayer.bullet.controller.Comment;
import com.tencent.qqlive.mediaplayer.bullet.controller.DanmakuExternalData;
import com.tencent.qqlive.mediaplayer.bullet.controller.PageComments;
import com.tencent.qqlive.mediaplayer.bullet.entity.BaseDanmaku;
import com.tencent.qqlive.mediaplayer.bullet.logic.DanmakuFactory;
import com.tencent.qqlive.mediaplayer.bullet.utils;

import java.util.concurrent.locks.Lock;

public class DanmakuSource extends BaseDanmakuParser {
    private PageComments mPageComments;
    Danmakus mDanmakus;
    public static final int REPEAT_TIME = 2000;
    public static final int MAX_REPEAT_TIME = 15000;
    public static final int FRIEND_REPEAT_TIME = 4000;
    public static final int SOP_REPEAT_TIME = 7000;
    public static final int SELF_REPEAT_TIME = 9000;

    private boolean debug = false;

    /**
     * Empties the items but keeps the same collection instance.
     */
    public void clear() {
        if (mDanmakus != null) {
            mDanmakus.clear();
        }
    }

    /**
     * Before the first parse only the page is stored; once mDanmakus exists, the page is merged in
     * at once.
     */
    public void setPageComments(PageComments pageComments) {
        mPageComments = pageComments;
        if(mDanmakus != null){
            updateComments(pageComments);
        }
    }

    @Override
    protected Danmakus parse() {
        return updateComments(mPageComments);
    }

    private Danmakus updateComments(PageComments pageComments){
        Danmakus resultDanmakus = null;
        if(mDanmakus == null) {
            mDanmakus = new Danmakus();
        }
        // A null page leaves the collection as it is and returns it.
        if(pageComments == null){
            resultDanmakus = mDanmakus;
        }else {
            int size = pageComments.getCount();
            Lock wlock = mDanmakus.getwLock();
            wlock.lock();
            try {
                // The argument is the timer's current position minus moveTime * 2000: a move time
                // of 8 at 60000 ms gives 44000.
                mDanmakus.removeOrders(mTimer.currMillisecond - Config.getBaseConfig().getMoveTime() * 2000);
                for (int i = 0; i < size; i++) {
                    Comment comment = pageComments.getComment(i);
                    BaseDanmaku item = DanmakuFactory.createDanmaku(comment.getType());
                    if (item != null) {
                        // Seconds to milliseconds: a time point of 12 becomes 12000.
                        item.time = comment.getTimePoint() * 1000;
                        item.textSize = Config.getBaseConfig().getTextSize();
                        item.danmakuId = comment.getCommentId();
                        if (debug) {
                            item.text = utils.string2Time(comment.getTimePoint()) + ":" + comment.getContent();
                        } else {
                            item.text = comment.getContent();
                        }
                        item.headImageUrl = comment.getHeadUrl();
                        // 类型10的头像不做圆形裁剪
                        item.headImageShape = (comment.getType() == 10) ? 0 : 1;
                        // A user's own comments cannot be praised.
                        item.canPraise = !comment.isSelf();
                        item.externalData = new DanmakuExternalData(comment.isSelf(), comment.isOp(), comment.isFriend());
                        item.minorPrioriy = comment.getPraiseCount();
                        item.textColor = comment.getColor();
                        // Branch order sets precedence: a comment that is both self and friend
                        // gets priority 3 and the 9000 ms repeat time. Self also replaces the
                        // comment colour with white text and border.
                        if (comment.isSelf()) {
                            item.majorPriority = 3;
                            item.repeatTime = SELF_REPEAT_TIME;
                            item.textColor = Color.WHITE;
                            item.borderColor = Color.WHITE;
                        } else if (comment.isOp() != 0) {
                            item.majorPriority = 2;
                            item.repeatTime = SOP_REPEAT_TIME;
                        } else if (comment.isFriend()) {
                            item.majorPriority = 1;
                            item.repeatTime = FRIEND_REPEAT_TIME;
                        } else {
                            item.majorPriority = 0;
                            item.repeatTime = REPEAT_TIME;
                        }
                        item.setTimer(mTimer);
                    }
                    mDanmakus.addItem(item);
                }
            }finally {
                wlock.unlock();
            }
            resultDanmakus = mDanmakus;
        }
        return resultDanmakus;
    }

}
