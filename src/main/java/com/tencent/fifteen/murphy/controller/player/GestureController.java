/*
 * Passes every event to the gesture view and returns the view's result, after giving the view the
 * same event hub in setListener.
 */
package com.tencent.fifteen.murphy.controller.player;

import com.tencent.fifteen.murphy.view.player.PlayerGestureView;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;

public class GestureController extends PlayerEventHandler {

    private PlayerGestureView gestureView;

    public GestureController(PlayerGestureView gestureView) {
        this.gestureView = gestureView;
    }

    @Override
    public void setListener(EventHub eventHub) {
        super.setListener(eventHub);
        gestureView.setEventHub(eventHub);
    }

    @Override
    public boolean handleEvent(Event event) {
        return gestureView.onEvent(event);
    }
}
