package com.alvavex.svenbenny.applib.events;

/**
 * Asks the activity to show one of its screens.
 */
public final class SwitchFragmentEvent {
    public final int fragment;

    public SwitchFragmentEvent(int fragment) {
        this.fragment = fragment;
    }
}
