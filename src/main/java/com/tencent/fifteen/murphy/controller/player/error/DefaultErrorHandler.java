package com.tencent.fifteen.murphy.controller.player.error;

/**
 * Default handler listener
 * */
class DefaultErrorHandler implements ErrorClickListener {

}
