/*
 * Pairs an enabled flag with a message, both set once by the constructor and final after that.
 */
package com.tencent.fifteen.murphy.entity.tip;

public class StatusInfo {

    private final boolean enabled;

    private final String message;

    public StatusInfo(boolean isActive, String message) {
        this.enabled = isActive;
        this.message = message;
    }
}
