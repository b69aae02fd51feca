package com.alvavex.svenbenny.store;

import com.alvavex.svenbenny.billing.BillingService;
import com.alvavex.svenbenny.billing.ProductInfo2;
import com.alvavex.svenbenny.billing.PurchaseListener;
import com.alvavex.svenbenny.billing.events.BillingManagerInitCompleteEvent;
import com.alvavex.svenbenny.billing.events.BillingManagerRestoreCompleteEvent;
import com.alvavex.svenbenny.mibkit.utils.AppLogger;

import de.greenrobot.event.EventBus;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;

/**
 * Holds the one store and hands its answers on: the setup result to the bus, item data to the
 * details listeners in the order they asked, purchase results to the purchase listener.
 */
public final class BillingManager implements PurchaseListener {
	public static final String				TAG			= BillingManager.class.getSimpleName();
	public static final BillingManager	instance	= new BillingManager();

	public static BillingService				store;
	/** Handed to the Google Play store */
	public static String						config;
	/** False when no store is chosen */
	public static boolean						enabled	= true;
	/** Set while the store setup runs */
	public static Object						setupTask;
	static boolean									ready;

	public final List<PendingDetailsRequest>	pendingRequests	= new ArrayList<PendingDetailsRequest>();
	final Queue<DetailsResponseListener>		detailsListeners	= new ArrayDeque<DetailsResponseListener>();
	public PurchaseResponseListener				purchaseListener;

	private BillingManager() {
	}

	public static boolean isReady() {
		return enabled && store != null && setupTask == null && ready;
	}

	public static void dispose() {
		if (store != null) {
			store.onDestroy();
		}
		store = null;
		setupTask = null;
		ready = false;
	}

	public static void checkBillingAvailable(BillingInitListener listener) {
		listener.onBillingInit(isReady());
	}

	public static void log(String tag, String message) {
		AppLogger.debug(tag, message);
	}

	public final void queryProductDetails(Collection<ProductInfo2> items, DetailsResponseListener listener) {
		detailsListeners.add(listener);
		store.requestItemData(items);
	}

	@Override
	public final void onSetupFinished(int responseCode) {
		log(TAG, "Setup finished: " + responseCode);
		setupTask = null;
		ready = responseCode == 0;
		EventBus.getDefault().post(new BillingManagerInitCompleteEvent(responseCode));
		List<PendingDetailsRequest> requests = new ArrayList<PendingDetailsRequest>(pendingRequests);
		pendingRequests.clear();
		for (PendingDetailsRequest request : requests) {
			request.run();
		}
	}

	@Override
	public final void onItemData(int responseCode, Collection<ProductInfo2> items) {
		DetailsResponseListener listener = detailsListeners.poll();
		if (listener != null) {
			listener.onDetailsComplete(responseCode, items);
		}
	}

	@Override
	public final void onPurchase(int responseCode, ProductInfo2 product) {
		if (purchaseListener != null) {
			purchaseListener.onPurchaseComplete(responseCode);
		}
	}

	@Override
	public final void onRestore(int responseCode, boolean restored) {
		log(TAG, "Restore finished: " + responseCode + (restored ? ", purchases restored" : ""));
		EventBus.getDefault().post(new BillingManagerRestoreCompleteEvent(responseCode, restored));
	}
}
