/*
 * Runs the client side of a subscription content backend as a bound Android service. onCreate
 * prepares the storage directories, a User-Agent, an OkHttp-backed Retrofit client and the stored
 * session token, then loads the app config now or once connectivity returns. requestLibrary chains
 * the calls: config, then library with expired entitlements removed, then issues in batches, then
 * subscription products. It turns these into ProductInfo objects, reusing earlier ones from
 * knownProducts, and notifies the caller and the registered listener sets. The shared state is the
 * static instance, the loaded config and library, and the single-flight flags. Synchronous backend
 * calls must be run off the main thread, for example through execute.
 */
package com.alvavex.svenbenny.serviceplus;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;
import com.alvavex.svenbenny.serviceplus.pojos.Banner;
import com.alvavex.svenbenny.serviceplus.pojos.BannerTypeAdapter;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusIssue;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusSubscription;
import com.alvavex.svenbenny.mibkit.services.download.MIBDownloadService;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public class FulfillmentService extends Service {
  /**
   * Also names the private SharedPreferences file that holds the session token.
   */
  static final String TAG = FulfillmentService.class.getSimpleName();
  /**
   * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that window.
   */
  private static FulfillmentService instance;

  private final ServiceBinder binder = new ServiceBinder(this);

  /**
   * Copy-on-write sets iterate over a snapshot, so a listener can remove itself while being
   * notified, as requestLibrary's one-shot listener does, and adding the same listener twice has
   * no effect.
   */
  final Set<AppConfigListener> appConfigListeners = new CopyOnWriteArraySet<AppConfigListener>();
  final Set<IssuesListener> issuesListeners = new CopyOnWriteArraySet<IssuesListener>();
  final Set<SubscriptionsListener> subscriptionsListeners = new CopyOnWriteArraySet<SubscriptionsListener>();
  /** The products handed out, by id and type, so a later library updates the ones shown. */
  final Map<String, ProductInfo> knownProducts = new HashMap<String, ProductInfo>();

  /**
   * Null until the first config request succeeds.
   */
  public AppConfig appConfig;
  public Library library;
  public BackendService backend;
  public String userAgent;
  public String issuesDirectory;
  /**
   * Starts from a resource value and is replaced by the config's value only when that value is
   * positive. loadIssues steps by it, so it must stay above zero.
   */
  public int maxRequestSize;
  /**
   * Null until setSessionToken is called or a stored value is read in onCreate; it is sent as the
   * session_token query parameter.
   */
  public String sessionToken;
  /** The library's entitlements as comma-joined ids, for example "7,9". */
  public String entitlements = "";

  /**
   * Gates requestLibrary, reportDownloadComplete and deleteGoogleProduct; it is only ever set to
   * true, on a successful config load.
   */
  public boolean appConfigLoaded;

  /**
   * Single-flight flag for the config request. It is cleared only on failure, so after a success
   * later loadAppConfig calls just register their listener.
   */
  boolean loadingAppConfig;
  /**
   * Single-flight flag for loadLibrary; a call made while it is set is dropped.
   */
  boolean loadingLibrary;
  private String appName;

  private String cacheDir;
  boolean connectivityReceiverRegistered;
  private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

  /**
   * Takes a Library object, checks for any expired entitlements, and
   * removes them from both the availableIssues and entitlements fields.
   *
   * @param lib  Library object
   * @return  Library Object with any expired entitlements removed
   */
  private static Library removeExpired(Library lib) {
    // With no expired products the library is returned unchanged.
    if (lib.getExpiredProducts() != null) {
      for (long product_id: lib.getExpiredProducts()) {
        try {
          // convert the response to a date object
          String dateStr = lib.getExpiredProductExpiryDate(product_id);
          // The 'Z' is matched literally, so the time zone comes only from setTimeZone; without
          // UTC the stamp would be read in the device's local zone.
          DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
          format.setTimeZone(TimeZone.getTimeZone("UTC"));
          Date expiryDate = format.parse(dateStr);
          // get the difference between the expiry date and now
          long expiryDiff = expiryDate.getTime() - System.currentTimeMillis();
          // check if the date is in the past and remove the entitlement if it is
          if (expiryDiff < 0) {
            // availableIssues is a List<Long>, so the primitive id boxes to Long and
            // remove(Object) removes it by value, not by index.
            lib.getAvailableIssues().remove(product_id);
            lib.getEntitlements().remove(product_id);
          }
        } catch (ParseException ex) {
          // if the expiry date can't be parsed, remove the entitlement
          lib.getAvailableIssues().remove(product_id);
          lib.getEntitlements().remove(product_id);
        }
      }
    }
    // The same object is mutated in place and returned.
    return lib;
  }

  public final void setSessionToken(String st) {
    sessionToken = st;
    // apply writes asynchronously; onCreate reads the same key back on the next start.
    getSharedPreferences(TAG, MODE_PRIVATE).edit()
        .putString("session_token_key", sessionToken)
        .apply();
  }

  public static FulfillmentService getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Log.d(TAG, "onCreate");
    instance = this;

    // load session token from storage
    sessionToken = getSharedPreferences(TAG, MODE_PRIVATE).getString("session_token_key", null);

    // create files directories
    String fileRoot;
    // External app-specific storage is used when mounted, otherwise internal files storage.
    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      fileRoot = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    } else {
      fileRoot = getApplicationContext().getFilesDir().getAbsolutePath();
    }
    // Both paths end with a separator, so callers append names directly, as toProducts does with
    // issuesDirectory plus the issue id.
    issuesDirectory = fileRoot + File.separator + "my_issues" + File.separator;
    cacheDir = fileRoot + File.separator + "cache" + File.separator;
    File dirs = new File(issuesDirectory);
    if(!dirs.exists()) {
      dirs.mkdirs();
    }
    // dirs is reused here, so it points at the cache directory when the HTTP cache is created
    // below; reordering these steps would put the cache in my_issues.
    dirs = new File(cacheDir);
    if(!dirs.exists()) {
      dirs.mkdirs();
    }

    // extract brand and version info from resources
    appName = getResources().getString(StringResources.brand_app_name);
    String brandId = getString(StringResources.brand_id);
    String apiKey = getString(StringResources.brand_api_key);
    String version = getVersionName();

    // For example "en_US".
    String language = Locale.getDefault().getLanguage() + '_' + Locale.getDefault().getCountry();

    // build api user-agent string
    StringBuilder userAgentBuilder = new StringBuilder();
    // The result has the shape "<brandId> <version> (<store> <w>x<h> <dpi>ppi; Android <release>;
    // <lang_country>; <brandId>; <version>; <device uuid>; <apiKey>)".
    userAgentBuilder.append(brandId);
    userAgentBuilder.append(' ');
    userAgentBuilder.append(version);
    userAgentBuilder.append(" (");

    DisplayMetrics metrics = getResources().getDisplayMetrics();
    final int orientation = getResources().getConfiguration().orientation;
    final int width;
    final int height;
    // outside landscape the two display dimensions are reported swapped
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      width = metrics.widthPixels;
      height = metrics.heightPixels;
    } else {
      // For example, portrait metrics of 1080 wide by 1920 high are sent as 1920x1080.
      width = metrics.heightPixels;
      height = metrics.widthPixels;
    }

    String os_string;
    // The store resource flags take priority; the manufacturer check applies only when neither
    // flag is set.
    if (getResources().getBoolean(StoreResources.store_amazon)) {
      os_string = "Amazon";
    } else if (getResources().getBoolean(StoreResources.store_google)) {
      os_string = "GooglePlay";
    } else if (Build.MANUFACTURER.equalsIgnoreCase("Amazon")) {
      os_string = "Amazon";
    } else {
      os_string = "Android";
    }

    userAgentBuilder.append(os_string)
                    .append(' ').append(width).append('x').append(height)
                    .append(' ').append((int) metrics.xdpi)
                    .append("ppi").append(";");
    userAgentBuilder.append(" Android ").append(Build.VERSION.RELEASE).append("; ");
    userAgentBuilder.append(language).append("; ");
    userAgentBuilder.append(brandId).append("; ");
    userAgentBuilder.append(version).append("; ");
    // getDeviceUuid can return null, which StringBuilder appends as the text "null".
    userAgentBuilder.append(getDeviceUuid()).append("; ");
    userAgentBuilder.append(apiKey);
    userAgentBuilder.append(')');
    userAgent = userAgentBuilder.toString();

    OkHttpClient client = new OkHttpClient();
    try {
      // A 1 MiB OkHttp response cache, which the Cache-Control headers on BackendService rely on;
      // if creating it fails, the client runs uncached.
      client.setCache(new Cache(dirs, 1 * 1024 * 1024L));
    } catch (Exception e) {
      Log.e(TAG, "Unable to create http cache");
    }

    client.setReadTimeout(30, TimeUnit.SECONDS);
    client.setConnectTimeout(30, TimeUnit.SECONDS);

    // gson converter with the custom Banner type adapter
    // nullSafe lets null Banner values pass through the converter without reaching
    // BannerTypeAdapter.
    Gson gsonInstance = new GsonBuilder()
        .registerTypeAdapter(Banner.class, new BannerTypeAdapter().nullSafe()).create();

    // initialize retrofit
    // All endpoint paths below are appended to the configured base URL plus "v5".
    RestAdapter adapter = new RestAdapter.Builder().setEndpoint(getString(StringResources.service_plus_url) + "v5")
        .setClient(new OkClient(client))
        .setConverter(new GsonConverter(gsonInstance))
        .setRequestInterceptor(new RequestInterceptor() {
          @Override
          public void intercept(RequestInterceptor.RequestFacade request) {
            // Reads the userAgent field on each request, so a later change to the field reaches
            // subsequent requests.
            request.addHeader("User-Agent", userAgent);
          }
        })
        .build();

    // Read before the first config request, so loadIssues has a batch size even if the config
    // carries none.
    maxRequestSize = getResources().getInteger(LimitResources.max_request_size);
    // backend must exist before loadAppConfig below, which calls it.
    backend = adapter.create(BackendService.class);

    // load the app config now if connected, otherwise wait for connectivity
    ConnectivityManager cmgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo connection = cmgr.getActiveNetworkInfo();
    // A network that is still connecting counts as connected.
    if(connection != null && connection.isConnectedOrConnecting()) {
      loadAppConfig(null);
    } else {
      registerReceiver(connectivityReceiver,
          new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
      // Recorded so that onDestroy and ConnectivityReceiver unregister only a registered receiver.
      connectivityReceiverRegistered = true;
    }
  }

  @Override
  public void onDestroy() {
    Log.d(TAG, "onDestroy");
    if(connectivityReceiverRegistered) {
      unregisterReceiver(connectivityReceiver);
    }
    // Only the config listeners are cleared; the other listener sets keep their entries.
    appConfigListeners.clear();
    instance = null;
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  public final void addAppConfigListener(AppConfigListener listener) {
    appConfigListeners.add(listener);
  }

  public final void removeAppConfigListener(AppConfigListener listener) {
    appConfigListeners.remove(listener);
  }

  private String getVersionName() {
    PackageManager pm = getPackageManager();
    String packageName = getApplicationInfo().packageName;
    // Returned when the package cannot be found.
    String version = "0.1";
    try {
      PackageInfo info = pm.getPackageInfo(packageName, 0);
      version = info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // keep the default version
    }
    return version;
  }

  public final String getDeviceUuid() {
    // Tries, in order, the telephony device id, the Base64 of the Wi-Fi MAC address and
    // ANDROID_ID, then hashes the first non-empty one into a name-based UUID.
    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);

    String deviceId = tm.getDeviceId();
    if (null == deviceId) {
      // fall back to the Wi-Fi MAC address
      String macAddress = wm.getConnectionInfo().getMacAddress();
      // base64-encode the MAC address
      if (null != macAddress) {
        deviceId = new String(Base64.encode(macAddress.getBytes(), Base64.DEFAULT));
        deviceId.replace(":", "");
      }
    }
    // Catches both a missing id and an empty one, such as a MAC that was absent.
    if (null == deviceId || deviceId.length() == 0) {
      deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    String deviceUuid = null;
    if (null != deviceId && deviceId.length() > 0) {
      // generate a name based UUID
      deviceUuid = UUID.nameUUIDFromBytes(deviceId.getBytes()).toString();
    }

    return deviceUuid;
  }

  /**
   * Loads AppConfig
   */
  public final void loadAppConfig(AppConfigListener listener) {
    if(listener != null) {
      // The listener is added before the in-flight check, so a caller joining a running request is
      // still notified when it ends.
      appConfigListeners.add(listener);
    }

    if (!loadingAppConfig) {
      loadingAppConfig = true;

      backend.getAppConfig(new Callback<AppConfig>() {
        @Override
        public void success(AppConfig cfg, Response response) {
          appConfig = cfg;
          // A zero or negative value in the config keeps the current batch size.
          if(appConfig.getMaxIssueRequestSize() > 0) {
            maxRequestSize = appConfig.getMaxIssueRequestSize();
          }
          appConfigLoaded = true;
          // Listeners stay registered after being notified; callers that want one notification
          // must remove themselves.
          for (AppConfigListener l : appConfigListeners) {
            l.onConfigLoaded(appConfig);
          }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
          Toast.makeText(getApplicationContext(), StringResources.unable_to_fetch_appconfig,
              Toast.LENGTH_LONG).show();
          // Clearing the flag lets the next call retry, while appConfigLoaded stays false, which
          // is how listeners such as requestLibrary's tell a failure from a success.
          loadingAppConfig = false;
          for (AppConfigListener l : appConfigListeners) {
            l.onConfigLoaded(appConfig);
          }
        }
      });
    }
  }

  public final void loadLibrary(final LibraryListener cb, boolean cached) {
    // A second call made while a load is in flight is dropped, and its listener is never called.
    if (!loadingLibrary) {
      loadingLibrary = true;

      // The cached variant sends Cache-Control headers that allow a stored response up to a day
      // old; the other sends none.
      if(!cached) {
        backend.getLibrary(sessionToken, new Callback<Library>() {
          @Override
          public void success(Library library, Response response) {
            FulfillmentService.this.library = library;
            FulfillmentService.this.library = removeExpired(library);
            // The listener runs before the flag is cleared, so a loadLibrary call made from inside
            // it is ignored.
            cb.onLibraryLoaded(FulfillmentService.this.library);
            loadingLibrary = false;
          }

          @Override
          public void failure(RetrofitError retrofitError) {
            // Failure is reported as a null library, which requestLibrary turns into onNoLibrary.
            cb.onLibraryLoaded(null);
            loadingLibrary = false;
          }
        });
      } else {
        backend.getLibraryCached(sessionToken, new Callback<Library>() {
          @Override
          public void success(Library library, Response response) {
            FulfillmentService.this.library = library;
            FulfillmentService.this.library = removeExpired(library);
            cb.onLibraryLoaded(FulfillmentService.this.library);
            loadingLibrary = false;
          }

          @Override
          public void failure(RetrofitError retrofitError) {
            Log.w(TAG, "Unable to get library", retrofitError);
            cb.onLibraryLoaded(null);
            loadingLibrary = false;
          }
        });
      }
    }
  }

  public final void loadSubscriptions(List<Long> products, final SubscriptionsListener cb) {
      // an empty product list is reported without calling the API
      if(products.size() == 0) {
          // An empty product list is reported through the same method as a failed request.
          cb.onSubscriptionsEmpty();
      } else {
          // The ids go into the {ids} path segment unencoded.
          backend.getSubscriptions(new CommaLongList(this, products), new Callback<List<ServicePlusSubscription>>() {
              @Override
              public void success(List<ServicePlusSubscription> subs,
                                  Response response) {
                  cb.onSubscriptionsLoaded(subs);
              }

              @Override
              public void failure(RetrofitError retrofitError) {
                  cb.onSubscriptionsEmpty();
              }
          });
      }
  }

  public final void reportDownloadComplete(long issue, int mib, final DownloadReportCallback cb) {
      if(!appConfigLoaded) {
          // A precondition; callers must wait for a config load to succeed first.
          throw new IllegalStateException("Must receive AppConfig before hitting any other endpoints.");
      }
      backend.postDownloadComplete(issue, mib, sessionToken, new Callback<Object>() {
          @Override
          public void success(Object o, Response response) {
              // cb is optional.
              if(cb != null) {
                  cb.onReported();
              }
          }

          @Override
          public void failure(RetrofitError retrofitError) {
              if(cb != null) {
                  cb.onNotReported();
              }
          }
      });
  }

  public final boolean deleteGoogleProduct(String gsubid) {
      boolean deleted = false;

      if(appConfigLoaded) {
          Map<String, Object> data = new HashMap<String, Object>(1);
          data.put("google_subscription_id", gsubid);
          Response r;
          try {
              // A synchronous request that blocks the calling thread, so it is run off the main
              // thread, for example through execute with onMainThread false.
              r = backend.postGoogleProductDelete(data);
          } catch(Throwable th) {
              Log.e(TAG, th.getMessage());
              return deleted;
          }
          int status = r.getStatus();
          // Returns false when the config is not loaded, when the call throws, or when the status
          // is anything other than 200 or 201.
          deleted = (status == 200 || status == 201); // OK
      }
      return deleted;
  }

  /**
   * Loads the library (from the HTTP cache while listening), then its issues in batches of
   * maxRequestSize and its subscription products, and hands them to the listener as products.
   * The app config is loaded first if it is not yet there; without it the listener is told it is
   * disconnected.
   */
  public final void requestLibrary(final LibraryListener listener, final boolean listening) {
    // On the retry after the config arrives, the listener gets onConnecting a second time.
    listener.onConnecting();
    if (!appConfigLoaded) {
      loadAppConfig(new AppConfigListener() {
        @Override
        public void onConfigLoaded(AppConfig config) {
          // One-shot: removes itself so that later config loads do not restart this request.
          appConfigListeners.remove(this);
          if (!appConfigLoaded) {
            listener.onDisconnected();
          } else {
            requestLibrary(listener, listening);
          }
        }
      });
      return;
    }
    // listening is passed as cached, so a listening caller may get the library from the HTTP
    // cache.
    loadLibrary(new LibraryListener() {
      @Override
      public void onLibraryLoaded(final Library lib) {
        if (lib == null) {
          listener.onNoLibrary();
          return;
        }
        // Updated before the issues load, so it reflects this library even if later steps report
        // nothing.
        entitlements = new CommaLongList(FulfillmentService.this, lib.getEntitlements()).toString();
        listener.onDownloadingData(lib);
        loadIssues(lib.getAvailableIssues(), new IssuesListener() {
          @Override
          public void onIssuesLoaded(final List<ServicePlusIssue> issues) {
            // Runs only after every issue batch has finished or one has failed, so products are
            // built once, from whatever issues arrived.
            loadSubscriptions(lib.getAvailableSubscriptionProducts(), new SubscriptionsListener() {
              @Override
              public void onSubscriptionsLoaded(List<ServicePlusSubscription> subscriptions) {
                onProductsLoaded(listener, toProducts(lib, issues, subscriptions));
              }

              @Override
              public void onSubscriptionsEmpty() {
                onProductsLoaded(listener, toProducts(lib, issues, null));
              }
            });
          }
        });
      }
    }, listening);
  }

  /**
   * Requests the issues with at most maxRequestSize ids a request; the listener gets all of them
   * once the last request is done.
   */
  final void loadIssues(List<Long> ids, IssuesListener cb) {
    // For example, with a batch size of 50 and 120 ids, the sublists [0,50), [50,100) and
    // [100,120) give three requests.
    List<rx.Observable<List<ServicePlusIssue>>> requests = new ArrayList<rx.Observable<List<ServicePlusIssue>>>();
    for (int i = 0; i < ids.size(); i += maxRequestSize) {
      requests.add(backend.getIssues(new CommaLongList(this, ids.subList(i, Math.min(ids.size(), i + maxRequestSize)))));
    }
    // merge subscribes to all batches at once, so issues are collected in arrival order; with no
    // ids it completes at once with an empty list.
    rx.Observable.merge(requests).subscribe(new IssuesCollector(this, cb, new ArrayList()));
  }

  /**
   * Issues are owned when entitled and downloaded when their folder holds the issue;
   * subscriptions are owned while active. The purchase sku is the identifier of the app's store.
   * A product handed out before is updated in place, telling its listeners of a new state.
   */
  final List<ProductInfo> toProducts(Library lib, List<ServicePlusIssue> issues,
                                     List<ServicePlusSubscription> subscriptions) {
    // Unlike the User-Agent, only the Amazon resource flag decides here, and anything else is
    // treated as Google.
    String store = getResources().getBoolean(StoreResources.store_amazon) ? "amazon" : "google";
    List<ProductInfo> products = new ArrayList<ProductInfo>();
    for (ServicePlusIssue issue : issues) {
      // Issues use product type 0 and subscriptions type 1, which keep them apart in knownProducts
      // and in onProductsLoaded.
      ProductInfo p = product(issue.getId(), 0);
      p.title = issue.getTitle();
      p.description = issue.getDescription();
      p.previewImages = issue.getPreviewImages();
      p.storeProductId = issue.getProductIdentifier(store);
      p.downloadUrl = issue.getContentUrl();
      // An issue without a content URL is marked as not downloadable.
      p.downloadDisabled = p.downloadUrl == null;
      p.contentVersion = issue.getMibId();
      p.path = issuesDirectory + issue.getId();
      int owned = lib.getEntitlements().contains(issue.getId()) ? 1 : 0;
      // For an entitled issue whose folder holds content, owned is 1 and state is 4; for an
      // entitled issue without it, both are 1; for an issue that is not entitled, the state is 4
      // when the folder holds content and 0 otherwise.
      update(p, owned, MIBDownloadService.isDownloaded(p.path) ? 4 : owned);
      products.add(p);
    }
    if (subscriptions != null) {
      for (ServicePlusSubscription sub : subscriptions) {
        ProductInfo p = product(sub.getId(), 1);
        p.title = sub.getTitle();
        p.description = sub.getDescription();
        p.previewImages = sub.getSecondaryImages();
        p.storeProductId = sub.getProductIdentifier(store);
        // Ownership comes from the active subscription list, not from entitlements, and the state
        // simply mirrors it.
        int owned = lib.getActiveSubscriptionProducts().contains(sub.getId()) ? 1 : 0;
        update(p, owned, owned);
        products.add(p);
      }
    }
    return products;
  }

  private ProductInfo product(long id, int productType) {
    // The key joins id and type, such as "42/0" for an issue and "42/1" for a subscription, so the
    // same object comes back on each load and listeners attached to it see updates.
    ProductInfo p = knownProducts.get(id + "/" + productType);
    if (p == null) {
      p = new ProductInfo(id, productType);
      knownProducts.put(id + "/" + productType, p);
    }
    return p;
  }

  /** The state follows the library unless a download is under way or failed. */
  private static void update(ProductInfo p, int ownershipState, int state) {
    p.ownershipState = ownershipState;
    // A product whose state is 0, 1 or 4 follows the new value, so 4 becomes 1 when the folder is
    // gone; any other current state is kept, and ownershipState is always overwritten.
    if (p.state != state && (p.state == 0 || p.state == 1 || p.state == 4)) {
      p.setState(state);
    }
  }

  final void onProductsLoaded(LibraryListener listener, List<ProductInfo> products) {
    List<ProductInfo> downloaded = new ArrayList<ProductInfo>();
    List<ProductInfo> subscriptions = new ArrayList<ProductInfo>();
    for (ProductInfo p : products) {
      // A product can land in both lists; these two lists go to the service-wide listener sets
      // before the caller's listener hears anything.
      if (p.state == 4) {
        downloaded.add(p);
      }
      if (p.productType == 1) {
        subscriptions.add(p);
      }
    }
    for (IssuesListener l : issuesListeners) {
      l.onDownloadedIssuesReload(downloaded);
    }
    for (SubscriptionsListener l : subscriptionsListeners) {
      l.onSubscriptionsChanged(subscriptions);
    }
    if (products.isEmpty()) {
      // An empty list goes to onNoProducts with a null argument instead of onProductListChange.
      listener.onNoProducts(null);
    } else {
      listener.onProductListChange(products);
    }
  }

  /**
   * Registers the push registration id of this device with the backend.
   */
  public final void postGcmRegistration(String registrationId, RegistrationCallback cb) {
    Map<String, Object> data = new HashMap<String, Object>(2);
    // getDeviceUuid may return null, which is then sent as a null device_id.
    data.put("device_id", getDeviceUuid());
    data.put("registration_id", registrationId);
    backend.postGCMRegistration(data, new RegistrationResponseCallback(this, cb));
  }

  /**
   * Runs the task on the main thread, or else on a thread of its own (for the synchronous
   * backend calls).
   */
  public final void execute(Runnable task, boolean onMainThread) {
    if (onMainThread) {
      // A Handler on the main looper posts the task there; the other branch starts a fresh thread
      // for each task.
      new Handler(Looper.getMainLooper()).post(task);
    } else {
      new Thread(task).start();
    }
  }

  /**
   * A Retrofit interface: methods taking a Callback run asynchronously, methods returning Response
   * block the calling thread, and rx.Observable methods run when subscribed. Paths are appended to
   * the base URL ending in "v5".
   */
  public interface BackendService {
      @GET("/config")
      @Headers("Cache-Control: public, max-age=300, s-maxage=300, max-stale=86400")
      public void getAppConfig(Callback<AppConfig> cb);

      @GET("/config")
      @Headers("Cache-Control: public, max-age=300, s-maxage=300, max-stale=86400")
      public rx.Observable<AppConfig> getAppConfig();

      @GET("/library")
      public void getLibrary(@Query("session_token") String sessionToken,
                             Callback<Library> cb);

      @GET("/library")
      @Headers("Cache-Control: public, max-age=300, s-maxage=300, max-stale=86400")
      public void getLibraryCached(@Query("session_token") String sessionToken,
                                   Callback<Library> cb);

      @PUT("/device")
      public void postGCMRegistration(@Body Map<String, Object> registration, Callback<Object> cb);

      @POST("/markets/amazon/purchase/issue/{sku}")
      public void postAmazonIssuePurchase(@Path(value = "sku", encode = false) String sku,
                                          @Body Map<String, Object> data,
                                          Callback<Object> cb);

      @POST("/markets/amazon/purchase/subscription/{sku}")
      public void postAmazonSubsPurchase(@Path(value = "sku", encode = false) String sku,
                                         @Body Map<String, Object> data,
                                         Callback<Object> cb);

      @POST("/markets/amazon/update_purchases/updates")
      public void postUpdateAmazonPurchases(@Body Map<String, Object> data,
                                            Callback<Object> cb);

      @GET("/subscription_products/{ids}")
      @Headers("Cache-Control: public, max-age=300, s-maxage=300, max-stale=86400")
      public void getSubscriptions(@Path(value = "ids", encode = false) List<Long> products,
                                   Callback<List<ServicePlusSubscription>> cb);

      @GET("/subscription_products/{ids}")
      @Headers("Cache-Control: public, max-age=300, s-maxage=300, max-stale=86400")
      public rx.Observable<List<ServicePlusSubscription>> getSubscriptions(@Path(value = "ids", encode = false) List<Long> products);

      @GET("/issues/{ids}")
      @Headers("Cache-Control: public, max-age=300, s-maxage=300, max-stale=86400")
      public void getIssues(@Path(value = "ids", encode = false) List<Long> issues,
                                   Callback<List<ServicePlusIssue>> cb);

      @GET("/issues/{ids}")
      @Headers("Cache-Control: public, max-age=300, s-maxage=300, max-stale=86400")
      public rx.Observable<List<ServicePlusIssue>> getIssues(@Path(value = "ids", encode = false) List<Long> issues);

      @POST("/purchases")
      public void postGooglePurchase(@Body Map<String, Object> data, Callback<Object> cb);

      /**
       * A synchronous variant of postGooglePurchase, used by GooglePurchaseFulfiller.
       */
      @POST("/purchases")
      public Response postSynchronousGooglePurchase(@Body Map<String, Object> data);

      /**
       * Synchronous; deleteGoogleProduct catches what it throws.
       */
      @POST("/purchases/delete")
      public Response postGoogleProductDelete(@Body Map<String, Object> data);

      @POST("/issues/{issue_id}/mibs/{mib_id}/download_complete")
      public void postDownloadComplete(@Path("issue_id") long issueId,
                                       @Path("mib_id") long mibId,
                                       @Query("session_token") String sessionToken,
                                       Callback<Object> cb);
  }

  /**
   * Sends each purchase the Google Play store holds to the backend for fulfillment, one synchronous
   * request each, so it must run off the main thread.
   */
  public static final class GooglePurchaseFulfiller implements Runnable {
    final FulfillmentService service;

    public GooglePurchaseFulfiller(FulfillmentService service) {
      this.service = service;
    }

    @Override
    public final void run() {
      for (String type : new String[] {"inapp", "subs"}) {
        // Queries billing API version 3 with a null continuation token, so only the first page of
        // purchases is read.
        Bundle purchases = IInAppBillingService.instance.getPurchases(3, service.getPackageName(), type, null);
        // A non-zero response code skips this purchase type and moves on to the next.
        if (purchases.getInt("RESPONSE_CODE") != 0) {
          continue;
        }
        List<String> data = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // The data and signature lists are read by the same index, so entry i of each belongs to
        // the same purchase.
        for (int i = 0; i < data.size(); i++) {
          Map<String, Object> purchase = new HashMap<String, Object>(3);
          purchase.put("purchase_data", data.get(i));
          purchase.put("signature", signatures.get(i));
          // The session token may still be null if none was ever set.
          purchase.put("session_token", service.sessionToken);
          try {
            service.backend.postSynchronousGooglePurchase(purchase);
          } catch (Throwable th) {
            // A failed purchase is logged, and the loop continues with the next one.
            Log.e(FulfillmentService.TAG, "Unable to fulfill purchase", th);
          }
        }
      }
    }
  }
}
