package com.tencent.ona.player.event;

/**
 * Receives player events; returns true when it consumed the event.
 */
public interface EventListener {

	boolean onEvent(Event event);
}
