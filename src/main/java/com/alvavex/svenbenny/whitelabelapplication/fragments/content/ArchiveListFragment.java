/*
 * Builds a white multiple-choice ListView in code, with one row per product that
 * LibraryManager.loadLocalProducts returns, each row showing the product's title. Once the view
 * exists, an action mode is started on the activity through ArchiveActionModeCallback, which is
 * given this fragment.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Lists the downloaded issues for deletion. The screen runs in an action mode: its Delete asks
 * through ArchiveDeleteDialog, closing it leaves the archive.
 */
public final class ArchiveListFragment extends BaseFragment
{
	/**
	 * The downloaded issues, checkable
	 */
	ListView listView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle(R.string.archive_title);
		// A null result leaves the list empty instead of failing.
		Collection<ProductInfo> local = LibraryManager.getInstance().loadLocalProducts();
		ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
		if (local != null) {
			products.addAll(local);
		}
		listView = new ListView(getActivity());
		// Opaque white as ARGB.
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<ProductInfo>(getActivity(),
				android.R.layout.simple_list_item_multiple_choice, products) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The row layout's root is a checkable TextView, so the cast holds; the text is
				// replaced by the title instead of the item's toString.
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setText(getItem(position).title);
				return view;
			}
		});
		return listView;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Started after onCreateView has returned, so listView is already set when the callback is
		// created.
		getActivity().startActionMode(new ArchiveActionModeCallback(this));
	}
}
