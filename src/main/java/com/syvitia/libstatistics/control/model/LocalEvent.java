package com.syvitia.libstatistics.control.model;

/**
 * One step of the user's route: the event and when it happened.
 */
public class LocalEvent {
	private final long time;
	private final String eventName;

	public LocalEvent(long time, String eventName) {
		this.time = time;
		this.eventName = eventName;
	}

	/**
	 * One record "eventName*time+".
	 */
	@Override
	public String toString() {
		return eventName + "*" + time + "+";
	}
}
