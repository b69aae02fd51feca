/*
 * Block item visitor that pauses media. Only MediaBlock items of type 3 that are not marked to
 * play in the background are paused, by sending a "pause" action through MediaControl. That call
 * gets the fragment's issue path, vertical id and media handle provider. Every other item is
 * ignored.
 */
package com.alvavex.svenbenny.mibkit.ui;

import com.alvavex.svenbenny.mibkit.model.AbstractBlockItem;
import com.alvavex.svenbenny.mibkit.model.BlockItemListener;
import com.alvavex.svenbenny.mibkit.model.MediaBlock;
import com.alvavex.svenbenny.mibkit.utils.MediaControl;

final class MediaPauser implements BlockItemListener {
  final SlideShowFragment fragment;

  MediaPauser(SlideShowFragment fragment) {
    this.fragment = fragment;
  }

  public final void onBlockItem(AbstractBlockItem item) {
    if(MediaBlock.class.isInstance(item)) {
      MediaBlock block = (MediaBlock)item;
      if(block.type == 3 && !block.playInBackground) {
        MediaControl.handleAction(this.fragment.getActivity(), this.fragment.getView(), this.fragment.issuePath, block, "pause", this.fragment.vertical.id, this.fragment.mediaHandleProvider);
      }
    }

  }
}
