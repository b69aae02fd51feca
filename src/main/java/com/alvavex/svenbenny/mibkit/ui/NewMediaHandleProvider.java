/*
 * Adapts the fragment to MediaHandleProvider by passing each getMediaHandle call on to the
 * fragment's newMediaHandle.
 */
package com.alvavex.svenbenny.mibkit.ui;

import com.alvavex.svenbenny.mibkit.utils.MediaHandle;
import com.alvavex.svenbenny.mibkit.utils.MediaHandleProvider;

final class NewMediaHandleProvider implements MediaHandleProvider {
  final SlideShowFragment fragment;

  NewMediaHandleProvider(SlideShowFragment fragment) {
    this.fragment = fragment;
  }

  public final MediaHandle getMediaHandle() {
    return this.fragment.newMediaHandle();
  }
}
