/*
 * Holds an enabled flag, false from construction, tied to one owning SlideShowFragment.
 */
package com.alvavex.svenbenny.mibkit.ui;

final class ViewState {
    public boolean enabled;
    final SlideShowFragment owner;

    ViewState(SlideShowFragment owner) {
        this.owner = owner;
        this.enabled = false;
    }
}
