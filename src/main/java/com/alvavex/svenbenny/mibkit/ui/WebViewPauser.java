/*
 * Block item visitor that pauses web content. For each HtmlBlock whose webView exists it calls
 * that WebView's onPause. Other items, and HTML blocks without a view, are left untouched.
 */
package com.alvavex.svenbenny.mibkit.ui;

import com.alvavex.svenbenny.mibkit.model.AbstractBlockItem;
import com.alvavex.svenbenny.mibkit.model.BlockItemListener;
import com.alvavex.svenbenny.mibkit.model.HtmlBlock;

final class WebViewPauser implements BlockItemListener {
  final SlideShowFragment fragment;

  WebViewPauser(SlideShowFragment fragment) {
    this.fragment = fragment;
  }

  public final void onBlockItem(AbstractBlockItem item) {
    if(HtmlBlock.class.isInstance(item)) {
      HtmlBlock block = (HtmlBlock)item;
      if(block.webView != null) {
        block.webView.onPause();
      }
    }

  }
}
