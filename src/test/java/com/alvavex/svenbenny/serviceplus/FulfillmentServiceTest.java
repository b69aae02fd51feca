/*
 * Runs FulfillmentService against BackendStandIn's backend once the app config has loaded, and
 * checks the library it builds. It covers product types, ownership and states with and without a
 * login, the entitlements string, batched issue requests, download reports, and the disconnected
 * path when the backend is down. requestLibrary gives the service a shared listener and waits
 * until either callback sets done. Product lists accumulate in a map keyed by id, so a later list
 * overwrites earlier entries.
 */
package com.alvavex.svenbenny.serviceplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The plain Application class is used here, not the one the app would normally start with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FulfillmentServiceTest {
  BackendStandIn standIn;
  FulfillmentService service;
  final Map<Long, ProductInfo> products = new HashMap<>();
  boolean done;
  boolean disconnected;
  final LibraryListener listener = new LibraryListener() {
    @Override
    public void onProductListChange(List<ProductInfo> list) {
      for (ProductInfo p : list) {
        products.put(p.id, p);
      }
      // done marks any reply, so a caller that requests again must reset it first, as the
      // later-library case does.
      done = true;
    }

    @Override
    public void onDisconnected() {
      disconnected = true;
      done = true;
    }
  };

  @Before
  public void setUp() throws Exception {
    standIn = BackendStandIn.start();
    service = Robolectric.buildService(FulfillmentService.class).create().get();
    // The service must have its config before any library request.
    BackendStandIn.await(() -> service.appConfigLoaded);
  }

  @After
  public void tearDown() {
    standIn.stop();
  }

  void requestLibrary() {
    service.requestLibrary(listener, false);
    BackendStandIn.await(() -> done);
  }

  void assertProduct(long id, int productType, int ownershipState, int state) {
    ProductInfo p = products.get(id);
    // The id in each message tells which product failed.
    assertEquals(id + " type", productType, p.productType);
    assertEquals(id + " ownership", ownershipState, p.ownershipState);
    assertEquals(id + " state", state, p.state);
  }

  @Test
  public void withoutAccountTheFreeIssueIsOwnedAndDownloadedWhenItsFolderIsThere() throws Exception {
    File folder = new File(service.issuesDirectory + "1001");
    folder.mkdirs();
    // An issue.xml inside 1001's folder is what makes the free issue count as downloaded.
    Files.write(new File(folder, "issue.xml").toPath(), "<issue id=\"1001\"/>".getBytes(StandardCharsets.UTF_8));
    requestLibrary();
    assertEquals(5, products.size());
    // 1001 is owned (1) and in state 4. The others are unowned and in state 0, and 2001 and 2002
    // are of type 1.
    assertProduct(1001, 0, 1, 4);
    assertProduct(1002, 0, 0, 0);
    assertProduct(1003, 0, 0, 0);
    assertProduct(2001, 1, 0, 0);
    assertProduct(2002, 1, 0, 0);
    assertEquals("issue_1002", products.get(1002L).storeProductId);
    // Without an account, only the free issue is listed in entitlements.
    assertEquals("1001", service.entitlements);
    assertEquals("about:blank", service.library.getBanners().get(0).getLink());
  }

  @Test
  public void aDownloadReportTellsWhetherTheBackendTookIt() {
    final List<String> told = new ArrayList<>();
    DownloadReportCallback callback = new DownloadReportCallback() {
      @Override
      public void onNotReported() {
        told.add("not taken");
      }

      @Override
      public void onReported() {
        told.add("taken");
      }
    };
    service.reportDownloadComplete(1001, 1, callback);
    // Each report is awaited before the next is sent, so the order in told follows the order of
    // the calls.
    BackendStandIn.await(() -> told.size() == 1);
    // an issue the backend doesn't know
    service.reportDownloadComplete(9999, 1, callback);
    BackendStandIn.await(() -> told.size() == 2);
    assertEquals(Arrays.asList("taken", "not taken"), told);
  }

  @Test
  public void anAccountOwnsItsEntitlementsAndLosesExpiredOnes() {
    // login returns the backend's session token, which the service sends with its next requests.
    service.setSessionToken(standIn.backend.login("reader@example.com", "secret"));
    requestLibrary();
    assertProduct(1001, 0, 1, 1);
    assertProduct(1002, 0, 1, 1);
    assertProduct(2002, 1, 0, 0);
    // With the account, 1003 is no longer in the list at all.
    assertFalse(products.containsKey(1003L));
  }

  @Test
  public void aLaterLibraryUpdatesTheProductsHandedOut() {
    requestLibrary();
    ProductInfo summer = products.get(1002L);
    service.setSessionToken(standIn.backend.login("reader@example.com", "secret"));
    done = false;
    requestLibrary();
    // The second list updates the ProductInfo already handed out instead of replacing it, so the
    // object from the first request now shows ownership 1.
    assertSame(summer, products.get(1002L));
    assertProduct(1002, 0, 1, 1);
  }

  @Test
  public void issuesAreRequestedInBatchesOfTheConfiguredSize() {
    // With a batch size of 2, the three issues go out as two requests. The requests are compared
    // as sets because their order is not fixed.
    assertEquals(2, service.maxRequestSize);
    requestLibrary();
    List<String> issueRequests = new ArrayList<>();
    for (String r : standIn.backend.requests) {
      if (r.startsWith("/v5/issues/")) {
        issueRequests.add(r);
      }
    }
    assertEquals(new HashSet<>(Arrays.asList("/v5/issues/1001,1002", "/v5/issues/1003")), new HashSet<>(issueRequests));
    assertEquals(5, products.size());
  }

  @Test
  public void withTheBackendDownTheListReportsNoConnection() {
    // A first start with the backend down: the HTTP cache holds no config either
    standIn.stop();
    // Deleting the cache folder beside the issues folder leaves no stored config, so the new
    // service has to fetch one and fails.
    FileUtils.deleteQuietly(new File(new File(service.issuesDirectory).getParent(), "cache"));
    service = Robolectric.buildService(FulfillmentService.class).create().get();
    requestLibrary();
    assertTrue(disconnected);
    assertTrue(products.isEmpty());
    // Besides onDisconnected, the failure is shown to the user as a toast.
    assertEquals(RuntimeEnvironment.getApplication().getString(StringResources.unable_to_fetch_appconfig),
        ShadowToast.getTextOfLatestToast());
  }
}
