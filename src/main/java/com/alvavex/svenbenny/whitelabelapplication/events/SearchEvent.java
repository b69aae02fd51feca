package com.alvavex.svenbenny.whitelabelapplication.events;

/**
 * Posted when the search in the action bar opens, closes or its text changes.
 */
public final class SearchEvent {
    public final boolean searchIsOpen;
    public final String query;

    public SearchEvent(boolean searchIsOpen, String query) {
        this.searchIsOpen = searchIsOpen;
        this.query = query;
    }
}
