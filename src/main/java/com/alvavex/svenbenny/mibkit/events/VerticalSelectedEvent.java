package com.alvavex.svenbenny.mibkit.events;

/**
 * Posted when the reader moves to the vertical at mPosition.
 */
public final class VerticalSelectedEvent {
	public int mPosition;

	public VerticalSelectedEvent(int position) {
		this.mPosition = position;
	}
}
