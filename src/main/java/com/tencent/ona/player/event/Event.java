/*
 * An immutable event value built only through static factories. Only create calls the constructor;
 * makeEvent, obtain and obtainWithData all forward to it, so each call returns a new instance.
 * getType and getData return the same id and message as getId and getMessage.
 */
package com.tencent.ona.player.event;

/**
 * A player event: an id saying what happened and an optional message carrying its data.
 */
public class Event {

	private final int id;
	private final Object message;

	private Event(int id, Object message) {
		this.id = id;
		this.message = message;
	}

	public static Event create(int id) {
		return new Event(id, null);
	}

	public static Event create(int id, Object message) {
		return new Event(id, message);
	}

	public static Event makeEvent(int id) {
		return create(id);
	}

	public static Event makeEvent(int id, Object message) {
		return create(id, message);
	}

	public static Event obtain(int id) {
		return create(id);
	}

	public static Event obtain(int id, Object message) {
		return create(id, message);
	}

	public static Event obtainWithData(int id, Object message) {
		return create(id, message);
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return id;
	}

	public Object getMessage() {
		return message;
	}

	public Object getData() {
		return message;
	}

	@Override
	public String toString() {
		// The message prints through its own toString, or as null.
		return "Event{id=" + id + ", message=" + message + "}";
	}
}
