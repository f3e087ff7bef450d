package com.tencent.ona.player.event;

/**
 * Where views and controllers send the events they raise; the hub hands them to the handler tree.
 */
public interface EventHub {

	void publishEvent(Event event);

	default void postEvent(Event event) {
		publishEvent(event);
	}

	default void post(Event event) {
		publishEvent(event);
	}
}
