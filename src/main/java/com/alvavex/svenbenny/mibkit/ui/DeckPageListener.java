/*
 * Reacts to a page change in the deck pager, but only while the fragment is active and its
 * vertical has a deck. It pauses every slide of that deck whose id differs from the fragment's
 * slideId. It then resumes the slide the pager reports as current.
 */
package com.alvavex.svenbenny.mibkit.ui;


import com.alvavex.svenbenny.mibkit.ViewIds;
import com.alvavex.svenbenny.mibkit.model.Slide;
import com.alvavex.svenbenny.mibkit.utils.AppLogger;
import com.alvavex.svenbenny.mibkit.views.DeckViewPager;

import java.util.Iterator;

import android.support.v4.view.ViewPager;

final class DeckPageListener extends ViewPager.SimpleOnPageChangeListener {
  final SlideShowFragment fragment;

  DeckPageListener(SlideShowFragment fragment) {
    this.fragment = fragment;
  }

  public final void onPageSelected(int position) {
    if(fragment.active && fragment.vertical.getDeck() != null) {
      AppLogger.debug(SlideShowFragment.TAG, "Slide is now: " + position);
      // The current slide is taken from the pager itself, not looked up by the position argument.
      Slide currentSlide = ((DeckViewPager)fragment.getView().findViewById(ViewIds.deckViewPager)).getCurrentSlide();
      Iterator iterator = fragment.vertical.getDeck().slides.iterator();

      while(iterator.hasNext()) {
        Slide slide = (Slide)iterator.next();
        if(!slide.id.equals(fragment.slideId)) {
          this.fragment.pauseSlide(slide);
        }
      }

      this.fragment.resumeSlide(currentSlide);
    }

  }
}
