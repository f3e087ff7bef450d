/*
 * Keeps the push message records in memory as one shared instance and persists the whole set to a
 * single file in the directory given to init. init loads that file once, drops records whose
 * timestamp lies more than twelve hours from now, and wakes any thread blocked in addMessage(List)
 * waiting for the set to exist. New messages arrive in batches and are written to disk once per
 * batch; getNotifyMessage then picks records that are unnotified, within twelve hours of now and
 * tried at most MAX_TRY_DISPLAY_TIMES times. The set is read and changed under the store's monitor
 * in loadHistory, flush and the public add, query and count methods.
 */
package com.tencent.oma.push.notify;

import com.tencent.oma.log.util.Log;
import com.tencent.oma.push.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 消息记录持久化到本地的模块，单例
 */
class MessageStore {

    /**
     * 用于单例模式
     */
    private static class MessageStoreHolder {
        /**
         * Created on the first getInstance call; class initialization guarantees it is built once.
         */
        private static final MessageStore instance = new MessageStore();
    }

    /**
     * Ordered by MessageRecord.compareTo, that is by message text; stays null until loadHistory
     * runs, and addMessage(List) waits for it to become non-null.
     */
    private TreeSet msgSet = null;      //消息集，元素为MessageRecord引用

    private String storeDir = null;     //消息存储文件路径

    private static final String MSG_HISTORY = "messagehhhistorys.d";  //解析消息的存储在文件中的文件名

    /**
     * 12 * 3600 * 1000 = 43,200,000, which fits in int arithmetic; the valid window is now minus
     * and plus this, 24 hours wide.
     */
    private static final long HALF_DAY_IN_MILL = 12 * 3600 * 1000;   //半天对应的毫秒数，用于计算有效时间

    /**
     * 最大尝试展示次数，如果在规定的时间范围内一条消息尝试展示的次数超过该值，则认为在该时间段内不再展示
     */
    private static final int MAX_TRY_DISPLAY_TIMES = 20;

    /**
     * 获取单例对象，仅线程安全
     */
    public static MessageStore getInstance() {
        return MessageStoreHolder.instance;
    }

    private MessageStore() {
    }

    /**
     * 设置消息记录存储路径并从文件中加载消息
     *
     * @param storeDir 消息记录存储路径
     */
    public void init(String storeDir) {
        // The directory must be set before load, because getStoreFile throws while it is null.
        this.storeDir = storeDir;
        load();
    }

    /**
     * 获取消息的存储文件
     */
    private String getStoreFile() {
        if (storeDir == null) {
            throw new RuntimeException("message store directory is unset");
        }

        return storeDir + File.separator + MSG_HISTORY;
    }

    /**
     * 加载消息记录
     */
    private void load() {
        // Loads only once: a later init call changes storeDir but keeps the set already in memory.
        if (msgSet == null) {
            loadHistory();
        }
    }

    private Set loadHistory() {
        // Example: with now = 100,000,000 the window is [56,800,000, 143,200,000]; the two clock
        // reads may differ by a few milliseconds.
        return loadHistory(System.currentTimeMillis() - HALF_DAY_IN_MILL, System.currentTimeMillis() + HALF_DAY_IN_MILL);
    }

    /**
     * 加载消息记录，并清除超出时间范围的消息
     */
    @SuppressWarnings("unchecked")
    private synchronized Set loadHistory(long startTime, long endTime) {
        // A null result, such as from a missing file, is handled below as an empty store.
        msgSet = (TreeSet) FileUtils.readObjectFromFile(getStoreFile());
        //唤醒等待消息集加载完成的线程，释放锁后它们才会继续
        notifyAll();
        if (msgSet == null) {
            msgSet = new TreeSet<MessageRecord>();
            Log.i("history message store is empty");
            return msgSet;
        }

        if (msgSet.size() > 0) {
            Log.d("history message store size " + msgSet.size());
            // Removal goes through the iterator so the set can shrink during the walk without a
            // ConcurrentModificationException.
            Iterator it = msgSet.iterator();
            while (it.hasNext()) {
                MessageRecord record = (MessageRecord) it.next();
                // Both stale and far-future records are dropped; for example one stored 13 hours
                // ago falls outside the window and is removed.
                if (!inRange(record.getTime(), startTime, endTime)) {
                    //对于超过时间范围的消息直接清除
                    it.remove();
                    Log.d("history message is removed:[" + record.getMsg() + "]");
                }
            }
        }
        return msgSet;
    }

    /**
     * 判定时间是否在区间中
     *
     *  @param time
     *     被查询的时间
     *  @param startTime
     *     起始时间
     *  @param endTime
     *     终止时间
     */
    private boolean inRange(long time, long startTime, long endTime) {
        // Both bounds are inclusive.
        return time >= startTime && time <= endTime;
    }

    /**
     * 消息刷新到磁盘
     */
    public synchronized boolean flush() {
        // Writes the whole set, not just the records that changed.
        return FileUtils.writeObjectToFile(msgSet, getStoreFile());
    }

    /**
     * 消息插入，已存在的消息会被替换，插入完成之后刷新到磁盘
     *
     * @param record 消息内容
     * @return true 表示消息插入成功，false表示消息为空
     */
    private boolean addMessage(MessageRecord record) {
        return addMessage(record, true);
    }

    /**
     * 消息插入，已存在的消息会被替换
     *
     * @param record 消息内容
     * @param flush  是否刷新到磁盘
     * @return true 表示消息插入成功，false表示消息为空
     */
    private boolean addMessage(MessageRecord record, boolean flush) {
        if (record == null)
            return false;

        // TreeSet.add keeps an existing equal element, so the old record is removed first to let
        // the new one, with fresh time, received state and zero attempts, take its place.
        if (msgSet.contains(record)) {
            System.out.println("contains message :[" + record.toString() + "]");
            msgSet.remove(record);     //如果消息已经存在，尝试先移除原有消息再插入新消息
            msgSet.add(record);
        } else {
            msgSet.add(record);
        }

        // The batch path passes false here and writes once after all records are added.
        if (flush) {
            flush();
        }
        return true;
    }

    /**
     * 新消息添加，flush操作进行合并处理，全部添加后统一刷新
     *
     * @param msgArray 消息内容
     * @return 返回新增的消息条数
     */
    public synchronized int addMessage(List msgArray) {
        //对于没有初始化的情况，直接进行等待
        while (msgSet == null) {
            Log.d("msgSet is null, going to wait");
            try {
                // wait releases the monitor so loadHistory can take it; an interrupt is swallowed
                // and the loop checks msgSet again.
                this.wait();
            } catch (InterruptedException e) {
            }
        }

        Log.i("msgSet is be set already");
        int submitCount = 0;
        // A null or empty list writes nothing and returns 0.
        if (msgArray != null && msgArray.size() != 0) {
            Iterator it = msgArray.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                if (Utils.isEmptyOrNull(str)) {
                    Log.e("received message is null or empty");
                    continue;
                }

                // Each record is stamped with the current time and starts in the received state.
                MessageRecord record = new MessageRecord(str);
                //如果搜索到本地历史消息中有匹配的消息记录并且已经显示，直接忽略该消息，不添加
                if (!isDisplayed(record)) {
                    // A stored record with the same text that is not yet notified is replaced,
                    // which resets its time and attempt count, and it still counts as newly added.
                    addMessage(record, false);
                    ++submitCount;
                }
            }
            // One disk write for the whole batch.
            flush();
        }

        return submitCount;
    }

    /**
     * 获取当前待展示消息
     *
     * @return 返回消息内容对象集合
     */
    public synchronized ArrayList getNotifyMessage() {
        ArrayList<MessageRecord> messages = new ArrayList<MessageRecord>();
        // Same 24-hour window as used at load time, measured from the current time.
        long startTime = System.currentTimeMillis() - HALF_DAY_IN_MILL;
        long endTime = System.currentTimeMillis() + HALF_DAY_IN_MILL;
        Iterator it = msgSet.iterator();
        while (it.hasNext()) {
            MessageRecord record = (MessageRecord) it.next();
            //是否需要进行展示:
            // 1. 该消息没有被展示
            // 2. 当前时间在起始时间和终止范围之内
            if (!record.isNotified() && inRange(record.getTime(), startTime, endTime)) {
                //如果已经展示超过预定的次数，就不再通知
                if (record.getAttemptTimes() <= MAX_TRY_DISPLAY_TIMES) {
                    messages.add(record);
                }
            }
        }
        return messages;
    }

    /**
     * 获取当前待展示消息
     *
     * @param maxSize 最大展示条数
     * @return 返回消息内容对象结合
     */
    public synchronized ArrayList getNotifyMessage(int maxSize) {
        ArrayList<MessageRecord> messages = new ArrayList<MessageRecord>();
        long startTime = System.currentTimeMillis() - HALF_DAY_IN_MILL;
        long endTime = System.currentTimeMillis() + HALF_DAY_IN_MILL;
        int counter = 0;
        Iterator it = msgSet.iterator();
        while (it.hasNext()) {
            MessageRecord record = (MessageRecord) it.next();
            //是否需要进行展示:
            // 1. 该消息没有被展示
            // 2. 当前时间在起始时间和终止范围之内
            if (!record.isNotified() && inRange(record.getTime(), startTime, endTime)) {
                if (record.getAttemptTimes() <= MAX_TRY_DISPLAY_TIMES) {
                    // counter counts every eligible record, even one with empty text, and the loop
                    // does not stop at the limit; with maxSize 2 and eligible texts "", "a", "b"
                    // the result is only ["a"].
                    if (counter++ < maxSize) {
                        if (!Utils.isEmptyOrNull(record.getMsg())) {
                            messages.add(record);
                        }
                    }
                }
            }
        }
        return messages;
    }

    /**
     * 判定该消息是否已经显示
     *
     * @param record 待判定的消息记录
     * @return true if it is displayed before; otherwise false.
     **/
    private boolean isDisplayed(MessageRecord record) {
        if (record == null) {
            // A null record counts as displayed so the caller skips it.
            return true;
        }

        // contains matches on text only; the loop then finds the stored record with that text,
        // because the argument is always a fresh, unnotified record and only the stored one
        // carries the real state.
        if (msgSet.contains(record)) {
            Iterator it = msgSet.iterator();
            while (it.hasNext()) {
                MessageRecord storedRecord = (MessageRecord) it.next();
                if (storedRecord.equals(record) && storedRecord.isNotified()) {
                    Log.w("Duplicate message " + record);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 统计消息总数
     */
    public synchronized int grossMessageCount() {
        return msgSet.size();
    }

    /**
     * 统计未展示消息总数
     */
    public synchronized int figureOutUnNotifyMessageCount() {
        int count = 0;
        Iterator it = msgSet.iterator();
        while (it.hasNext()) {
            MessageRecord message = (MessageRecord) it.next();
            // Records outside the time window or past the attempt limit are counted too, so this
            // can stay above zero while getNotifyMessage returns nothing.
            if (!message.isNotified()) {
                count++;
            }
        }
        return count;
    }

}
