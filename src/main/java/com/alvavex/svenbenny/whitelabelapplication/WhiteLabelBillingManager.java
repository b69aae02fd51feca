/*
 * Process-wide singleton, registered as activity lifecycle callbacks, that sets up the store
 * billing when a WhiteLabelActivity starts and tears it down when one is finally destroyed. The
 * store is picked from boolean resources, created once into BillingManager.store and initialized,
 * while readiness arrives later through EventBus init events. Detail queries turn products with a
 * store id into ProductInfo2 items and reply through ProductDetailsCallback, which maps codes with
 * toResultCode and can resend through requeryProductDetails. queryInventory restores purchases,
 * writes store prices into the catalog and reapplies its filter. After a successful restore on the
 * Google store, pending purchases go to the fulfillment service.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.amazon.AmazonPurchaseObserver;
import com.alvavex.svenbenny.billing.events.BillingManagerInitCompleteEvent;
import com.alvavex.svenbenny.billing.events.BillingManagerRestoreCompleteEvent;
import com.alvavex.svenbenny.amazon.PurchaseHandler;
import com.alvavex.svenbenny.serviceplus.FulfillmentService;
import com.alvavex.svenbenny.store.BillingInitListener;
import com.alvavex.svenbenny.store.BillingManager;
import com.alvavex.svenbenny.store.PendingDetailsRequest;
import com.alvavex.svenbenny.billing.ProductInfo2;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Wraps the BillingManager for the Whitelabel Application
 */
public class WhiteLabelBillingManager implements Application.ActivityLifecycleCallbacks {
	/**
	 * Log tag shared with the callback classes of this package.
	 */
	static final String TAG;
	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built object.
	 */
	private static volatile WhiteLabelBillingManager instance;

	/** The singleton BillingManager */
	static BillingManager	billingManager;

	/** Set by bus */
	private boolean			billingReady;

	/**
	 * 1 for Amazon, 2 for Google, 0 for none; restore handling acts only on 2.
	 */
	int							storeType;
	/**
	 * Updated on every start of a WhiteLabelActivity, even when billing is already ready.
	 */
	Activity						currentActivity;

	static {
		TAG = WhiteLabelBillingManager.class.getSimpleName();
	}

    @Override
    public void onActivityCreated(Activity p_activity, Bundle p_savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Other activities neither trigger setup nor become currentActivity.
        if (activity instanceof WhiteLabelActivity) {
            // Setup runs only while billing is not ready, so a restart after readiness reuses the
            // existing store.
            if (!isBillingReady()) {
                int storeType;
                // Amazon is checked first, so it wins when both resources are true.
                if (activity.getResources().getBoolean(R.bool.store_amazon)) {
                    storeType = 1;
                } else if (activity.getResources().getBoolean(R.bool.store_google)) {
                    storeType = 2;
                } else {
                    // No store selected
                    storeType = 0;
                }
                Context context = activity.getApplicationContext();
                // Guarded because greenrobot's EventBus throws when the same subscriber registers
                // twice.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                this.storeType = storeType;
                BillingManager manager = billingManager;
                int storeId;
                // storeId mirrors storeType one to one.
                if (storeType == 1) {
                    storeId = 1;
                } else if (storeType == 2) {
                    storeId = 2;
                } else {
                    storeId = 0;
                }
                // create and set up the store implementation only once
                if (BillingManager.store == null) {
                    // With no store, billing is disabled and the store stays null, so
                    // initialization is skipped here.
                    if (storeId == 0) {
                        BillingManager.enabled = false;
                    } else if (storeId == 1) {
                        BillingManager.store = new AmazonPurchaseObserver(context);
                    } else if (storeId == 2) {
                        // The Google handler receives the billing config before it is constructed.
                        PurchaseHandler.config = BillingManager.config;
                        BillingManager.store = new PurchaseHandler();
                    }
                    if (BillingManager.store != null) {
                        // Readiness is not set here; it follows the
                        // BillingManagerInitCompleteEvent handled below.
                        BillingManager.store.initialize(context, null, manager);
                    }
                }
            }
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity p_activity) {
    }

    @Override
    public void onActivityPaused(Activity p_activity) {
    }

    @Override
    public void onActivityStopped(Activity p_activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity p_activity, Bundle p_outState) {
    }

    @Override
    public void onActivityDestroyed(Activity p_activity) {
        if (p_activity instanceof WhiteLabelActivity) {
            WhiteLabelActivity activity = (WhiteLabelActivity) p_activity;
            if (!p_activity.isChangingConfigurations()) {
                // disconnect billing unless the activity is only recreated for a configuration change
                EventBus.getDefault().unregister(this);
                // Clearing the flag makes the next start of a WhiteLabelActivity go through setup
                // again, provided callbacks are registered once more.
                billingReady = false;
                // disconnect from billing services
                if (billingManager != null) {
                    BillingManager.dispose();
                }
                // From here on this object gets no lifecycle calls.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    }

    /**
     * Example: 1 gives "amazon", 2 gives "google", any other value an empty string.
     */
    public static String storeName(int storeType) {
        switch (storeType) {
            case 1:
                return "amazon";
            case 2:
                return "google";
            default:
                return "";
        }
    }

    private WhiteLabelBillingManager() {
        // Stores the BillingManager singleton in the static field used by queries and requeries.
        billingManager = BillingManager.instance;
    }

/**
 * Double-checked locking: the lock is taken only while no instance exists yet.
 */
public static WhiteLabelBillingManager getInstance() {
    if (instance == null) {
        synchronized (WhiteLabelBillingManager.class) {
            if (instance == null) {
                instance = new WhiteLabelBillingManager();
            }
        }

    }
    return instance;
}

public final boolean isBillingReady() {
    // Both the flag set by the init event and the BillingManager's own state must be true.
    return billingReady && BillingManager.isReady();
}

public void onEvent(BillingManagerInitCompleteEvent event) {
    // Only response code 0 marks billing ready; any other code clears it.
    billingReady = event.mResponscode == 0;
}

/**
 * Purchases the Google Play store restored go to the backend; the Amazon store sent its own.
 */
public void onEvent(BillingManagerRestoreCompleteEvent event) {
    // Requires a successful restore that restored something and the Google store.
    if (event.mResponscode == 0 && event.mRestored && storeType == 2) {
        fulfillPendingPurchases();
    }
}

	/**
	 * Request details right from the store.
	 */
public final void queryProductDetails(Collection<ProductInfo> productList,
    ProductDetailsListener listener) {
    if (!isBillingReady()) {
        // Answers at once with the raw 99, not passed through toResultCode, and a null inventory,
        // without asking the store.
        listener.onDetailsComplete(99, null);
    } else {
        // Make a list of all products that have a storeID
        List<ProductInfo2> storeItems = new ArrayList<ProductInfo2>();
        for (ProductInfo info : productList) {
            String sku = info.storeProductId;
            // Products without a store id are left out of the request.
            if (!TextUtils.isEmpty(sku)) {
                storeItems.add(new ProductInfo2(sku, info.productType));
            }
        }
        // The callback keeps storeItems so the same request can be sent again.
        billingManager.queryProductDetails(storeItems, new ProductDetailsCallback(this, listener,
            productList, storeItems));
    }
}

/**
 * Restores the purchases from the store and puts the store prices on the buttons of the products.
 */
public final void queryInventory() {
    BillingManager.store.restorePurchases();
    // Uses the library's catalog, the same list whose filter is reapplied below.
    final ProductList products = LibraryManager.getInstance().products;
    queryProductDetails(products.allProducts, new ProductDetailsListener() {
        @Override
        public void onDetailsComplete(int resultCode, LongSparseArray<ProductInfo2> inventory) {
            // A null inventory, as when billing is not ready, leaves all prices unchanged.
            if (inventory != null) {
                for (ProductInfo product : products) {
                    // Details are keyed by product id only, so variants sharing an id read the
                    // same entry.
                    ProductInfo2 detail = inventory.get(product.id);
                    if (detail != null) {
                        product.purchaseLabel = detail.price;
                        // tells the product's views, the featured one among them, of the price
                        product.setState(product.state);
                    }
                }
                // Refreshes visibleProducts and notifies observers so the new prices show.
                products.applyFilter();
            }
        }
    });
}

public final void fulfillPendingPurchases() {
    // Does nothing unless billing is ready; availability is then checked asynchronously.
    if (isBillingReady()) {
        BillingManager.checkBillingAvailable(new BillingInitListener() {
            @Override
            public void onBillingInit(boolean success) {
                if (success) {
                    FulfillmentService service = FulfillmentService.getInstance();
                    // Runs the Google fulfiller on the fulfillment service only when the
                    // availability check succeeds.
                    service.execute(new FulfillmentService.GooglePurchaseFulfiller(service), false);
                }
            }
        });
    }
}

	/**
	 * Maps a response code of the BillingManager to the code reported to the
	 * listeners.
	 */
	int toResultCode(int responseCode) {
		int resultCode;
		// E.g. 0 becomes 1, 1001 becomes 6, and unlisted codes such as 2 or 99 become -1.
		switch (responseCode) {
		case 0:
			resultCode = 1;
			break;
		case 3:
			resultCode = 5;
			break;
		case 4:
			resultCode = 2;
			break;
		case 5:
			resultCode = 3;
			break;
		case 6:
			resultCode = 4;
			break;
		case 1001:
			resultCode = 6;
			break;
		default:
			resultCode = -1;
			break;
		}
		return resultCode;
	}

	/**
	 * Sends the product details request again, or queues it while the billing
	 * setup is still running.
	 */
	void requeryProductDetails(ProductDetailsCallback callback) {
		BillingManager manager = billingManager;
		Collection<ProductInfo2> items = callback.pendingItems;
		// When billing is disabled nothing is sent, so the callback's listener gets no reply.
		if (BillingManager.enabled) {
			if (BillingManager.setupTask == null) {
				manager.queryProductDetails(items, callback);
			} else {
				BillingManager.log(BillingManager.TAG, "Adding product details call to queue");
				// The queued request carries the manager, the same items and the callback.
				manager.pendingRequests.add(new PendingDetailsRequest(manager, items, callback));
			}
		}
	}

}
