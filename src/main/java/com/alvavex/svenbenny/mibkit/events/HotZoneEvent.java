package com.alvavex.svenbenny.mibkit.events;

/**
 * A single tap in the reader, with the hot zone it fell in.
 */
public final class HotZoneEvent {
	public int mZone;
}
