/*
 * Toggles the bookmark for the fragment's current vertical on click, using the clicked view's
 * alpha as its state: visible means bookmarked. A visible icon is hidden and its bookmark removed.
 * A hidden one is shown again and the bookmark is added through the shared static bookmark
 * manager.
 */
package com.alvavex.svenbenny.mibkit.ui;

import android.view.View;

import com.alvavex.svenbenny.mibkit.ViewIds;

final class BookmarkToggle implements View.OnClickListener {
  final SlideShowFragment fragment;

  BookmarkToggle(SlideShowFragment fragment) {
    this.fragment = fragment;
  }

  public final void onClick(View view) {
    // Read before the flip below, because this old value picks which branch runs.
    float alpha = view.getAlpha();
    view.setAlpha(alpha > 0.0F?0.0F:1.0F);
    SlideShowFragment owner;
    if(SlideShowFragment.bookmarkManager != null) {
      if(alpha > 0.0F) {
        SlideShowFragment.bookmarkManager.removeBookmark(this.fragment.issuePath, this.fragment.vertical.id);
      } else {
        owner = this.fragment;
        View root = this.fragment.getView();
        if(SlideShowFragment.bookmarkManager != null || root != null) {
          SlideShowFragment.bookmarkManager.addBookmark(owner.issuePath, owner.vertical.id, owner.issueName, owner.verticalName, owner.verticalPosition, true);
          root.findViewById(ViewIds.bookmarkIcon).setAlpha(1.0F);
        }
      }
    }

  }
}
