package com.alvavex.svenbenny.applib.events;

/**
 * Asks for the issue at mMIBPath to be loaded into the reader, opened at mStartVertical.
 */
public final class LoadNewMIBEvent {
    public String mMIBPath;
    public int mStartVertical;
}
