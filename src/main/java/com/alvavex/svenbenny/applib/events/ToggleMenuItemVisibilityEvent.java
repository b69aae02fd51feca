package com.alvavex.svenbenny.applib.events;

/**
 * Asks the activity to show (View.VISIBLE) or hide (View.GONE) its menu items.
 */
public final class ToggleMenuItemVisibilityEvent {
    public final int visibility;

    public ToggleMenuItemVisibilityEvent(int visibility) {
        this.visibility = visibility;
    }
}
