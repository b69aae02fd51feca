package com.alvavex.svenbenny.applib.events;

/**
 * Asks for the bundled demo issue to be loaded into the reader.
 */
public final class LoadDemoMIBEvent {
}
