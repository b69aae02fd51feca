package com.alvavex.svenbenny.mibkit.utils;

import android.app.Activity;
import android.view.View;
import android.widget.VideoView;

import com.alvavex.svenbenny.mibkit.model.MediaBlock;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays and pauses the media of media blocks: a video in its own view (found by its block as tag
 * under root), audio through a media handle of the provider, one handle per block.
 */
public final class MediaControl {
	private static final String TAG = "MediaControl";
	static final Map<MediaBlock, MediaHandle> handles = new HashMap<MediaBlock, MediaHandle>();

	private MediaControl() {}

	/**
	 * @param action "play", "pause" or "toggle"
	 */
	public static void handleAction(Activity activity, View root, String issuePath, MediaBlock block, String action, String verticalId, MediaHandleProvider provider) {
		if (block.type == MediaBlock.TYPE_VIDEO) {
			View view = root == null ? null : root.findViewWithTag(block);
			if (view instanceof VideoView) {
				VideoView video = (VideoView) view;
				if (play(action, video.isPlaying())) {
					video.start();
				} else {
					video.pause();
				}
			}
			return;
		}
		MediaHandle handle = handles.get(block);
		if (handle == null) {
			if (!play(action, false) || activity == null || block.getUri() == null) {
				return;
			}
			handle = provider.getMediaHandle();
			handle.block = block;
			try {
				handle.player.setDataSource(activity, block.getUri());
				handle.player.setLooping(block.repeatAtEnd);
				handle.player.prepare();
			} catch (Exception e) {
				AppLogger.error(TAG, "Unable to play " + block.source + " of vertical " + verticalId, e);
				handle.release();
				return;
			}
			handles.put(block, handle);
		}
		if (play(action, handle.player.isPlaying())) {
			handle.player.start();
		} else if (handle.player.isPlaying()) {
			handle.player.pause();
		}
	}

	private static boolean play(String action, boolean playing) {
		return "play".equals(action) || ("toggle".equals(action) && !playing);
	}
}
