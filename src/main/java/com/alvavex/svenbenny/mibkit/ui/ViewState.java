package com.alvavex.svenbenny.mibkit.ui;

final class ViewState {
    public boolean enabled;
    final SlideShowFragment owner;

    private ViewState(SlideShowFragment owner) {
        this.owner = owner;
        // A new state starts out disabled.
        this.enabled = false;
    }

    ViewState(SlideShowFragment owner, byte ignored) {
        this(owner);
    }
}
