/*
 * Thread whose run() calls an empty prepare() and then Thread's own run().
 */
package com.pay.http;

public abstract class HttpThread
        extends Thread {
    private void prepare() {
    }

    @Override
    public void run() {
        prepare();
        super.run();
    }
}
