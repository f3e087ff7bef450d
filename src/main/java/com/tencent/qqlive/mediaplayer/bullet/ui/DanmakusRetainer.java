package com.tencent.qqlive.mediaplayer.bullet.ui;

import com.tencent.qqlive.mediaplayer.bullet.data.Config;
import com.tencent.qqlive.mediaplayer.bullet.entity.BaseDanmaku;
import com.tencent.qqlive.mediaplayer.bullet.paint.AndroidDisplayer;

/** Finds comments their rows. */
public class DanmakusRetainer {
    /**
     * Rows for right-to-left comments, Config's row count of them one line high below the top
     * margin. A comment takes the first row where it neither overlaps nor catches up with the
     * comment last put there.
     */
    public static class R2LDanmakusRetainer {
        private static int sMarginTop = -1;
        private BaseDanmaku[] mLast = new BaseDanmaku[0];

        /** Takes Config's top margin for the rows from now on. */
        public static void requestNewMargin() {
            sMarginTop = Config.getBaseConfig().getMarginTop();
        }

        public void clear() {
            mLast = new BaseDanmaku[Config.getBaseConfig().getRowCount()];
        }

        /** Puts the comment on a free row at now; false when no row is free. */
        public boolean fix(BaseDanmaku item, long now, int width) {
            if (mLast.length != Config.getBaseConfig().getRowCount()) {
                clear();
            }
            if (sMarginTop < 0) {
                requestNewMargin();
            }
            float lineHeight = AndroidDisplayer.getLineHeight();
            for (int row = 0; row < mLast.length; row++) {
                if (free(mLast[row], item, width)) {
                    mLast[row] = item;
                    item.showTime = now;
                    item.y = sMarginTop + row * lineHeight;
                    item.layout(now, width);
                    return true;
                }
            }
            return false;
        }

        private static boolean free(BaseDanmaku last, BaseDanmaku item, int width) {
            if (last == null || last.isOut()) {
                return true;
            }
            if (last.x + last.paintWidth > width) {
                return false;
            }
            // Speeds in px per ms; the new one must not reach the old one before it has left.
            float oldSpeed = (width + last.paintWidth) / last.duration;
            float newSpeed = (width + item.paintWidth) / item.duration;
            float leaves = (last.x + last.paintWidth) / oldSpeed;
            return newSpeed <= oldSpeed || width - newSpeed * leaves >= 0;
        }
    }
}
