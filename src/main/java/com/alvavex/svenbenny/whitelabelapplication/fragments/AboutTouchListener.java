/*
 * Consumes every touch on the view it is set on: onTouch returns true without acting, so the
 * view's own touch handling never runs.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.view.MotionEvent;
import android.view.View;

final class AboutTouchListener implements View.OnTouchListener {
    final AboutFragment owner;

    AboutTouchListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
