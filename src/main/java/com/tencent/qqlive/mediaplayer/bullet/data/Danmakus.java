package com.tencent.qqlive.mediaplayer.bullet.data;

import com.tencent.qqlive.mediaplayer.bullet.entity.BaseDanmaku;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The comments loaded for the engine, kept in time order; a comment id is held once. Writers and the
 * engine's frame take getwLock() around their work.
 */
public class Danmakus {
    private final ArrayList<BaseDanmaku> mItems = new ArrayList<BaseDanmaku>();
    private final Lock mLock = new ReentrantLock();

    public Lock getwLock() {
        return mLock;
    }

    public void clear() {
        mLock.lock();
        try {
            mItems.clear();
        } finally {
            mLock.unlock();
        }
    }

    /** Drops the comments whose time is before ms. */
    public void removeOrders(long ms) {
        for (Iterator<BaseDanmaku> it = mItems.iterator(); it.hasNext(); ) {
            if (it.next().time < ms) {
                it.remove();
            }
        }
    }

    public void addItem(BaseDanmaku item) {
        int at = mItems.size();
        for (int i = mItems.size() - 1; i >= 0; i--) {
            BaseDanmaku other = mItems.get(i);
            if (item.danmakuId != 0 && other.danmakuId == item.danmakuId) {
                return;
            }
            if (other.time > item.time) {
                at = i;
            }
        }
        mItems.add(at, item);
    }

    /** The comments whose time is in [from, to]; the caller holds the lock. */
    public List<BaseDanmaku> sub(long from, long to) {
        ArrayList<BaseDanmaku> list = new ArrayList<BaseDanmaku>();
        for (BaseDanmaku item : mItems) {
            if (item.time >= from && item.time <= to) {
                list.add(item);
            }
        }
        return list;
    }
}
