/*
 * Completion callback bound to one media handle. When that player finishes, the handle is dropped
 * from the fragment's mediaHandles collection, so finished players are no longer tracked there.
 */
package com.alvavex.svenbenny.mibkit.ui;

import android.media.MediaPlayer;

import com.alvavex.svenbenny.mibkit.utils.MediaHandle;

final class MediaHandleRemover implements MediaPlayer.OnCompletionListener {
  final SlideShowFragment fragment;
  final MediaHandle handle;

  MediaHandleRemover(SlideShowFragment fragment, MediaHandle handle) {
    this.fragment = fragment;
    this.handle = handle;
  }

  public final void onCompletion(MediaPlayer player) {
    this.fragment.mediaHandles.remove(this.handle);
  }
}
