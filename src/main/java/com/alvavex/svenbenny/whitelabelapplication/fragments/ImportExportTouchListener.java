/*
 * Touch listener that consumes every event by returning true, so touches on its view go no
 * further.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.view.MotionEvent;
import android.view.View;

final class ImportExportTouchListener implements View.OnTouchListener {
    final ImportExportFragment owner;

    ImportExportTouchListener(ImportExportFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
