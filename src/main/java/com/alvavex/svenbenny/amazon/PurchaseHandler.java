/*
 * Runs in-app billing at API version 3 and turns each answer of the billing service into one
 * PurchaseListener call carrying the service's response code. initialize must come first, since it
 * stores the listener and package name that every later call uses. A purchase opens the store
 * checkout and keeps the product in pending until onActivityResult brings its answer. Restores and
 * item data query "inapp" and then "subs", and stop at the first failing code.
 */
package com.alvavex.svenbenny.amazon;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.alvavex.svenbenny.billing.BillingService;
import com.alvavex.svenbenny.billing.ProductInfo2;
import com.alvavex.svenbenny.billing.PurchaseListener;
import com.alvavex.svenbenny.store.BillingManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Google Play store: billing API 3 through the in-app billing service, answers as its
 * response codes (0 ok, 1 not completed, 6 error, ...).
 */
public final class PurchaseHandler implements BillingService
{
  /** The app's Google Play licence key */
  public static String config;
  private final IInAppBillingService service = IInAppBillingService.instance;
  private PurchaseListener listener;
  private String packageName;
  /** The product whose checkout is open */
  private ProductInfo2 pending;
  /**
   * Request code of the checkout activity; onActivityResult ignores results that come back under
   * any other code.
   */
  static final int REQUEST_PURCHASE = 1001;

  @Override
  public final void initialize(Context context, String key, final PurchaseListener listener)
  {
    this.listener = listener;
    this.packageName = context.getPackageName();
    // Setup runs off the main thread; the manager queues details requests until it is done.
    BillingManager.setupTask = new AsyncTask<Void, Void, Integer>()
    {
      @Override
      protected Integer doInBackground(Void... params)
      {
        return service.isBillingSupported(3, packageName, "inapp");
      }

      @Override
      protected void onPostExecute(Integer code)
      {
        listener.onSetupFinished(code);
      }
    }.execute();
  }

  static String type(ProductInfo2 product)
  {
    // Only type 1 (subscription) maps to "subs"; issues, consumables and the unknown type -1 all
    // count as "inapp".
    return product.type == 1 ? "subs" : "inapp";
  }

  /** A 0 only means the checkout is ready: its own answer comes back through onActivityResult. */
  @Override
  public final void purchase(Activity activity, ProductInfo2 product, String payload)
  {
    Bundle buy = service.getBuyIntent(3, packageName, product.sku, type(product), payload);
    int code = buy.getInt("RESPONSE_CODE");
    if (code == 0)
    {
      try
      {
        PendingIntent checkout = buy.getParcelable("BUY_INTENT");
        activity.startIntentSenderForResult(checkout.getIntentSender(), REQUEST_PURCHASE, new Intent(), 0, 0, 0);
        // Set only after the checkout has started, so a start that fails does not set it.
        pending = product;
        return;
      }
      catch (IntentSender.SendIntentException e)
      {
        // A checkout that cannot be started is reported like a service error, as code 6.
        code = 6;
      }
    }
    listener.onPurchase(code, product);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode == REQUEST_PURCHASE && pending != null)
    {
      ProductInfo2 product = pending;
      // Cleared before the listener runs, so a repeated result for the same checkout is ignored.
      // resultCode is not read: the answer is the RESPONSE_CODE extra, and 6 when that extra or
      // the data is missing.
      pending = null;
      listener.onPurchase(data == null ? 6 : data.getIntExtra("RESPONSE_CODE", 6), product);
    }
  }

  @Override
  public final void onDestroy()
  {
  }

  @Override
  public final void restorePurchases()
  {
    int code = 0;
    boolean owned = false;
    for (String type : new String[] { "inapp", "subs" })
    {
      Bundle purchases = service.getPurchases(3, packageName, type, null);
      code = purchases.getInt("RESPONSE_CODE");
      // The first failing type ends the loop and its code is reported; e.g. inapp failing with 6
      // skips subs and gives onRestore(6, false).
      if (code != 0)
        break;
      // Once true, owned stays true: inapp empty and subs holding one item gives onRestore(0,
      // true).
      owned |= !purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty();
    }
    listener.onRestore(code, owned);
  }

  @Override
  public final boolean cancelPurchase(ProductInfo2 product)
  {
    return false;
  }

  @Override
  public final void requestItemData(Collection<ProductInfo2> products)
  {
    List<ProductInfo2> items = new ArrayList<ProductInfo2>();
    int code = 0;
    for (String type : new String[] { "inapp", "subs" })
    {
      ArrayList<String> skus = new ArrayList<String>();
      for (ProductInfo2 product : products)
      {
        if (type.equals(type(product)))
          skus.add(product.sku);
      }
      // A type with no products is not queried; with no products at all the listener gets code 0
      // and an empty list.
      if (skus.isEmpty())
        continue;
      Bundle query = new Bundle();
      query.putStringArrayList("ITEM_ID_LIST", skus);
      Bundle details = service.getSkuDetails(3, packageName, type, query);
      code = details.getInt("RESPONSE_CODE");
      if (code != 0)
        break;
      try
      {
        for (String json : details.getStringArrayList("DETAILS_LIST"))
        {
          JSONObject detail = new JSONObject(json);
          // Products come back typed only 0 or 1, so a consumable asked for as type 2 returns as
          // 0.
          items.add(new ProductInfo2(detail.getString("productId"), type.equals("subs") ? 1 : 0, detail.getString("price")));
        }
      }
      catch (JSONException e)
      {
        // Items parsed before the failure are still passed on.
        code = 6;
        break;
      }
    }
    listener.onItemData(code, items);
  }
}
