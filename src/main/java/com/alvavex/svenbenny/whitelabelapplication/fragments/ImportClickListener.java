/*
 * Handles the import button of ImportExportFragment: it sets the import title and stacks the
 * import wizard over the current content.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.FragmentTransaction;
import android.view.View;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.whitelabelapplication.wizard.ImportWizardFragment;

final class ImportClickListener implements View.OnClickListener {
    final ImportExportFragment owner;

    ImportClickListener(ImportExportFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        ImportExportFragment.applyTitle(owner, R.string.import_title);
        FragmentTransaction transaction = owner.getFragmentManager().beginTransaction();
        // Show the wizard for importing mibs
        transaction.add(R.id.contentFrame, new ImportWizardFragment(),
                "import_wizard");
        // The wizard is added on top rather than replacing anything, and it is recorded on the
        // back stack, so Back removes it and the import/export screen shows again.
        transaction.addToBackStack("import_wizard");
        transaction.commit();
    }
}
