/*
 * Yes/no dialog for a favorites download. The title, message and issue path travel in the
 * fragment's arguments and are read back in onCreateDialog. They build an AlertDialog whose yes
 * button runs ConfirmDeleteListener with that path.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.baseballprospectus.eightygrademedia.R;

public final class DownloadConfirmDialog extends DialogFragment {
    public static DownloadConfirmDialog newInstance(int title, int msg, String path) {
        // The framework keeps the arguments, so the values survive the dialog fragment being
        // re-created.
        Bundle data = new Bundle();
        data.putInt("title", R.string.favorites_download_title);
        data.putInt("msg", R.string.favorites_download_message);
        data.putString("path", path);

        DownloadConfirmDialog dialog = new DownloadConfirmDialog();
        dialog.setArguments(data);
        return dialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");
        int msg = getArguments().getInt("msg");
        String path = getArguments().getString("path");

        // The yes button gets the path read from the arguments; the no button gets
        // DownloadCancelListener.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new ConfirmDeleteListener(this,
                        path))
                .setNegativeButton(android.R.string.no, new DownloadCancelListener(this))
                .create();
    }
}
