/*
 * Runs the archive list's contextual delete mode: it inflates a delete menu, collects the checked
 * rows of the fragment's list as ProductInfo items when delete is tapped, and hands them to a
 * confirmation dialog before ending the mode, which pops the fragment manager's back stack.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.content;

import android.app.FragmentManager;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.ArrayList;

final class ArchiveActionModeCallback implements ActionMode.Callback
{
	/**
	 * The parent fragment that controls what actions should be taken 
	 */
	final ArchiveListFragment fragment;

	ArchiveActionModeCallback(ArchiveListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		
		// Returns false because there is no need to update action mode
		return false;
	}
	
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Closing the action mode pops the back stack of the fragment's manager, if it has one.
		FragmentManager fm = this.fragment.getFragmentManager(); 
		if (fm != null) fm.popBackStack();
	}
	
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		 MenuInflater inflater = mode.getMenuInflater();
		 inflater.inflate(R.menu.delete_contextual_menu, menu);
		 return true;
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
	 	switch (item.getItemId()) {
		case R.id.delete:
	 		int count = this.fragment.listView.getCount();
	 		
	 		// Checked state is keyed by list position, and get returns false for any position
	 		// never checked.
	 		SparseBooleanArray checked = this.fragment.listView.getCheckedItemPositions();
	 		ArrayList<ProductInfo> selectedProducts = new ArrayList<ProductInfo>();
	 		ProductInfo productInfo = null;
	 		for (int i = 0; i < count; i++) {
	 	    	 if (checked.get(i)) {
	 	    		 productInfo = (ProductInfo) this.fragment.listView.getItemAtPosition(i);
	 	    		 selectedProducts.add(productInfo);
	 	    	 }
	        }
	 		
	 		// With nothing checked no dialog opens and the action mode stays open.
	 		if (!selectedProducts.isEmpty()) {
	 			ArchiveDeleteDialog deleteDialog = ArchiveDeleteDialog.newInstance(R.string.archive_dialog_title, R.string.archive_dialog_message, selectedProducts);
	         	
	         	deleteDialog.show(this.fragment.getFragmentManager(), null);
	         	// Finishing here runs onDestroyActionMode, so the back stack is popped right after
	         	// the dialog is shown.
	         	mode.finish();
	 		}
	         	
	 		break;
	 	}
	         
	    // True is returned for every item, including ones other than delete, so all clicks count
	    // as handled.
	    return true;
	}
}
