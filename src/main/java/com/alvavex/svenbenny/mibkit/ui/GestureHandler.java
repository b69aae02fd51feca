/*
 * Turns confirmed single taps and long presses on the slide show into EventBus events. A tap is
 * mapped to a hot zone number from the current screen metrics and the fragment's orientation,
 * scale factor and page scale, then posted as a HotZoneEvent. A long press posts a bare
 * LongPressEvent.
 */
package com.alvavex.svenbenny.mibkit.ui;

import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.alvavex.svenbenny.mibkit.events.HotZoneEvent;
import com.alvavex.svenbenny.mibkit.events.LongPressEvent;
import com.alvavex.svenbenny.mibkit.utils.Dimensions;
import de.greenrobot.event.EventBus;

final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    final SlideShowFragment fragment;

    GestureHandler(SlideShowFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onSingleTapConfirmed(MotionEvent event) {
        DisplayMetrics metrics = new DisplayMetrics();
        this.fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int zone = Dimensions.getHotZone(event, metrics, this.fragment.orientation, this.fragment.scaleFactor, this.fragment.pageScale);
        HotZoneEvent hotZoneEvent = new HotZoneEvent();
        hotZoneEvent.mZone = zone;
        EventBus.getDefault().post(hotZoneEvent);
        // Returning true marks the tap as consumed.
        return true;
    }

    public final void onLongPress(MotionEvent event) {
        EventBus.getDefault().post(new LongPressEvent());
    }
}
