package com.alvavex.svenbenny.applib.events;

/**
 * Posted by the reader once its issue is loaded.
 */
public final class MIBIssueAvailableEvent {
}
