package com.alvavex.svenbenny.mibkit.events;

/**
 * Asks the reader to show the vertical at mVerticalPosition.
 */
public final class JumpEvent {
	public int mVerticalPosition;
}
