/*
 * Receives the final outcome of a FifteenPay purchase.
 */
package com.tencent.fifteen.publicLib.manager;

public interface PayCallback {
    void onPaySuccess();
    void onPayFailed();
}
