package com.alvavex.svenbenny.mibkit.utils;

import android.media.MediaPlayer;

import com.alvavex.svenbenny.mibkit.model.MediaBlock;

/**
 * A platform media player and the media block it plays.
 */
public final class MediaHandle {
	public final MediaPlayer player = new MediaPlayer();
	public MediaBlock block;

	public void release() {
		if (block != null) {
			MediaControl.handles.remove(block);
			block = null;
		}
		player.release();
	}
}
