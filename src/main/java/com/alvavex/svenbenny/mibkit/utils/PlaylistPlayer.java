package com.alvavex.svenbenny.mibkit.utils;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays the audio playlist of an issue through the platform media player, one item after the
 * other. An item that repeats at its end plays again instead of moving on.
 */
public final class PlaylistPlayer implements MediaPlayer.OnCompletionListener {
	private static final String TAG = "PlaylistPlayer";

	/** Which playlist is loaded (the hash of the issue path). */
	public int playlistId;
	/** Runs after the current item or the playing state changed. */
	public Runnable onChange;

	private final List<PlaylistItem> items = new ArrayList<PlaylistItem>();
	private MediaPlayer player;
	private int current;

	public void addItem(PlaylistItem item) {
		items.add(item);
	}

	public void clearPlaylist() {
		stop();
		items.clear();
		current = 0;
	}

	public List<PlaylistItem> getItems() {
		return Collections.unmodifiableList(items);
	}

	public int getCurrent() {
		return current;
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/**
	 * Plays the item at position from its start.
	 */
	public void play(int position) {
		stop();
		if (position < 0 || position >= items.size()) {
			return;
		}
		current = position;
		PlaylistItem item = items.get(position);
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		try {
			player.setDataSource(item.uri.toString());
			player.setLooping(item.repeatAtEnd);
			player.prepare();
			player.start();
		} catch (Exception e) {
			AppLogger.error(TAG, "Unable to play " + item.uri, e);
			stop();
		}
		changed();
	}

	/**
	 * Plays on: resumes the paused item, or starts the current one.
	 */
	public void play() {
		if (player != null) {
			player.start();
			changed();
		} else {
			play(current);
		}
	}

	public void pause() {
		if (isPlaying()) {
			player.pause();
			changed();
		}
	}

	public void next() {
		if (current + 1 < items.size()) {
			play(current + 1);
		}
	}

	public void previous() {
		if (current > 0) {
			play(current - 1);
		}
	}

	public void stop() {
		if (player != null) {
			player.release();
			player = null;
			changed();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (current + 1 < items.size()) {
			play(current + 1);
		} else {
			stop();
		}
	}

	private void changed() {
		if (onChange != null) {
			onChange.run();
		}
	}
}
