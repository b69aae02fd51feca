package com.alvavex.svenbenny.mibkit.events;

/**
 * A long press in the reader.
 */
public final class LongPressEvent {
}
