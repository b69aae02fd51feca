package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.ArrayList;

/**
 * This fragment provides a list of subscription products, each with a purchase button.
 */
public class SubscriptionsFragment extends DialogFragment
{
	/**
	 * A tag used for logging
	 */
	static final String TAG = SubscriptionsFragment.class.getSimpleName();
	
	/**
	 *	The list that is displayed
	 */
	private ListView listView;
	/**
	 * The adapter used to display the list.
	 */
	private SubscriptionsAdapter adapter;
	
	/**
	 *	A standard call used to construct instance of this fragment
	 */
	public static SubscriptionsFragment newInstance() {
		// Built with no arguments; any setup goes through the a(1, 0) call below rather than
		// constructor parameters.
		SubscriptionsFragment fragment = new SubscriptionsFragment();
		fragment.setStyle(STYLE_NO_TITLE, 0);
		return fragment;
	}
	
	/**
	 * This function creates view associated with this fragment.  This view contains a ListView with all subscriptions.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    View view = inflater.inflate(R.layout.subscriptions_list_view, container, false);
	    if (view == null)
	    	return null;
	    
	    listView = (ListView) view.findViewById(R.id.subscriptions_list);
	    
	    // Prepare the adapter
		LibraryManager libMgr = LibraryManager.getInstance();
		// The owned products are copied into a new list, so the adapter's add and remove calls
		// never change the list held by LibraryManager.
		final ArrayList<ProductInfo> productInfoList = new ArrayList<ProductInfo>(libMgr.getOwnedProducts());
	    adapter = new SubscriptionsAdapter(this, getActivity(), 0, productInfoList);
		listView.setAdapter(adapter);
	    
	    return view;
	}
	
	/**
	 * This function detaches the adapter from the list view.
	 */
	@Override
	public final void onDestroyView()
	{
		// Detaching the adapter here drops the list view's reference to it before the base
		// teardown runs.
		listView.setAdapter(null);
		super.onDestroyView();
	}
}
