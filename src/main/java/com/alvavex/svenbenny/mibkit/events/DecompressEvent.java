package com.alvavex.svenbenny.mibkit.events;

/**
 * Progress of a MibDecompressor run: posted once started (with the entry count), per entry and
 * once done (with the result). Subclasses single out one decompressor's events.
 */
public class DecompressEvent {
	public String mMIBPath;
	public String mDecompressPath;
	public int mProgress;
	public int mNumOfEntries;
	public boolean isStarted;
	public boolean isDone;
	public boolean result;
}
