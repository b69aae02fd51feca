/*
 * Filters a ProductList by a case-insensitive substring of each product's title or description and
 * writes the result into its visibleProducts. Android's Filter runs performFiltering off the main
 * thread and then publishResults, which replaces the visible set and notifies the list's
 * observers. The last constraint is kept so ProductList.applyFilter can run it again.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filter which is used to set the {@link ProductList#visibleProducts} to the
 * filtered products.
 */
final class ProductFilter extends Filter {
	final ProductList products;

	CharSequence constraint;

	ProductFilter(ProductList productList) {
		this.products = productList;
	}

	@Override
	protected final FilterResults performFiltering(CharSequence filter) {
		FilterResults results = new FilterResults();
		this.constraint = filter;
		if (!TextUtils.isEmpty(filter)) {
			// Quoting makes the text literal, and since . skips line breaks, "cat" matches a title
			// "Catalog" but no match can span title and description.
			Pattern pattern = Pattern.compile("(?i:.*" + Pattern.quote(filter.toString()) + ".*)");
			// Sorted and de-duplicated by id and productType, like the list itself.
			Set<ProductInfo> filteredValues = new TreeSet<ProductInfo>(
					ProductList.comparator);
			for (ProductInfo information : products.allProducts) {
				// match against title and description
				Matcher matcher = pattern.matcher(information.title + "\n"
						+ information.description);
				if (matcher.find()) {
					filteredValues.add(information);
				}
			}
			results.values = filteredValues;
			results.count = filteredValues.size();
		}
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void publishResults(CharSequence charsequence,
			FilterResults results) {
		products.visibleProducts.clear();
		// An empty or null constraint shows every product, copied while holding the list's lock.
		if (TextUtils.isEmpty(charsequence)) {
			synchronized (products.lock) {
				products.visibleProducts.addAll(products.allProducts);
			}
		} else if (results.count != -1 && results.values != null) {
			products.visibleProducts
					.addAll((Collection<ProductInfo>) results.values);
		}
		products.observers.notifyChanged();
	}
}
