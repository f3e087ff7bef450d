/*
 * Android service that receives batches of message strings through a Messenger, stores them in
 * MessageStore and broadcasts due ones to receivers in its own package. onCreate starts an
 * AsyncTask that loads the store from the app's root path on a background thread and then
 * schedules the first check; saveMessage reposts the check 100 ms after new messages are added.
 * Each check, a NotificationTask run on the main looper, broadcasts up to 1000 eligible records,
 * marks them notified, and repeats every 200 ms while any record remains unnotified. onDestroy
 * writes the store to disk only if loading finished, and removes any pending check.
 */
package com.tencent.oma.push.notify;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.tencent.oma.log.util.Log;
import com.tencent.oma.push.WakeLock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 服务功能:
 * 1. 启动后从本地磁盘加载消息到内存
 * 2. 接受消息插入请求,存入到内存中
 * 3. 周期性检查消息存储的状态,对于可以触发消息展示的消息,执行展示和状态更新
 * 4. 在终止进程时,把内存中的变更刷新到本地磁盘
 */
public class NotifyService extends Service {

    /**
     * Clients send a Message with this what value and a "msgs" string list in its data bundle.
     */
    public static final int MSG_GOT = 0x110;

    private static final boolean USE_PERMISSION = false;

    //检查消息状态是否满足展示条件的间隔,单位毫秒
    private static final long LOOP_SEEK_MESSAGES = 200;
    public static final int MAX_NOTIFICATION_NUM_IN_ONE_TIME = 1000;
    /**
     * Volatile because it is first created on the loader thread inside scheduleNotificationTask
     * and later read on the main thread.
     */
    private volatile Runnable doNotificationTask;

    private volatile Handler handler;

    /**
     * Static, so the flag outlives a single service instance; onDestroy reads it to decide whether
     * flushing is possible.
     */
    private static volatile boolean storeLoaded;

    private Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();

        // Bound to the main looper, so every NotificationTask runs on the main thread.
        handler = new Handler(getMainLooper());
        messenger = new Messenger(new MessageReceivedHandler(this, getMainLooper()));

        //启动时,从磁盘中加载消息列表
        MessageStoreLoader loader = new MessageStoreLoader();
        // The root path is read here on the main thread; the file load itself runs on the
        // AsyncTask's background thread.
        loader.execute(FileUtils.getRootPath(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 调用该方法启动定时检查任务,检查存储的消息是否达到了可被通知展示的条件;
     * 调用该方法前一定要确保消息加载的线程在前面执行,因为scheduleNotificationTask是接着消息加载的线程执行的
     */
    private void scheduleNotificationTask() {
        // Created once and reused, so removeCallbacks always targets the same object that was
        // posted.
        if (doNotificationTask == null)
            doNotificationTask = new NotificationTask(this);

        int undisplayedNum = MessageStore.getInstance().figureOutUnNotifyMessageCount();
        // The count cannot be negative, so the else branch covers every nonzero count.
        if (undisplayedNum == 0) {
            Log.d("there is no un-notify message,remove notification task");
            handler.removeCallbacks(doNotificationTask); //如果没有未显示的消息,那么直接移除检查任务
        } else if (undisplayedNum > 0) {
            Log.d("there is un-notify message remains, install notification task ");
            // As long as any record stays unnotified, including ones getNotifyMessage skips, the
            // check keeps repeating every 200 ms.
            handler.postDelayed(doNotificationTask, LOOP_SEEK_MESSAGES); //如果有未显示消息但是因为时间或者数量区域限制未达到展示条件,那么设置检查任务
        }
    }

    /*
    轮训存储的消息并执行满足条件的通知展示
    */
    final void sendNotification() {
        // The list holds the very record objects in the store's set, so setNotified and incAttempt
        // below change stored state, which NotificationTask then writes to disk.
        ArrayList<MessageRecord> messages = MessageStore.getInstance().getNotifyMessage(MAX_NOTIFICATION_NUM_IN_ONE_TIME);

        Iterator it = messages.iterator();
        while (it.hasNext()) {
            MessageRecord messageRecord = (MessageRecord) it.next();
            sendNotification(messageRecord);
            messageRecord.incAttempt();
        }

        //发送通知后,依照现有的系统策略,需要继续检查还有多少未发送的通知,如果还有,需要设置定时任务
        scheduleNotificationTask();

        //释放网络唤醒锁
        WakeLock.releaseNetWakeLock();
    }

    /**
     * 通过广播将消息发送给应用,并将消息标记为已通知
     */
    private void sendNotification(MessageRecord messageRecord) {
        if (messageRecord == null) {
            return;
        }

        // setPackage limits delivery to receivers in this app's own package.
        Intent intent = new Intent("com.tencent.oma.push.ACTION_PUSH_MSG_RECEIVE");
        intent.putExtra("push_data", messageRecord.getMsg());
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

        // Marked after broadcasting; later passes exclude it, and the same text arriving again is
        // ignored while this record stays in the store.
        messageRecord.setNotified();
        Log.i("Send broadcast message : " + messageRecord.getMsg() + " to App");
    }

    @Override
    public void onDestroy() {
        Log.d("on destroy,stop notify service");
        // Before loading, the store directory may be unset and getStoreFile would throw.
        if (storeLoaded) {
            MessageStore.getInstance().flush();
        }
        if (handler != null) { //确保移除未完成的任务
            handler.removeCallbacks(doNotificationTask);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // messenger is created in onCreate, which runs before any bind.
        return messenger.getBinder();
    }

    private void saveMessage(List msgs) {
        if (msgs == null)
            return;

        // Runs on the main looper and blocks until the loader thread has filled the store's set.
        int submitNum = MessageStore.getInstance().addMessage(msgs);
        if (submitNum > 0 && handler != null) {
            //先停止,然后再重新设置检查任务
            handler.removeCallbacks(doNotificationTask);

            long delayMillis = 100;
            boolean isOK = handler.postDelayed(doNotificationTask, delayMillis);
            Log.d("post runnable state : " + isOK);
        }
    }

    public class MessageStoreLoader extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("MessageStoreLoader onPreExecute");
        }

        @Override
        protected Integer doInBackground(String... params) {
            Log.i("Going to load message store");
            // params[0] is the root path passed in onCreate.
            MessageStore.getInstance().init(params[0]);
            // Set before scheduling so onDestroy knows the store directory exists and a flush is
            // valid.
            storeLoaded = true;
            // Called on the background thread; postDelayed queues the task onto the main handler.
            scheduleNotificationTask(); //消息加载之后一定要启动定时任务,具体请注意线程的执行顺序
            Log.i("load message store success");
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Log.i("MessageStoreLoader onPostExecute");
        }
    }

    static public class MessageReceivedHandler extends Handler {

        /**
         * Weak so that a queued message does not keep a destroyed service alive.
         */
        private final WeakReference<NotifyService> serviceRef;

        public MessageReceivedHandler(NotifyService service, Looper looper) {
            super(looper);
            this.serviceRef = new WeakReference<NotifyService>(service);
        }

        @Override
        public void handleMessage(Message message) {
            Log.d("receive push message " + message.toString());
            switch (message.what) {
                case MSG_GOT:
                    Bundle bundle = message.getData();
                    assert (bundle != null);
                    NotifyService service = serviceRef.get();
                    if (service != null) {
                        // A missing "msgs" list is ignored.
                        ArrayList<String> agentRequest = bundle.getStringArrayList("msgs");
                        if (agentRequest != null) {
                            service.saveMessage(agentRequest);

                            // Joins the texts with commas for the log line, leaving a trailing
                            // comma.
                            StringBuilder builder = new StringBuilder();
                            Iterator it = agentRequest.iterator();
                            while (it.hasNext()) {
                                String msg = (String) it.next();
                                builder.append(msg).append(",");
                            }
                            Log.d("receive push message in notify service" + " " + builder.toString());
                        }
                    } else {
                        Log.d("weak reference to notify service is null");
                    }
                    break;
                default:
                    Log.w("received wrong message type : " + message.what);
                    break;
            }
        }
    }

}
