/*
 * Empty marker interface; ErrorDialogBuilder keeps a given instance under a fixed key.
 */
package com.tencent.fifteen.murphy.controller.player.error;

public interface ErrorCallback {
}
