package com.tencent.qqlive.mediaplayer.bullet.data;

import java.util.PriorityQueue;
import java.util.Collections;

/**
 * A heap of at most capacity items whose root is the greatest under the items' compareTo. Comments
 * compare most-praised first, so first() is the least praised one held.
 */
public class Heap {
    private final int mCapacity;
    private final PriorityQueue<Object> mQueue;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Heap(int capacity) {
        mCapacity = capacity;
        mQueue = new PriorityQueue<Object>(Math.max(1, capacity), (java.util.Comparator) Collections.reverseOrder());
    }

    public int size() {
        return mQueue.size();
    }

    /** Adds the item; false when the heap is full. */
    public boolean add(Object item) {
        return mQueue.size() < mCapacity && mQueue.add(item);
    }

    public Object first() {
        return mQueue.peek();
    }

    public Object deleteTop() {
        return mQueue.poll();
    }
}
