package com.tencent.qqlive.mediaplayer.bullet.logic;

import android.graphics.Color;

import com.tencent.qqlive.mediaplayer.bullet.data.BaseConfig;
import com.tencent.qqlive.mediaplayer.bullet.data.Config;
import com.tencent.qqlive.mediaplayer.bullet.entity.BaseDanmaku;

/**
 * Makes comments: type 1 is a user's comment, type 10 an operator's (laid out by the scene config);
 * both scroll right to left. Other types give null.
 */
public class DanmakuFactory {
    public static BaseDanmaku createDanmaku(int type) {
        if (type != 1 && type != 10) {
            return null;
        }
        BaseConfig config = Config.getConfig(type);
        BaseDanmaku item = new BaseDanmaku(type);
        item.textSize = config.getTextSize();
        item.textShadowColor = Color.BLACK;
        item.alpha = config.getAlpha();
        item.commentSpace = config.getDanmukuCommentSpace();
        item.rowSpace = config.getDanmukuRowSpace();
        item.duration = config.getMoveTime() * 1000L;
        return item;
    }
}
