package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.support.v4.app.ac;
import android.view.View;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.whitelabelapplication.wizard.ImportWizardFragment;

/**
 * Sets the import title on the owning fragment, then opens ImportWizardFragment in contentFrame
 * under the tag "import_wizard".
 */
final class ImportClickListener implements View.OnClickListener {
    final ImportExportFragment owner;

    ImportClickListener(ImportExportFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        ImportExportFragment.applyTitle(owner, R.string.import_title);
        ac transaction = owner.C.a();
        // Show the wizard for importing mibs
        transaction.a(R.id.contentFrame, new ImportWizardFragment(),
                "import_wizard");
        // Uses the same name as the fragment tag.
        transaction.a("import_wizard");
        transaction.a();
    }
}
