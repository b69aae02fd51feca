/*
 * Block item visitor that records whether the event's slide show block is among the visited items.
 * Items are compared by reference, not equality. A match is written to the first slot of the
 * caller's one-element array, which this class only sets and never clears.
 */
package com.alvavex.svenbenny.mibkit.ui;

import com.alvavex.svenbenny.mibkit.events.SlideShowVisibilityEvent;
import com.alvavex.svenbenny.mibkit.model.AbstractBlockItem;
import com.alvavex.svenbenny.mibkit.model.BlockItemListener;

final class SlideShowBlockFinder implements BlockItemListener {
  final SlideShowFragment fragment;
  final SlideShowVisibilityEvent event;
  final boolean[] found;

  SlideShowBlockFinder(SlideShowFragment fragment, SlideShowVisibilityEvent event, boolean[] found) {
    this.fragment = fragment;
    this.event = event;
    this.found = found;
  }

  public final void onBlockItem(AbstractBlockItem item) {
    if(item == this.event.getSlideShowBlock()) {
      this.found[0] = true;
    }

  }
}
