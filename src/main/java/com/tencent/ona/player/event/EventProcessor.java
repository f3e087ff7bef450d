package com.tencent.ona.player.event;

/**
 * The part of a handler that deals with an event itself, before its children see it. A handler
 * overrides either onEvent or handleOwnEvent; one that does neither consumes nothing.
 */
public interface EventProcessor {

	default boolean onEvent(Event event) {
		return false;
	}

	default boolean handleOwnEvent(Event event) {
		return onEvent(event);
	}
}
