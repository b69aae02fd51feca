/*
 * Holds Long ids whose toString joins them with commas and no trailing comma, so 1, 2, 3 gives
 * "1,2,3" and an empty list gives "".
 */
package com.alvavex.svenbenny.serviceplus;

import java.util.ArrayList;
import java.util.Collection;

public final class CommaLongList extends ArrayList<Long> {
	
	final FulfillmentService service;

	public CommaLongList(FulfillmentService service, Collection<? extends Long> longs) {
		super();
		this.service = service;
		addAll(longs);
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		for (Long id : this) {
			sb.append(Long.toString(id)).append(",");
		}
		// Cuts off the comma after the last id; an empty builder has none to cut.
		if (sb.length() > 0) {
			return sb.substring(0, sb.length() - 1);
		}
		return "";
	}
}
