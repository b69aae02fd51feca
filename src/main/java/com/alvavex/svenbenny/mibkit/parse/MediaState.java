package com.alvavex.svenbenny.mibkit.parse;

import com.alvavex.svenbenny.mibkit.utils.PlaylistItem;

import java.util.ArrayList;

/**
 * Collects the playlist sources while the verticals of an issue are read; the list stays null
 * until the first source with add-to-playlist.
 */
public final class MediaState {
	public String verticalId;
	public ArrayList<PlaylistItem> playlist;
}
