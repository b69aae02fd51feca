package com.alvavex.svenbenny.whitelabelapplication.events;

import com.alvavex.svenbenny.mibkit.events.DecompressEvent;

/**
 * Progress of a MIB imported through the import wizard.
 */
public final class ImportWizardDecompressEvent extends DecompressEvent {
}
