/*
 * Adapts an EventHandler to the EventHub interface: every published event is passed straight to
 * the one target handler, synchronously on the caller's thread.
 */
package com.tencent.fifteen.murphy.controller.player;

import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHandler;
import com.tencent.ona.player.event.EventHub;

/**
 * Event transfer forwarding.
 */
public class EventForwarder implements EventHub {
	
	private EventHandler target;
	
	public EventForwarder(EventHandler listener) {
		target = listener;
	}

	@Override
	public void publishEvent(Event event) {
		target.handleEvent(event);
	}
}
