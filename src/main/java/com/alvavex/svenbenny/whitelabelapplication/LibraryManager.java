/*
 * Keeps the app's single product list in step with the library service, the download service and
 * app-wide events. The service connections store a ServiceBinder in serviceProxy and a Messenger
 * in serviceMessenger, and attach the issue and subscription listeners. libraryListener is handed
 * to requestLibrary and turns library callbacks into list updates and broadcasts. Its EventBus
 * handlers react to decompression, purchase and badge events. Downloads go through downloadService
 * with one reused callback per product id. Most methods read serviceProxy.service directly, so
 * they need the service connected first.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.widget.Toast;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.billing.BillingHelper;
import com.alvavex.svenbenny.billing.ProductInfo2;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.services.download.DownloadBinder;
import com.alvavex.svenbenny.mibkit.services.download.MIBDownloadService;
import com.alvavex.svenbenny.mibkit.services.download.IssueDownloadTask;
import com.alvavex.svenbenny.mibkit.utils.AppLogger;
import com.alvavex.svenbenny.serviceplus.IssuesListener;
import com.alvavex.svenbenny.serviceplus.LibraryListener;
import com.alvavex.svenbenny.serviceplus.ServiceBinder;
import com.alvavex.svenbenny.serviceplus.SubscriptionsListener;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.whitelabelapplication.events.ImportWizardDecompressEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.ProductPurchasedEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.PurchaseProductEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.RemoveBadgeEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;

/**
 * A single process-wide instance comes from getInstance; the private constructor registers it on
 * the default EventBus so its onEvent methods get events.
 */
public class LibraryManager {

    static final String TAG = LibraryManager.class.getSimpleName();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LibraryManager instance;
    public final ProductList products;
    final Executor executor;
    final IssuesListener downloadedIssuesListener;
    final SubscriptionsListener subscriptionProductsRemover;
    final SubscriptionsListener subscriptionProductsAdder;
    /**
     * Passed to requestLibrary by loadDownloadedIssues and setListening; each callback either
     * updates the product list's connection state or changes its contents.
     */
    final LibraryListener libraryListener = new LibraryListener() {
        @Override // com.alvavex.svenbenny.serviceplus.LibraryListener
        public final void onAuthError(String errorMsg) {
        }

        @Override // com.alvavex.svenbenny.serviceplus.LibraryListener
        public final void onConnectError(String errorMsg) {
            Intent intent = new Intent();
            intent.setAction(AppConstants.ACTION_CONNECTION_LOST);
            // The user_message extra is added only when the service gave a message; receivers must
            // allow it to be absent.
            if (errorMsg != null) {
                intent.putExtra("user_message", errorMsg);
            }
            context.sendBroadcast(intent);
        }

        @Override // com.alvavex.svenbenny.serviceplus.LibraryListener
        public final void onConnecting() {
            LibraryManager.this.connecting = true;
            LibraryManager.this.products.setConnected(false);
        }

        @Override // com.alvavex.svenbenny.serviceplus.LibraryListener
        public final void onDisconnect() {
            LibraryManager.this.disconnecting = true;
            LibraryManager.this.products.setConnected(false);
        }

        @Override // com.alvavex.svenbenny.serviceplus.LibraryListener
        public final void onDisconnected() {
            Intent intent = new Intent();
            intent.setAction(AppConstants.ACTION_CONNECTION_LOST);
            context.sendBroadcast(intent);
            LibraryManager.this.products.setConnected(false);
        }

        @Override // com.alvavex.svenbenny.serviceplus.LibraryListener
        public final void onDownloadingData(Library library) {
            // Each library download first prunes expired issues from disk before anything else
            // uses the new data.
            removeExpiredProducts(library);
        }

        @Override // com.alvavex.svenbenny.serviceplus.LibraryListener
        public final void onNoLibrary() {
            LibraryManager.this.products.setConnected(false);
        }

        @Override // com.alvavex.svenbenny.serviceplus.LibraryListener
        public final void onNoProducts(String userMsg) {
            context.sendBroadcast(new Intent(AppConstants.ACTION_NO_PRODUCTS));
            LibraryManager.this.products.setConnectedNoProducts();
        }

        @Override // com.alvavex.svenbenny.serviceplus.LibraryListener
        public final void onProductListChange(List<ProductInfo> products) {
            // The loop sends ACTION_PRODUCTS_CHANGED at most once, at the first product of type 1
            // or owned. For a list of three where only the second is owned, one broadcast is sent.
            // The filter is applied at that point and again after the loop in every case.
            boolean notBroadcast = true;
            LibraryManager.this.products.addAllProducts(products);
            for (ProductInfo productInfo : products) {
                if (productInfo.productType == 1 || productInfo.isOwned()) {
                    if (notBroadcast) {
                        context.sendBroadcast(new Intent(AppConstants.ACTION_PRODUCTS_CHANGED));
                        notBroadcast = false;
                        LibraryManager.this.products.applyFilter();
                    }
                }
            }
            LibraryManager.this.products.applyFilter();
            // The inventory is queried only if billing is ready; otherwise nothing is retried
            // here.
            if (WhiteLabelBillingManager.getInstance().isBillingReady()) {
                WhiteLabelBillingManager.getInstance().queryInventory();
            }
        }
    };
    Context context;
    /**
     * Set only after the fulfillment connection completes; startDownload does nothing while it is
     * false.
     */
    boolean bound;
    boolean connecting;
    boolean disconnecting;
    ServiceBinder serviceProxy;
    DownloadBinder downloadService;
    PendingDownloads downloadTasks = new PendingDownloads();
    /**
     * Stores the proxy, starts the subscription adder and hands clientMessenger to the
     * download-service binding. It sets bound last, so startDownload can run only after these
     * steps.
     */
    ServiceConnection fulfillmentConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public final void onServiceConnected(ComponentName className, IBinder service) {
            serviceProxy = (ServiceBinder) service;
            subscriptionProductsAdder.listen(serviceProxy.service);
            serviceProxy.bindDownloadService(LibraryManager.this.clientMessenger);
            LibraryManager.this.bound = true;
        }

        @Override // android.content.ServiceConnection
        public final void onServiceDisconnected(ComponentName className) {
            LibraryManager.this.bound = false;
        }
    };
    public Messenger serviceMessenger;
    /**
     * Replies from the download service arrive here and are handled by IncomingHandler, which is
     * given this manager.
     */
    final Messenger clientMessenger = new Messenger(new IncomingHandler(this));
    /**
     * The messenger stored here is what removeExpiredProducts uses to send its what=4 message
     * naming a deleted issue folder.
     */
    ServiceConnection favoritesConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public final void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
        }

        @Override // android.content.ServiceConnection
        public final void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
        }
    };
    /**
     * This connection also writes serviceProxy, so whichever of the two connections arrives last
     * owns the shared field.
     */
    ServiceConnection listenersConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public final void onServiceConnected(ComponentName className, IBinder service) {
            serviceProxy = (ServiceBinder) service;
            if (serviceProxy != null) {
                LibraryManager.this.downloadedIssuesListener.listen(serviceProxy.issueService);
                subscriptionProductsRemover.listen(serviceProxy.subscriptionService);
            }
        }

        @Override // android.content.ServiceConnection
        public final void onServiceDisconnected(ComponentName className) {
            // Passing null detaches both listeners, so no updates reach the list while the service
            // is gone.
            LibraryManager.this.downloadedIssuesListener.listen(null);
            LibraryManager.this.subscriptionProductsRemover.listen(null);
        }
    };
    /**
     * Keyed by product id, so each product keeps one callback no matter how often it is attached
     * or enqueued.
     */
    private LongSparseArray<IssueDownloadCallback> callbacks;

    private LibraryManager() {
        EventBus.getDefault().register(this);
        this.products = new ProductList();
        this.callbacks = new LongSparseArray<>();
        this.executor = Executors.newSingleThreadExecutor();
        this.downloadedIssuesListener = new IssuesListener() {
            @Override // com.alvavex.svenbenny.serviceplus.IssuesListener
            public final void onDownloadedIssuesDelete(List<ProductInfo> deleted) {
            }

            @Override // com.alvavex.svenbenny.serviceplus.IssuesListener
            public final void onDownloadedIssuesReload(List<ProductInfo> products) {
                LibraryManager.this.products.addAllProducts(products);
            }
        };
        this.subscriptionProductsRemover = new SubscriptionsListener() {
            @Override // com.alvavex.svenbenny.serviceplus.SubscriptionsListener
            public final void onSubscriptionsChanged(Collection<ProductInfo> products) {
                // Every product named in a subscription change is taken out of the list; the adder
                // listener puts them back in.
                Iterator<ProductInfo> it = products.iterator();
                while (it.hasNext()) {
                    LibraryManager.this.products.removeProduct(it.next());
                }
            }
        };
        this.subscriptionProductsAdder = new SubscriptionsListener() {
            @Override // com.alvavex.svenbenny.serviceplus.SubscriptionsListener
            public final void onSubscriptionsChanged(Collection<ProductInfo> products) {
                LibraryManager.this.products.addAllProducts(products);
            }
        };
    }

    // Deletes downloaded issues whose expiry date has passed and tells the user how many were removed.
    void removeExpiredProducts(Library library) {
        // A null library or a null expired list returns without any work.
        if (library != null && library.getExpiredProducts() != null) {
            int removedCount = 0;
            for (Long expiredId : library.getExpiredProducts()) {
                long productId = expiredId;
                // The folder path is issuesDirectory followed directly by the id, for example
                // "/x/issues/" + 42 gives "/x/issues/42". The directory string must therefore end
                // with a separator.
                File file = new File(this.serviceProxy.service.issuesDirectory + String.valueOf(productId));
                if (file.exists()) {
                    long expiryTime;
                    long now;
                    try {
                        String expiryDate = library.getExpiredProductExpiryDate(productId);
                        // The expiry date is read as a UTC timestamp with a literal trailing Z. If
                        // it cannot be parsed, that product is skipped and its files stay.
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                        format.setTimeZone(TimeZone.getTimeZone("UTC"));
                        expiryTime = format.parse(expiryDate).getTime();
                        now = System.currentTimeMillis();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        continue;
                    }
                    // Only an expiry strictly before now deletes the folder; an expiry equal to
                    // now keeps it.
                    if (expiryTime - now < 0L) {
                        // If the stored last-open "issue" path is this folder, it is cleared so it
                        // no longer names a deleted folder.
                        SharedPreferences sharedPreferences = this.context.getSharedPreferences("com.alvavex.svenbenny.mibkit.ContentFragment", Context.MODE_PRIVATE);
                        if (file.getAbsolutePath().equals(sharedPreferences.getString("issue", null))) {
                            sharedPreferences.edit().remove("issue").apply();
                        }
                        this.products.findByIdAndVariant(productId, 0).setState(0);
                        // The favorites service is sent a what=4 message naming the folder. A
                        // RemoteException is ignored, so the folder is still deleted and still
                        // counted.
                        Message message = Message.obtain(null, 4);
                        Bundle bundle = new Bundle();
                        bundle.putString("favoriteName", this.serviceProxy.service.issuesDirectory + String.valueOf(productId));
                        message.setData(bundle);
                        try {
                            this.serviceMessenger.send(message);
                        } catch (RemoteException e) {
                        }
                        FileUtils.deleteQuietly(file);
                        removedCount++;
                    }
                }
            }
            // One removal uses the singular string; more are formatted into the plural string, for
            // example 3 gives the plural text with 3.
            if (removedCount > 0) {
                String text = removedCount == 1 ? this.context.getResources().getString(R.string.expired_issues_dialog_message_sing)
                        : String.format(this.context.getResources().getString(R.string.expired_issues_dialog_message_plur),
                        Integer.valueOf(removedCount));
                Toast.makeText(this.context, text, Toast.LENGTH_LONG).show();
            }
        }
    }

    // Brings the state of a downloading or paused product in line with the download service.
    void updateDownloadState(ProductInfo product) {
        // Only products in state 2 or 3 with a known path are changed; every other product is left
        // as it is.
        if (product.state == 2 || product.state == 3) {
            String path = product.path;
            if (path != null) {
                // Without a bound download service, state comes from disk alone. A finished folder
                // becomes 4 and is reported complete. State 2 with a partial file becomes 3.
                // Otherwise the state is unchanged.
                if (this.downloadService == null) {
                    if (MIBDownloadService.isDownloaded(path)) {
                        product.setState(4);
                        this.serviceProxy.service.reportDownloadComplete(product.id, product.contentVersion, null);
                    } else if (product.state == 2 && MIBDownloadService.hasPartialDownload(path)) {
                        product.setState(3);
                    }
                } else {
                    String url = product.downloadUrl;
                    // With a live task for the URL, state 2 with partial data becomes 3 and the
                    // shared callback is attached again. With no task, the product becomes 4 if
                    // fully on disk, else 99.
                    if (url != null && this.downloadService.service.issueTasks.get(url) != null) {
                        if (product.state == 2 && MIBDownloadService.hasPartialDownload(path)) {
                            product.setState(3);
                        }
                        this.downloadService.service.addCallback(product.downloadUrl, getDownloadCallback(product));
                    } else {
                        product.setState(!MIBDownloadService.isDownloaded(path) ? 99 : 4);
                    }
                }
            }
        }
    }

    // Adds issue folders that contain an export.xml to the product list.
    void loadDownloadedIssues() {
        // The library is requested with listening on before the local folders are scanned.
        this.serviceProxy.service.requestLibrary(this.libraryListener, true);
        File[] files = listIssueFiles();
        ArrayList<ProductInfo> issues;
        // Only subfolders holding a regular file named export.xml become products. A missing
        // directory, an empty one or no matches adds nothing.
        if (files != null && files.length > 0) {
            issues = new ArrayList<>();
            for (File file : files) {
                File exportFile = new File(file.getAbsolutePath() + File.separator + "export.xml");
                if (exportFile.exists() && exportFile.isFile()) {
                    issues.add(new ProductInfo(file));
                }
            }
        } else {
            issues = null;
        }
        if (issues != null && !issues.isEmpty()) {
            this.products.addAllProducts(issues);
        }
        if (WhiteLabelBillingManager.getInstance().isBillingReady()) {
            WhiteLabelBillingManager.getInstance().queryInventory();
        }
    }

    /**
     * Products of type 0 are marked not purchased before the backing list is cleared under its
     * lock. The filter is then reapplied so views see the empty list.
     */
    public final void resetDownloads() {
        for (ProductInfo productInfo : this.products) {
            if (productInfo.productType == 0) {
                productInfo.setPurchased(false);
            }
        }
        ProductList productList = this.products;
        if (!productList.allProducts.isEmpty()) {
            synchronized (productList.lock) {
                productList.allProducts.clear();
            }
        }
        this.products.applyFilter();
    }

    /**
     * The null check runs twice, the second time under the class lock, so concurrent first calls
     * still build only one instance.
     */
    public static LibraryManager getInstance() {
        if (instance == null) {
            synchronized (LibraryManager.class) {
                if (instance == null) {
                    instance = new LibraryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new list of the products whose productType is 1; later changes to it do not touch
     * the product list.
     */
    public final List<ProductInfo> getOwnedProducts() {
        ArrayList arrayList = new ArrayList();
        for (ProductInfo productInfo : this.products) {
            if (productInfo.productType == 1) {
                arrayList.add(productInfo);
            }
        }
        return arrayList;
    }

    /**
     * Returns null unless the proxy, its library and featured content all exist. It may still be
     * null if the featured id and variant are not in the list.
     */
    public final ProductInfo getFeaturedProduct() {
        Library library;
        ProductInfo productInfo = null;
        if (this.serviceProxy != null && (library = this.serviceProxy.service.library) != null && library.hasFeaturedContent()) {
            productInfo = this.products.findByIdAndVariant(library.getFeaturedContentId(), ProductInfo.parseVariant(library.getFeaturedContentType()));
        }
        return productInfo;
    }

    /**
     * Clears the product's new-badge flag and lowers "Badge Count" by one, never below zero; a
     * count of 0 stays 0.
     */
    public void onEvent(RemoveBadgeEvent event) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Badge New", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(String.valueOf(event.product.id), false);
        int badgeCount = sharedPreferences.getInt("Badge Count", 0);
        if (badgeCount > 0) {
            edit.putInt("Badge Count", badgeCount - 1);
        }
        edit.apply();
    }

    /**
     * If billing is not ready, the callback runs at once with result 99, so a broadcast still goes
     * out; otherwise the store purchase flow is launched.
     */
    public void onEventMainThread(PurchaseProductEvent event) {
        if (event.mProduct != null) {
            WhiteLabelBillingManager billingManager = WhiteLabelBillingManager.getInstance();
            ProductInfo product = event.mProduct;
            PurchaseCallback purchaseCallback = new PurchaseCallback() {
                @Override // com.alvavex.svenbenny.whitelabelapplication.PurchaseCallback
                public final void onPurchaseResult(int i, ProductInfo itemId) {
                    Intent intent = new Intent();
                    intent.setAction(AppConstants.ACTION_PURCHASE_RESULT);
                    intent.putExtra("remote_data_product_id", itemId.id);
                    intent.putExtra("remote_data_product_variant", itemId.productType);
                    intent.putExtra("result", i);
                    context.sendBroadcast(intent);
                }
            };
            if (!billingManager.isBillingReady()) {
                purchaseCallback.onPurchaseResult(99, product);
                return;
            }
            ProductInfo2 productInfo2 = new ProductInfo2(product.storeProductId, product.productType);
            BillingHelper.launchPurchaseFlow(billingManager.currentActivity, productInfo2, new PurchaseResponseCallback(billingManager, product, purchaseCallback));
        }
    }

    public void onEventMainThread(ProductPurchasedEvent event) {
        // Only result 1 is handled. Type 1 asks for the library again without listening; type 0
        // marks the matching listed product purchased.
        if (event.mProduct != null && event.mResult == 1) {
            if (event.mProduct.productType == 1) {
                this.serviceProxy.service.requestLibrary(this.libraryListener, false);
            }
            if (event.mProduct.productType == 0) {
                ProductInfo findByIdAndVariant = this.products.findByIdAndVariant(event.mProduct.id, event.mProduct.productType);
                if (findByIdAndVariant != null) {
                    findByIdAndVariant.setPurchased(true);
                }
            }
        }
    }

    public void onEvent(DecompressEvent event) {
        // file name without its four-character extension
        String substring = event.mMIBPath.substring(event.mMIBPath.lastIndexOf(File.separator) + 1, event.mMIBPath.length() - 4);
        // Text from the last dash on is dropped before parsing, so "/a/b/123-2.mib" gives "123-2"
        // and then "123", which parses to 123.
        int lastIndexOf = substring.lastIndexOf("-");
        if (lastIndexOf != -1) {
            substring = substring.substring(0, lastIndexOf);
        }
        long longValue;
        try {
            // A name that is not a number ends handling, so such archives change no product.
            longValue = Long.valueOf(substring).longValue();
        } catch (NumberFormatException e) {
            return;
        }
        ProductInfo findByIdAndVariant = this.products.findByIdAndVariant(longValue, 0);
        // An archive the list doesn't hold changes nothing; an imported one joins it once done.
        if (findByIdAndVariant == null && !(event.isDone && event.getClass().equals(ImportWizardDecompressEvent.class))) {
            return;
        }
        // A started event sets state 5, the progress counts and the decompress path on the
        // product.
        if (event.isStarted) {
            findByIdAndVariant.setState(5);
            findByIdAndVariant.setProgress(event.mProgress, event.mNumOfEntries);
            findByIdAndVariant.path = event.mDecompressPath;
        } else if (event.isDone) {
            // A finished plain DecompressEvent counts only for an all-digit name. For an import, a
            // new product is built from the decompressed folder and given to toggleProduct. The
            // result then sets state 4 on success or 99 on failure.
            if (TextUtils.isDigitsOnly(substring) || !event.getClass().equals(DecompressEvent.class)) {
                if (event.getClass().equals(ImportWizardDecompressEvent.class)) {
                    findByIdAndVariant = new ProductInfo(new File(event.mDecompressPath));
                    this.products.toggleProduct(findByIdAndVariant);
                }
                findByIdAndVariant.setState(event.result ? 4 : 99);
                this.products.applyFilter();
            }
        } else {
            // Events that are neither started nor done only update the progress counts.
            findByIdAndVariant.setProgress(event.mProgress, event.mNumOfEntries);
        }
    }

    public void onEvent(LoadNewMIBEvent event) {
        // The key removed from "UnreadIssues" is the archive's file name, with its extension kept.
        String substring = event.mMIBPath.substring(event.mMIBPath.lastIndexOf(File.separator) + 1);
        SharedPreferences.Editor edit = context.getSharedPreferences("UnreadIssues", Context.MODE_PRIVATE).edit();
        edit.remove(substring);
        edit.apply();
    }

    /**
     * Returns null when the issues directory is missing or is not a directory; otherwise only its
     * subfolders.
     */
    final File[] listIssueFiles() {
        File file = new File(this.serviceProxy.service.issuesDirectory);
        return (file.exists() && file.isDirectory()) ? file.listFiles(new FileFilter() {
            @Override // java.io.FileFilter
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        }) : null;
    }

    /**
     * Returns null, not an empty list, when there is no issues directory. Each folder is matched
     * by its numeric name as id with variant 0, then by its absolute path, else a new product is
     * built. It is kept only if fully downloaded.
     */
    public final Collection<ProductInfo> loadLocalProducts() {
        ArrayList<ProductInfo> arrayList = null;
        File[] files = listIssueFiles();
        if (files != null) {
            arrayList = new ArrayList<>(files.length);
            for (File file : files) {
                ProductInfo productInfo;
                try {
                    productInfo = this.products.findByIdAndVariant(Long.valueOf(file.getName()).longValue(), 0);
                } catch (NumberFormatException e) {
                    AppLogger.error(TAG, e.toString());
                    productInfo = null;
                }
                if (productInfo == null) {
                    productInfo = this.products.findByName(file.getAbsolutePath());
                    if (productInfo == null) {
                        productInfo = new ProductInfo(file);
                    }
                }
                if (MIBDownloadService.isDownloaded(productInfo.path)) {
                    arrayList.add(productInfo);
                }
            }
        }
        return arrayList;
    }

    public final void filterProducts(CharSequence constraint) {
        this.products.getFilter().filter(constraint);
    }

    /**
     * Ids of zero or below do nothing. Every listed product with the id is started, so several
     * variants may all download.
     */
    public final void refreshProduct(long productId) {
        if (productId > 0) {
            for (ProductInfo productInfo : this.products) {
                if (productInfo.id == productId) {
                    startDownload(productInfo);
                }
            }
        }
    }

    /**
     * Nothing happens unless bound and downloads are enabled. The pending entry is keyed by the
     * plain URL, while the enqueued URL gets the session token, for example "u" becomes
     * "u?session_token=abc". Files go to issuesDirectory plus the id, and the state becomes 2.
     */
    public final void startDownload(ProductInfo product) {
        if (this.bound && !product.downloadDisabled) {
            downloadTasks.byUrl.put(product.downloadUrl, new PendingDownload(downloadTasks, product));
            String url = product.downloadUrl + (this.serviceProxy.service.sessionToken != null ? "?session_token=" + this.serviceProxy.service.sessionToken : "");
            this.downloadService.enqueue(url, this.serviceProxy.service.userAgent, this.serviceProxy.service.issuesDirectory + product.id, getDownloadCallback(product));
            product.setState(2);
        }
    }

    public final void cancelDownload(ProductInfo product) {
        // A null product is ignored.
        if (product != null) {
            DownloadBinder binder = this.downloadService;
            IssueDownloadTask task = binder != null ? binder.service.issueTasks.get(product.downloadUrl) : null;
            // Cancels with reason 6 only when the task is still running (and the download service
            // bound), then deletes the local folder and resets the state to 1.
            if (task != null && !task.isCancelled()) {
                task.cancelWithReason(true, 6);
            }
            FileUtils.deleteQuietly(new File(product.path));
            product.setState(1);
        }
    }

    /**
     * Creates the callback on first use and caches it by id, so enqueue and addCallback for the
     * same product share one instance.
     */
    final IssueDownloadCallback getDownloadCallback(ProductInfo product) {
        IssueDownloadCallback callback = this.callbacks.get(product.id);
        if (callback == null) {
            callback = new IssueDownloadCallback(this, product.id);
            this.callbacks.put(product.id, callback);
        }
        return callback;
    }

    /**
     * Does nothing until a service proxy has been stored by one of the connections.
     */
    public final void setListening(boolean isListening) {
        if (this.serviceProxy != null) {
            this.serviceProxy.service.requestLibrary(this.libraryListener, isListening);
            this.products.applyFilter();
        }
    }
}
