package com.tencent.ona.player.event;

/**
 * A handler that reacts to events and raises its own through the hub it is given.
 */
public interface IEventHandler {

	boolean onEvent(Event event);

	void setListener(EventHub listener);
}
