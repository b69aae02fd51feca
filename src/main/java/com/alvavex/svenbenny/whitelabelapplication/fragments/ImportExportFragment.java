/*
 * Import/export menu screen. It sets its title, consumes touches on its root view, and wires the
 * import and export buttons to listeners that open the matching wizard on top of it.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.fragments.BaseFragment;

public final class ImportExportFragment extends BaseFragment {
    // Sets the fragment title on behalf of the button listeners
    static void applyTitle(ImportExportFragment fragment, int titleId) {
        fragment.setTitle(titleId);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        setTitle(R.string.import_export_title);
        // The container supplies layout parameters only; the fragment manager attaches the
        // returned view.
        View rootView = inflater.inflate(R.layout.import_export_fragment, container, false);
        // Touches landing on the root stop there instead of passing to views behind it.
        rootView.setOnTouchListener(new ImportExportTouchListener(this));

        Button importButton = (Button) rootView.findViewById(R.id.importButton);
        importButton.setOnClickListener(new ImportClickListener(this));

        Button exportButton = (Button) rootView.findViewById(R.id.exportButton);
        exportButton.setOnClickListener(new ExportClickListener(this));

        return rootView;
    }
}
