/*
 * Opens the licenses dialog from the about screen, shown through the owning fragment's
 * FragmentManager under the tag licenseDialogFragment.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.view.View;

import com.alvavex.svenbenny.applib.fragments.LicensesFragment;

final class AboutLicenseListener implements View.OnClickListener {
    final AboutFragment owner;

    AboutLicenseListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        LicensesFragment.newInstance().show(owner.getFragmentManager(), "licenseDialogFragment");
    }
}
