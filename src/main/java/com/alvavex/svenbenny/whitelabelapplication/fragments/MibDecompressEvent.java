/*
 * Empty DecompressEvent subtype; HelpFragment's progress handler subscribes to this type.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import com.alvavex.svenbenny.mibkit.events.DecompressEvent;

public class MibDecompressEvent extends DecompressEvent {
}
