/*
 * Handles the export button of ImportExportFragment: it sets the export title and stacks the
 * export wizard over the current content.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.FragmentTransaction;
import android.view.View;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.whitelabelapplication.wizard.ExportWizardFragment;

final class ExportClickListener implements View.OnClickListener {
    final ImportExportFragment owner;

    ExportClickListener(ImportExportFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        ImportExportFragment.applyTitle(owner, R.string.export_title);
        FragmentTransaction transaction = owner.getFragmentManager().beginTransaction();
        // Show the wizard for exporting mibs
        transaction.add(R.id.contentFrame, new ExportWizardFragment(),
                "export_wizard");
        // The wizard is added on top rather than replacing anything, and it is recorded on the
        // back stack, so Back removes it and the import/export screen shows again.
        transaction.addToBackStack("export_wizard");
        transaction.commit();
    }
}
