/*
 * Process-wide Handler that routes HTTP task results to observers registered under each task's
 * key. HttpTask's constructor registers its observer here. A message whose obj is that task and
 * whose what is 3, 4 or 5 then reaches onError, onCancel or onSuccess. These callbacks run on the
 * Looper thread of whichever thread first called getInstance.
 */
package com.pay.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

public class HttpMessageHandler
        extends Handler {
    private HashMap observers;
    private static HttpMessageHandler instance;
    private static Object lock = new Object();

    private HttpMessageHandler() {
        this.observers = new HashMap();
    }

    public static HttpMessageHandler getInstance() {
        // Holding lock makes concurrent first calls create only one instance.
        synchronized (lock) {
            if (instance == null)
                instance = new HttpMessageHandler();
            return instance;
        }
    }

    // Hands the finished task to its registered observer once, then unregisters it
    private void notifyObserver(Message msg) {
        int opCode = msg.what;
        // msg.obj must be an HttpTask, or this cast throws ClassCastException.
        HttpTask task = (HttpTask) msg.obj;
        String key = task.getKey();
        HttpObserver observer = null;
        observer = (HttpObserver) this.observers.get(key);
        if (observer == null) {
            Log.i("HttpHandler", "observer is null");
        } else {
            // Removing the observer before dispatch limits each registration to one callback. A
            // message with any other what still unregisters the observer without calling it.
            removeObserver(key);
            switch (opCode) {
                case 3:
                    observer.onError(task);
                    break;
                case 4:
                    observer.onCancel(task);
                    break;
                case 5:
                    observer.onSuccess(task);
                    break;
                default:
                    break;
            }
        }
    }

    public void removeObserver(String key) {
        this.observers.remove(key);
    }

    public void addObserver(String key, HttpObserver observer) {
        this.observers.put(key, observer);
    }

    @Override
    public void handleMessage(Message msg) {
        notifyObserver(msg);
    }
}
