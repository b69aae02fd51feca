package com.alvavex.svenbenny.serviceplus;

import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.List;

/**
 * Receives the Library once it has loaded, and the steps of a library request: connecting, the
 * library's data being downloaded, its products, or why there are none.
 */
public interface LibraryListener {

	public default void onLibraryLoaded(Library library) {}
	public default void onConnecting() {}
	public default void onDownloadingData(Library library) {}
	public default void onProductListChange(List<ProductInfo> products) {}
	public default void onNoProducts(String userMsg) {}
	public default void onNoLibrary() {}
	public default void onConnectError(String errorMsg) {}
	public default void onAuthError(String errorMsg) {}
	public default void onDisconnect() {}
	public default void onDisconnected() {}
}
