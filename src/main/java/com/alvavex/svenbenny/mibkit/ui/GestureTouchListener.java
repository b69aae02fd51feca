/*
 * Forwards every touch to the fragment's gesture detector and returns true, so the view keeps
 * receiving the rest of each gesture.
 */
package com.alvavex.svenbenny.mibkit.ui;

import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {
  final SlideShowFragment fragment;

  GestureTouchListener(SlideShowFragment fragment) {
    this.fragment = fragment;
  }

  public final boolean onTouch(View view, MotionEvent event) {
    fragment.gestureDetector.onTouchEvent(event);
    return true;
  }
}
