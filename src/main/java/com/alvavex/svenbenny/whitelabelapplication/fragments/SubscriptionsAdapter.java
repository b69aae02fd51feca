package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.mibkit.utils.AppLogger;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.events.PurchaseProductEvent;

import de.greenrobot.event.EventBus;
import java.util.Collection;
import java.util.List;

/**
 * This class implements a particular ArrayAdapter used to display all products which are subscriptions.  
 */
final class SubscriptionsAdapter extends ArrayAdapter<ProductInfo>
{
	/**
	 * The parent fragment
	 */
	final SubscriptionsFragment fragment;

	/**
	 * A standard constructor to construct this parent class
	 */
	public SubscriptionsAdapter(SubscriptionsFragment fragment, Context context, int resource, List<ProductInfo> objects)
	{
		// The resource argument is ignored and 0 is passed, which works only because getView
		// inflates its own layout.
		super(context, 0, objects);
		this.fragment = fragment;
	}
	
	/**
	 * This function is called whenever the display needs the view associated with a product.  It displays the product's title, its description, and a Purchase button.
	 */
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent)
	{
		final ProductInfo item = getItem(position);
		
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.subscriptions_list_item, parent, false);
		}
		// This second null check runs after inflation and guards against a layout that fails to
		// produce a view.
		if (view == null) {
			AppLogger.error(SubscriptionsFragment.TAG, "Unable to inflate subscriptions_list_item");
			return null;
		}
		String text = item.title;
		TextView tv = (TextView) view.findViewById(R.id.product_title);
		if (TextUtils.isEmpty(text)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}
		
		// Description
		text = item.description;
		tv = (TextView) view.findViewById(R.id.product_description);
		if (TextUtils.isEmpty(text)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}
		
		// Purchase button, which triggers a PurchaseProductEvent
		Button button = (Button) view.findViewById(R.id.purchase_button);
		// A recycled row gets a new listener each time, so a click always posts the item at the
		// current position.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new PurchaseProductEvent(item));
			}
		});
		button.setText(item.purchaseLabel);

		// Finished constructing the view.
		return view;
	}
	
	/*
	 * Do not allow duplicates 
	 * Here we override the addAll() method
	 * and remove any duplicate entry by comparing IDs  
	 */
	@Override
	public void addAll(Collection<? extends ProductInfo> collection) {
		// Only the first count entries, the ones present before the call, are searched, and count
		// drops as matches are removed so the loop never reads past the end.
		int count = getCount();
		
		for (ProductInfo p : collection) {
			for (int i = 0; i < count; i++) {
				ProductInfo theProduct = getItem(i);
				// Products are compared by id with ==, so an incoming product replaces an existing
				// entry with the same id, and at most one match is removed per incoming item.
				if (theProduct.id == p.id) {
					remove(theProduct);
					count--;
					break;
				}
			}
		}	
		// Duplicates within the incoming collection itself are not removed.
		super.addAll(collection);
	}
	
}
