package com.alvavex.svenbenny.mibkit.events;

/**
 * A single tap on a vertical that shows no content yet.
 */
public final class SingleTapEvent {
}
