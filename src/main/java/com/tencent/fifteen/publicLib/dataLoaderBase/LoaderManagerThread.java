/*
 * Lazily starts one named thread with its own Looper, which builds the shared
 * LoadRequestProcessor. The first caller of getInstance blocks until that setup is done.
 */
package com.tencent.fifteen.publicLib.dataLoaderBase;

import android.os.Handler;
import android.os.Looper;

public class LoaderManagerThread extends Thread {
    private static LoaderManagerThread instance;
    private Handler handler;
    private LoadRequestProcessor requestProcessor;

    private LoaderManagerThread() {
        super("ManagerThread");
    }

    public static synchronized LoaderManagerThread getInstance() {
        synchronized (LoaderManagerThread.class) {
            if (instance == null) {
                instance = new LoaderManagerThread();
                instance.start();
                synchronized (instance) {
                    // Waits on the instance's monitor until run has created the handler.
                    // requestProcessor is assigned before that, so it is set once this loop exits;
                    // an interrupt just restarts the wait.
                    while (instance.handler == null) {
                        try {
                            instance.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public void run() {
        Looper.prepare();
        this.requestProcessor = new LoadRequestProcessor();
        synchronized (this) {
            this.handler = new Handler();
            notifyAll();
        }
        // Loops for the life of the thread, serving messages posted to its handler.
        Looper.loop();
    }

    public static LoadRequestProcessor getRequestProcessor() {
        return getInstance().requestProcessor;
    }
}
