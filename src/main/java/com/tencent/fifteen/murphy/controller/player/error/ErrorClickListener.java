/*
 * Empty marker interface; ErrorDialogBuilder requires one, and DefaultErrorHandler implements it.
 */
package com.tencent.fifteen.murphy.controller.player.error;

public interface ErrorClickListener {
}
