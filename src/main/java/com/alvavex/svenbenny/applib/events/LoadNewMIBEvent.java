package com.alvavex.svenbenny.applib.events;

/**
 * Asks for the issue at mMIBPath to be loaded into the reader, opened at mStartVertical, or where
 * it was last read when that is -1.
 */
public final class LoadNewMIBEvent {
    public String mMIBPath;
    public int mStartVertical = -1;
}
