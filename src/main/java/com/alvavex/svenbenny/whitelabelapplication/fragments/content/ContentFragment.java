package com.alvavex.svenbenny.whitelabelapplication.fragments.content;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.ProductList;
import com.alvavex.svenbenny.whitelabelapplication.events.SearchEvent;
import com.alvavex.svenbenny.whitelabelapplication.views.ProductPreviewItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the store: a list of the visible products of the {@link ProductList}, shown in a
 * {@link com.alvavex.svenbenny.whitelabelapplication.fragments.ContentHost}.
 */
public abstract class ContentFragment extends BaseFragment {

	/**
	 * The title of this page.
	 */
	protected String title;

	/**
	 * The list of products; subclasses set its adapter once they added their headers.
	 */
	protected ListView listView;

	/**
	 * The issues among the visible products, refreshed whenever the product list changes.
	 */
	protected final BaseAdapter adapter = new BaseAdapter() {
		final List<ProductInfo> items = new ArrayList<ProductInfo>();

		@Override
		public void notifyDataSetChanged() {
			items.clear();
			for (ProductInfo product : LibraryManager.getInstance().products.visibleProducts) {
				if (product.productType == 0) {
					items.add(product);
				}
			}
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ProductInfo getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return items.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductPreviewItemView view = (ProductPreviewItemView) convertView;
			if (view == null) {
				view = (ProductPreviewItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.product_preview_item, parent, false);
			}
			view.setProduct(getItem(position));
			return view;
		}
	};

	/**
	 * Passes changes of the product list on to the adapter.
	 */
	private final DataSetObserver productsObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Called when this page becomes the one shown.
	 */
	public void onShow() {
	}

	/**
	 * Called when this page is no longer shown.
	 */
	public void onHide() {
	}

	/**
	 * The kind of page, as the host tells its pages apart.
	 */
	public abstract int getPageType();

	public String getTitle() {
		return title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LibraryManager.getInstance().products.registerObserver(productsObserver);
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(inflater.getContext());
		return listView;
	}

	@Override
	public void onDestroy() {
		LibraryManager.getInstance().products.unregisterObserver(productsObserver);
		super.onDestroy();
	}

	/**
	 * Filters the products by the text of the search; closing the search shows all again.
	 */
	public void onEventMainThread(SearchEvent event) {
		LibraryManager.getInstance().filterProducts(event.searchIsOpen ? event.query : null);
	}
}
