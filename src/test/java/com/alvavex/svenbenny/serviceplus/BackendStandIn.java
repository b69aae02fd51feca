package com.alvavex.svenbenny.serviceplus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alvavex.svenbenny.backend.FulfillmentBackend;
import com.alvavex.svenbenny.mibkit.utils.MibDecompressor;
import com.alvavex.svenbenny.serviceplus.pojos.Banner;
import com.alvavex.svenbenny.serviceplus.pojos.BannerTypeAdapter;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * For tests: the backend stand-in on a free loopback port, and a FulfillmentService pointed at it.
 * Usage: start(), create the service (or start the app), connect(FulfillmentService.getInstance()),
 * then await(...) conditions while Retrofit's answers reach the main looper; stop() at the end.
 * The service's first config load (onCreate) goes to service_plus_url and fails: with the whole app,
 * ask for the library again after connect, e.g. LibraryManager.getInstance().setListening(true),
 * as startApp(sessionToken) does.
 * backend.requests, downloadReports, devices and login(email, password) show what the app sent.
 */
public final class BackendStandIn {
  public final FulfillmentBackend backend;

  private BackendStandIn(FulfillmentBackend backend) {
    this.backend = backend;
  }

  public static BackendStandIn start() throws IOException {
    return new BackendStandIn(FulfillmentBackend.start(new File("stubs/backend/resources"), 0));
  }

  /**
   * Points the service's Retrofit backend at the stand-in (as onCreate builds it for
   * service_plus_url) and loads the app config from it, once the load onCreate began is over.
   */
  public void connect(final FulfillmentService service) {
    await(() -> !service.loadingAppConfig || service.appConfigLoaded);
    service.backend = new RestAdapter.Builder()
        .setEndpoint(backend.url() + "v5")
        .setConverter(new GsonConverter(new GsonBuilder()
            .registerTypeAdapter(Banner.class, new BannerTypeAdapter().nullSafe()).create()))
        .setRequestInterceptor(request -> request.addHeader("User-Agent", service.userAgent))
        .build().create(FulfillmentService.BackendService.class);
    service.appConfigLoaded = false;
    service.loadingAppConfig = false;
    service.loadAppConfig(null);
    await(() -> service.appConfigLoaded);
  }

  /**
   * Starts the launcher activity against the stand-in, logged in when sessionToken is not null,
   * and returns it once the library holds the first issue.
   */
  public WhiteLabelActivity startApp(String sessionToken) {
    WhiteLabelActivity activity = Robolectric.setupActivity(WhiteLabelActivity.class);
    connect(FulfillmentService.getInstance());
    if (sessionToken != null) {
      FulfillmentService.getInstance().setSessionToken(sessionToken);
    }
    LibraryManager.getInstance().setListening(true);
    await(() -> LibraryManager.getInstance().products.findByIdAndVariant(1001, 0) != null);
    return activity;
  }

  /** Puts an issue on the device: unpacks the demo MIB into path and waits for it. */
  public static void unpackDemo(Context context, String path) throws InterruptedException {
    MibDecompressor decompressor = new MibDecompressor(context);
    decompressor.decompress("src/main/assets/demo/help-1.0.mib", path, false, true);
    decompressor.executor.shutdown();
    decompressor.executor.awaitTermination(10, TimeUnit.SECONDS);
  }

  /** Runs the main looper until the condition holds; fails after ten seconds. */
  public static void await(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  public void stop() {
    backend.stop();
  }
}
