/*
 * Builds a yes/no AlertDialog whose title and message are string resource ids kept in the
 * arguments bundle; the issues to delete sit in a field set by newInstance. Yes deletes each
 * issue's folder, sets its state to 1 and reapplies the library's product filter.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.content;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Asks before deleting the selected issues; yes deletes their folders and sets them back to
 * downloadable.
 */
public final class ArchiveDeleteDialog extends DialogFragment
{
	/**
	 * The issues chosen in the archive list, walked when yes is tapped.
	 */
	ArrayList<ProductInfo> products;

	public static ArchiveDeleteDialog newInstance(int title, int msg, ArrayList<ProductInfo> products) {
		Bundle data = new Bundle();
		data.putInt("title", title);
		data.putInt("msg", msg);

		ArchiveDeleteDialog dialog = new ArchiveDeleteDialog();
		dialog.setArguments(data);
		dialog.products = products;
		return dialog;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getInt("title"))
				.setMessage(getArguments().getInt("msg"))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						for (ProductInfo product : products) {
							// deleteQuietly does not throw, so a missing or undeletable folder
							// still has its state reset and the loop goes on.
							FileUtils.deleteQuietly(new File(product.path));
							product.setState(1);
						}
						// Run once after the loop, so the product list recomputes what it shows
						// from the new states.
						LibraryManager.getInstance().products.applyFilter();
					}
				})
				.setNegativeButton(android.R.string.no, null)
				.create();
	}
}
