package com.alvavex.svenbenny.serviceplus;

import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusIssue;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.List;

/**
 * Receives the issues once they have loaded; once listening to a service, also its downloaded
 * issues whenever a library request finds them.
 */
public interface IssuesListener {

	public default void onIssuesLoaded(List<ServicePlusIssue> issues) {}
	public default void onDownloadedIssuesReload(List<ProductInfo> products) {}
	public default void onDownloadedIssuesDelete(List<ProductInfo> deleted) {}

	/** Listens to the given service; null stops listening to the running one. */
	public default void listen(FulfillmentService service) {
		FulfillmentService current = FulfillmentService.getInstance();
		if (current != null) {
			current.issuesListeners.remove(this);
		}
		if (service != null) {
			service.issuesListeners.add(this);
		}
	}
}
