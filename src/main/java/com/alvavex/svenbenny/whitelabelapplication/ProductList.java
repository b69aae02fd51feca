/*
 * Holds the catalog in two sets ordered by the comparator, all products and the currently visible
 * subset, and notifies registered DataSetObservers when views should refresh. Changes to
 * allProducts go through the lock, which ProductFilter also takes when copying it into
 * visibleProducts. The filter, created once in the constructor, fills visibleProducts and fires
 * the notification, so callers change allProducts and then call applyFilter.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Container class for the list of products that are available in the catalog.
 */
public final class ProductList implements Filterable, Iterable<ProductInfo> {

	/**
	 * Orders by id, then productType, comparing rather than subtracting so large ids cannot
	 * overflow; e.g. (5,1) < (5,2) < (6,0). Both sets treat entries with equal pairs as
	 * duplicates.
	 */
	static final Comparator<ProductInfo> comparator = new Comparator<ProductInfo>() {
		@Override
		public int compare(ProductInfo lhs, ProductInfo rhs) {
			if (lhs.id != rhs.id) {
				return lhs.id < rhs.id ? -1 : 1;
			}
			return lhs.productType < rhs.productType ? -1 : (lhs.productType == rhs.productType ? 0 : 1);
		}
	};

	/**
	 * Guards changes to allProducts and the filter's full copy of it.
	 */
	final Object lock;
	final DataSetObservable observers;
	Set<ProductInfo> allProducts;
	public Set<ProductInfo> visibleProducts;
	private ProductFilter filter;

	public ProductList() {
		lock = new Object();
		observers = new DataSetObservable();
		allProducts = new ConcurrentSkipListSet<ProductInfo>(comparator);
		visibleProducts = new ConcurrentSkipListSet<ProductInfo>(comparator);
		this.filter = new ProductFilter(this);
	}

	public final void registerObserver(DataSetObserver observer) {
		observers.registerObserver(observer);
	}

	public final void unregisterObserver(DataSetObserver observer) {
		observers.unregisterObserver(observer);
	}

	/**
	 * Only notifies observers; nothing in the list changes.
	 */
	public final void setConnected(boolean connected) {
		observers.notifyChanged();
	}

	public final void setConnectedNoProducts() {
		observers.notifyChanged();
	}

	public final boolean addAllProducts(Collection<? extends ProductInfo> items) {
		boolean flag = false;
		synchronized (lock) {
			// Items equal by id and productType to an existing entry are not added and do not
			// replace it.
			flag = allProducts.addAll(items);
		}
		return flag;
	}

	public final boolean removeProduct(ProductInfo info) {
		boolean flag = false;
		synchronized (lock) {
			flag = allProducts.remove(info);
		}
		return flag;
	}

	public final boolean toggleProduct(ProductInfo info) {
		boolean flag = false;
		synchronized (lock) {
			flag = toggleProductUnsafe(info);
		}
		return flag;
	}

	/**
	 * The caller has to take care of synchronizing with the lock object.
	 */
	private boolean toggleProductUnsafe(ProductInfo info) {
		boolean flag = false;
		// The comparator, not equals, decides presence, so a different instance with the same id
		// and productType counts as present.
		if (allProducts.add(info)) {
			flag = true;
		} else if (allProducts.remove(info)) {
			// already present: replace it with the given instance
			flag = allProducts.add(info);
		}
		return flag;
	}

	public final void applyFilter() {
		// Before any filtering the constraint is null, which shows all products.
		filter.filter(filter.constraint);
	}

	@Override
	public final Iterator<ProductInfo> iterator() {
		// Iterates allProducts, not the filtered set.
		return allProducts.iterator();
	}

	public final ProductInfo findByIdAndVariant(long id, int variant) {
		ProductInfo ret = null;
		// Linear scan; the comparator allows at most one match, and null is returned if there is
		// none.
		for (ProductInfo i : allProducts) {
			if (i.id == id && i.productType == variant) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	/**
	 * A null name throws; entries without a path never match.
	 */
	public final ProductInfo findByName(String name) {
		ProductInfo ret = null;
		for (ProductInfo i : allProducts) {
			// The first match in comparator order wins when several products share a path.
			if (name.equals(i.path)) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	@Override
	public final Filter getFilter() {
		return filter;
	}
}
