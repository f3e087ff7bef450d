package com.tencent.ona.player.event;

/**
 * A node of the handler tree; returns true when it consumed the event.
 */
public interface EventHandler {

	boolean handleEvent(Event event);
}
