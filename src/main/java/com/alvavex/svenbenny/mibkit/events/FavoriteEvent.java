package com.alvavex.svenbenny.mibkit.events;

/**
 * Tells that the bookmark of a vertical was removed from the favorites.
 */
public final class FavoriteEvent {
	public String mIssueID;
	public String mVerticalID;
	public int mVerticalPosition;
}
