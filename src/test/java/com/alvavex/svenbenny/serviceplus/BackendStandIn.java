package com.alvavex.svenbenny.serviceplus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alvavex.svenbenny.backend.FulfillmentBackend;
import com.alvavex.svenbenny.mibkit.utils.MibDecompressor;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * For tests: the backend stand-in on the port that service_plus_url names (the tests run one JVM at
 * a time), reached through the app's own FulfillmentService. Usage: start(), then start the app
 * (startApp) or create the service and await(() -> service.appConfigLoaded); stop() at the end.
 * backend.requests, downloadReports, devices and login(email, password) show what the app sent.
 */
public final class BackendStandIn {
  public final FulfillmentBackend backend;

  private BackendStandIn(FulfillmentBackend backend) {
    this.backend = backend;
  }

  public static BackendStandIn start() throws IOException {
    return new BackendStandIn(FulfillmentBackend.start(new File("stubs/backend/resources"), FulfillmentBackend.DEFAULT_PORT));
  }

  /**
   * Starts the launcher activity against the stand-in, logged in when sessionToken is not null (as
   * the service keeps it from an earlier login), and returns it once the library holds the first issue.
   */
  public WhiteLabelActivity startApp(String sessionToken) {
    RuntimeEnvironment.getApplication().getSharedPreferences(FulfillmentService.TAG, Context.MODE_PRIVATE)
        .edit().putString("session_token_key", sessionToken).commit();
    WhiteLabelActivity activity = Robolectric.setupActivity(WhiteLabelActivity.class);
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
