/*
 * Shows the licenses screen as a dialog without a title bar, styled with LicensesPopup. Its
 * content is the license_dialog_fragment layout, inflated without attaching so the framework
 * places it.
 */
package com.alvavex.svenbenny.applib.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvavex.svenbenny.applib.R;
import com.alvavex.svenbenny.applib.StyleResources;

public final class LicensesFragment extends DialogFragment {

    public static LicensesFragment newInstance() {
        LicensesFragment fragment = new LicensesFragment();
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before the dialog is created, which is why this happens in
        // onCreate rather than in onCreateView.
        setStyle(STYLE_NO_TITLE, StyleResources.LicensesPopup);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.license_dialog_fragment, container, false);
        return rootView;
    }

}
