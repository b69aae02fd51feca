package com.alvavex.svenbenny.applib.fragments;

import android.os.Bundle;
import android.support.v4.app.q;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvavex.svenbenny.applib.R;
import com.alvavex.svenbenny.applib.StyleResources;

/**
 * Dialog fragment that shows the licenses layout with no title bar.
 */
public final class LicensesFragment extends q {

    public static LicensesFragment newInstance() {
        LicensesFragment fragment = new LicensesFragment();
        return fragment;
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Applies the no-title style with the licenses popup theme before the dialog is created.
        a(STYLE_NO_TITLE, StyleResources.LicensesPopup);
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.license_dialog_fragment, container, false);
        return rootView;
    }

}
