package com.alvavex.svenbenny.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alvavex.svenbenny.billing.ProductInfo2;
import com.alvavex.svenbenny.billing.PurchaseListener;
import com.alvavex.svenbenny.serviceplus.BackendStandIn;
import com.alvavex.svenbenny.serviceplus.FulfillmentService;
import com.alvavex.svenbenny.serviceplus.LibraryListener;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.Receipt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AmazonPurchaseObserverTest {
  /**
   * One line per listener callback, in arrival order.
   */
  final List<String> told = new ArrayList<>();
  final PurchaseListener listener = new PurchaseListener() {
    @Override
    public void onSetupFinished(int code) {
      told.add("setup " + code);
    }

    @Override
    public void onItemData(int code, Collection<ProductInfo2> items) {
      String text = "items " + code;
      if (items != null) {
        for (ProductInfo2 item : items) {
          // Each item adds " sku:type:price", with the type printed as the value ProductInfo2
          // holds; the expected strings show 0, 1 and 2 for the three item types.
          text += " " + item.sku + ":" + item.type + ":" + item.price;
        }
      }
      told.add(text);
    }

    @Override
    public void onPurchase(int code, ProductInfo2 product) {
      told.add("purchase " + code + " " + product.sku);
    }

    @Override
    public void onRestore(int code, boolean restored) {
      told.add("restore " + code + " " + restored);
    }
  };
  Context context;
  AmazonPurchaseObserver observer;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    observer = new AmazonPurchaseObserver(context);
    observer.initialize(context, null, listener);
    // Drops whatever initialize reported, so the expected lists start with the test's own calls.
    told.clear();
  }

  void idle() {
    // Runs the tasks queued on the main looper, so callbacks posted there reach the listener
    // before the next step.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void unpaidAndRefusedPurchasesReachTheListenerWithTheirCodes() {
    // Only this first purchase is followed by idle; the later calls and responses are checked
    // without draining the looper, and the expected list fixes the code and sku each one reports,
    // down to a null sku.
    observer.purchase(null, new ProductInfo2("issue_1002"), null);
    idle();
    observer.purchase(null, new ProductInfo2("issue_1003"), null);
    observer.purchase(null, new ProductInfo2("issue_1001"), null);
    observer.onPurchaseResponse(new PurchaseResponse("u", PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED, null));
    observer.onPurchaseResponse(new PurchaseResponse("u", PurchaseResponse.PurchaseRequestStatus.INVALID_SKU, null));
    observer.onPurchaseFailed(1, "issue_1003");
    assertEquals(Arrays.asList("purchase 1 issue_1002", "purchase 2 issue_1001", "purchase 6 issue_1001",
        "purchase 5 null", "purchase 3 issue_1003"), told);
  }

  @Test
  public void itemDataGivesTypesAndPricesOrFailure() {
    Map<String, Item> items = new LinkedHashMap<>();
    items.put("a", new Item("$1", Item.ItemType.ENTITLED));
    items.put("b", new Item("$2", Item.ItemType.SUBSCRIPTION));
    items.put("c", new Item("$3", Item.ItemType.CONSUMABLE));
    observer.onItemDataResponse(new ItemDataResponse(ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL, items));
    observer.onItemDataResponse(new ItemDataResponse(ItemDataResponse.ItemDataRequestStatus.FAILED, null));
    observer.requestItemData(new ArrayList<ProductInfo2>());
    assertEquals("items 0", told.get(0).substring(0, 7));
    // Splitting "items 0 a:0:$1 b:1:$2 c:2:$3" on spaces gives five parts; taking away "items" and
    // the code leaves three items.
    assertEquals(3, told.get(0).split(" ").length - 2);
    // Checked by containment, so the order of the items within the line is not fixed.
    for (String item : new String[] {"a:0:$1", "b:1:$2", "c:2:$3"}) {
      assertEquals(item, true, told.get(0).contains(" " + item));
    }
    // The two calls after the successful response each report code 1 with no items.
    assertEquals(Arrays.asList("items 1", "items 1"), told.subList(1, 3));
  }

  @Test
  public void restoreKeepsTheOffsetUntilAFailedPost() {
    observer.restorePurchases();
    idle();
    // After the looper runs, restorePurchases has stored the offset "BEGINNING" under the key
    // amazon_update_offset.
    assertEquals("BEGINNING", context.getSharedPreferences("amazon_update_offset", 0).getString("amazon_update_offset", null));
    observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse("u",
        PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.FAILED, null, null, null, false));
    // After onPurchaseUpdatesFailed, the stored offset is gone.
    observer.onPurchaseUpdatesFailed(1);
    assertNull(context.getSharedPreferences("amazon_update_offset", 0).getString("amazon_update_offset", null));
    // Three restore reports in this order, none with restored true.
    assertEquals(Arrays.asList("restore 0 false", "restore 1 false", "restore 3 false"), told);
  }

  @Test
  public void aReceiptTheBackendCannotVerifyIsRefusedAndNotOwned() throws Exception {
    BackendStandIn standIn = BackendStandIn.start();
    try {
      final FulfillmentService service = Robolectric.buildService(FulfillmentService.class).create().get();
      BackendStandIn.await(() -> service.appConfigLoaded);
      observer.onPurchaseResponse(new PurchaseResponse("u", PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL,
          new Receipt("issue_1002", Item.ItemType.ENTITLED, "token", null)));
      BackendStandIn.await(() -> !told.isEmpty());
      assertEquals(Arrays.asList("purchase 3 null"), told);

      final List<ProductInfo> owned = new ArrayList<>();
      service.requestLibrary(new LibraryListener() {
        @Override
        public void onProductListChange(List<ProductInfo> products) {
          for (ProductInfo product : products) {
            if (product.id == 1002 && product.isOwned()) {
              owned.add(product);
            }
          }
          // A null is always appended after any matches, so owned.get(0) is null exactly when the
          // first list delivered has no owned product 1002.
          owned.add(null);
        }
      }, false);
      BackendStandIn.await(() -> !owned.isEmpty());
      assertEquals(null, owned.get(0));
    } finally {
      standIn.stop();
    }
  }
}
