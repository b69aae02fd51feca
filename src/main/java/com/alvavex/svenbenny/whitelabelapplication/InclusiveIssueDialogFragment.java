/*
 * Shows a yes/no dialog for downloading an issue. The product id is kept in the fragment's
 * arguments bundle, so onCreateDialog can read it again when the dialog is rebuilt. A yes asks
 * LibraryManager to start downloads for that id, then passes the purchase-result action to the
 * hosting activity. A no just cancels the dialog.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.app.Dialog;
import android.os.Bundle;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.AppConstants;

public final class InclusiveIssueDialogFragment extends DialogFragment {
    public static InclusiveIssueDialogFragment newInstance(int title, int msg, int id) {
        Bundle bundle = new Bundle();
        // The bundle gets the download dialog's title and text resource ids under the same keys
        // that onCreateDialog reads back.
        bundle.putInt("title", R.string.inclusive_issue_download_dialog_title);
        bundle.putInt("msg", R.string.inclusive_issue_download_dialog_text);
        bundle.putInt("id", id);
        InclusiveIssueDialogFragment fragment = new InclusiveIssueDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");
        int msg = getArguments().getInt("msg");
        final int id = getArguments().getInt("id");
        // The yes handler casts the host activity to WhiteLabelActivity, so this fragment must
        // only be shown from that activity.
        return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(msg).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialog, int which) {
                // refreshProduct ignores ids of zero or below, so in that case only the action
                // below takes effect.
                LibraryManager.getInstance().refreshProduct(id);
                ((WhiteLabelActivity) getActivity()).handleAction(AppConstants.ACTION_PURCHASE_RESULT);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
    }
}
