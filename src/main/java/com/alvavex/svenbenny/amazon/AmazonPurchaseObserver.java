/*
 * Connects the Amazon in-app purchasing callbacks to the app's PurchaseListener and to a
 * fulfillment backend. initialize registers this object with PurchasingManager and sets the
 * listener, responder and context that the other methods read, so it has to run first. Work starts
 * with requestItemData, purchase or restorePurchases, and the result arrives in the matching
 * on…Response callback. That callback either reports straight to the listener or wraps the receipt
 * as Base64 JSON and posts it to FulfillmentService. The backend's reply then comes back through
 * the fulfillment callback classes into onPurchaseFailed or onPurchaseUpdatesFailed. The static
 * pendingSku holds the SKU of the purchase in flight.
 */
package com.alvavex.svenbenny.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;
import com.alvavex.svenbenny.billing.BillingService;
import com.alvavex.svenbenny.billing.ProductInfo2;
import com.alvavex.svenbenny.billing.PurchaseListener;
import com.alvavex.svenbenny.serviceplus.FulfillmentService;
import com.alvavex.svenbenny.serviceplus.IssuePurchaseCallback;
import com.alvavex.svenbenny.serviceplus.SubsPurchaseCallback;
import com.alvavex.svenbenny.serviceplus.UpdatePurchasesCallback;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AmazonPurchaseObserver extends BasePurchasingObserver implements FulfillmentListener, BillingService
{
  /**
   * Static, so every instance shares it. It is cleared by initialize, restorePurchases,
   * onPurchaseFailed and any non-successful purchase response.
   */
  private static String pendingSku = null;
  private PurchaseListener listener;
  /**
   * Created in initialize from this observer; its observer field is the path that all fulfillment
   * results are reported through.
   */
  private PurchaseCallbacks responder;
  private Context context;

  public AmazonPurchaseObserver(Context context)
  {
    super(context);
  }

  @Override
  public final void onItemDataResponse(ItemDataResponse itemDataResponse)
  {
    super.onItemDataResponse(itemDataResponse);
    // Only a status other than FAILED with a non-empty item map gets through; a FAILED status or
    // an empty map both fall to the code-1 report at the end.
    if (itemDataResponse.getItemDataRequestStatus() != ItemDataResponse.ItemDataRequestStatus.FAILED)
    {
      Set localSet = new HashSet();
      if (!itemDataResponse.getItemData().isEmpty())
      {
        for (Map.Entry localEntry : itemDataResponse.getItemData().entrySet())
        {
          // Item type codes given to ProductInfo2: ENTITLED 0, SUBSCRIPTION 1, CONSUMABLE 2, and
          // -1 for any other type.
          int i = -1;
          switch (((Item)localEntry.getValue()).getItemType())
          {
          case ENTITLED:
            i = 0;
            break;
          case SUBSCRIPTION:
            i = 1;
            break;
          case CONSUMABLE:
            i = 2;
            break;
          default:
            break;
          }
          localSet.add(new ProductInfo2((String)localEntry.getKey(), i, ((Item)localEntry.getValue()).getPrice()));
        }
        // Returning here keeps the failure report below from also firing.
        this.listener.onItemData(0, localSet);
        return;
      }
    }
    this.listener.onItemData(1, null);
  }

  @Override
  public final void onPurchaseResponse(PurchaseResponse purchaseResponse)
  {
    // Result code for a non-successful purchase: ALREADY_ENTITLED gives 6 and INVALID_SKU gives 5,
    // and every other status, such as FAILED, keeps 1.
    int j = 1;
    super.onPurchaseResponse(purchaseResponse);
    if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)
    {
      PurchaseCallbacks localPurchaseCallbacks = this.responder;
      // With no observer on the responder, a successful purchase is neither posted nor reported.
      if (localPurchaseCallbacks.observer != null)
      {
        // The receipt JSON holds userId, token, itemType and sku; it is Base64-encoded and sent as
        // the single "receipt" field.
        JSONObject localJSONObject = new JSONObject();
        try
        {
          localJSONObject.put("userId", purchaseResponse.getUserId());
          localJSONObject.put("token", purchaseResponse.getReceipt().getPurchaseToken());
          localJSONObject.put("itemType", purchaseResponse.getReceipt().getItemType().toString());
          localJSONObject.put("sku", purchaseResponse.getReceipt().getSku());
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
          localPurchaseCallbacks.observer.onPurchaseFailed(2, purchaseResponse.getReceipt().getSku());
        }
        // Entitlements and subscriptions go to separate backend calls; any other item type, such
        // as CONSUMABLE, is reported with code 1 and not posted.
        if (purchaseResponse.getReceipt().getItemType() == Item.ItemType.ENTITLED)
        {
          EntitledFulfillmentCallback localEntitledFulfillmentCallback = new EntitledFulfillmentCallback(localPurchaseCallbacks, purchaseResponse);
          // Flag 0 is Base64.DEFAULT, so the encoded receipt contains line breaks.
          String str1 = Base64.encodeToString(localJSONObject.toString().getBytes(), 0);
          FulfillmentService localFulfillmentService = FulfillmentService.getInstance();
          String str2 = purchaseResponse.getReceipt().getSku();
          HashMap localHashMap = new HashMap(1);
          localHashMap.put("receipt", str1);
          localFulfillmentService.backend.postAmazonIssuePurchase(str2, localHashMap, new IssuePurchaseCallback(localFulfillmentService, localEntitledFulfillmentCallback));
        }
        else if (purchaseResponse.getReceipt().getItemType() == Item.ItemType.SUBSCRIPTION)
        {
          // A subscription adds a subscriptionPeriod object with formatted start and end dates to
          // the same receipt JSON before it is encoded.
          SubscriptionPeriod localSubscriptionPeriod = purchaseResponse.getReceipt().getSubscriptionPeriod();
          JSONObject localJSONObject2 = new JSONObject();
          try
          {
            localJSONObject2.put("startDate", PurchaseCallbacks.formatDate(localSubscriptionPeriod.getStartDate()));
            localJSONObject2.put("endDate", PurchaseCallbacks.formatDate(localSubscriptionPeriod.getEndDate()));
            localJSONObject.put("subscriptionPeriod", localJSONObject2);
          }
          catch (JSONException localJSONException2)
          {
            localPurchaseCallbacks.observer.onPurchaseFailed(2, purchaseResponse.getReceipt().getSku());
          }
          SubscriptionFulfillmentCallback localSubscriptionFulfillmentCallback = new SubscriptionFulfillmentCallback(localPurchaseCallbacks, purchaseResponse);
          String str1 = Base64.encodeToString(localJSONObject.toString().getBytes(), 0);
          FulfillmentService localFulfillmentService = FulfillmentService.getInstance();
          String str2 = purchaseResponse.getReceipt().getSku();
          HashMap localHashMap = new HashMap(1);
          localHashMap.put("receipt", str1);
          localFulfillmentService.backend.postAmazonSubsPurchase(str2, localHashMap, new SubsPurchaseCallback(localFulfillmentService, localSubscriptionFulfillmentCallback));
        }
        else
        {
          localPurchaseCallbacks.observer.onPurchaseFailed(1, purchaseResponse.getReceipt().getSku());
        }
      }
    }
    else
    {
      // Take the pending SKU and clear it so that a new purchase can start; the listener gets a
      // ProductInfo2 built from that SKU, which is null if nothing was pending.
      String str = pendingSku;
      pendingSku = null;
      // Map the request status to the listener's result code
      switch (purchaseResponse.getPurchaseRequestStatus())
      {
      case ALREADY_ENTITLED:
        j = 6;
        break;
      case INVALID_SKU:
        j = 5;
        break;
      default:
        break;
      }
      this.listener.onPurchase(j, new ProductInfo2(str));
    }
  }

  @Override
  public final void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse)
  {
    super.onPurchaseUpdatesResponse(purchaseUpdatesResponse);
    // A non-successful updates request reports code 1 and leaves the stored offset unchanged.
    if (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus() != PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL)
    {
      this.listener.onRestore(1, false);
    }
    else
    {
      // Remember the offset so the next restore continues from here
      this.context.getSharedPreferences("amazon_update_offset", 0).edit().putString("amazon_update_offset", purchaseUpdatesResponse.getOffset().toString()).apply();
      // Nothing new and nothing revoked since the offset, so success is reported without
      // contacting the backend.
      if ((purchaseUpdatesResponse.getReceipts().isEmpty()) && (purchaseUpdatesResponse.getRevokedSkus().isEmpty()))
      {
        this.listener.onRestore(0, false);
      }
      else
      {
        PurchaseCallbacks localPurchaseCallbacks = this.responder;
        if (localPurchaseCallbacks.observer != null)
        {
          localPurchaseCallbacks.observer.onPurchaseUpdatesFailed(0);
        }
        // Each receipt becomes its own Base64 JSON string in the "receipts" array, and the whole
        // object is Base64-encoded again as the "updates" field; revoked SKUs are not part of the
        // payload.
        JSONArray localJSONArray = new JSONArray();
        JSONObject localJSONObject1 = new JSONObject();
        try
        {
          Iterator localIterator = purchaseUpdatesResponse.getReceipts().iterator();
          // j keeps the array positions dense (0, 1, 2…) in iteration order.
          int j = 0;
          while (localIterator.hasNext())
          {
            Receipt localReceipt = (Receipt)localIterator.next();
            JSONObject localJSONObject2 = new JSONObject();
            localJSONObject2.put("sku", localReceipt.getSku());
            localJSONObject2.put("token", localReceipt.getPurchaseToken());
            localJSONObject2.put("itemType", localReceipt.getItemType().toString());
            localJSONObject2.put("userId", purchaseUpdatesResponse.getUserId());
            if (localReceipt.getItemType() == Item.ItemType.SUBSCRIPTION)
            {
              JSONObject localJSONObject3 = new JSONObject();
              localJSONObject3.put("startDate", PurchaseCallbacks.formatDate(localReceipt.getSubscriptionPeriod().getStartDate()));
              localJSONObject3.put("endDate", PurchaseCallbacks.formatDate(localReceipt.getSubscriptionPeriod().getEndDate()));
              localJSONObject2.put("subscriptionPeriod", localJSONObject3);
            }
            localJSONArray.put(j, new String(Base64.encode(localJSONObject2.toString().getBytes(), 0)));
            j++;
          }
          localJSONObject1.put("receipts", localJSONArray);
        }
        catch (JSONException localJSONException)
        {
          localPurchaseCallbacks.observer.onPurchaseUpdatesFailed(2);
          localJSONException.printStackTrace();
        }
        String str2 = Base64.encodeToString(localJSONObject1.toString().getBytes(), 0);
        UpdatesFulfillmentCallback localUpdatesFulfillmentCallback = new UpdatesFulfillmentCallback(localPurchaseCallbacks);
        FulfillmentService localFulfillmentService = FulfillmentService.getInstance();
        HashMap localHashMap = new HashMap(1);
        localHashMap.put("updates", str2);
        localFulfillmentService.backend.postUpdateAmazonPurchases(localHashMap, new UpdatePurchasesCallback(localFulfillmentService, localUpdatesFulfillmentCallback));
        // When the store has more pages, restorePurchases starts the next request from the offset
        // saved above, so each page is posted on its own.
        if (purchaseUpdatesResponse.isMore())
          restorePurchases();
      }
    }
  }

  @Override
  public final void initialize(Context paramContext, String paramString, PurchaseListener paramPurchaseListener)
  {
    this.listener = paramPurchaseListener;
    this.responder = new PurchaseCallbacks(this);
    // From here on, store callbacks can arrive; the context used for the offset preferences is set
    // only after onSetupFinished returns.
    PurchasingManager.registerObserver(this);
    this.listener.onSetupFinished(0);
    this.context = paramContext;
    pendingSku = null;
  }

  @Override
  public final void purchase(Activity paramActivity, ProductInfo2 paramProductInfo, String paramString)
  {
    // A purchase that is already pending is reported with code 2, yet the new SKU still replaces
    // it and a request is still sent.
    if (pendingSku != null)
      this.listener.onPurchase(2, paramProductInfo);
    pendingSku = paramProductInfo.sku;
    PurchasingManager.initiatePurchaseRequest(paramProductInfo.sku);
  }

  @Override
  public final void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
  }

  @Override
  public final void onDestroy()
  {
  }

  @Override
  public final void restorePurchases()
  {
    pendingSku = null;
    // Starts from Offset.BEGINNING unless an earlier successful updates response saved an offset;
    // a nonzero onPurchaseUpdatesFailed removes it, so the next restore starts from the beginning.
    SharedPreferences localSharedPreferences = this.context.getSharedPreferences("amazon_update_offset", 0);
    Offset localOffset = Offset.BEGINNING;
    String str = localSharedPreferences.getString("amazon_update_offset", null);
    if (str != null)
      localOffset = Offset.fromString(str);
    PurchasingManager.initiatePurchaseUpdatesRequest(localOffset);
  }

  @Override
  public final boolean cancelPurchase(ProductInfo2 paramProductInfo)
  {
    // Always throws, because a started purchase cannot be cancelled through this service.
    throw new UnsupportedOperationException();
  }

  @Override
  public final void requestItemData(Collection<ProductInfo2> paramCollection)
  {
    // Only the SKUs go to the store, and duplicates collapse in the set; an empty input is
    // reported at once with code 1 and the same collection.
    Set localSet = new HashSet();
    Iterator localIterator = paramCollection.iterator();
    while (localIterator.hasNext())
      localSet.add(((ProductInfo2)localIterator.next()).sku);
    if (localSet.isEmpty())
      this.listener.onItemData(1, paramCollection);
    else
      PurchasingManager.initiateItemDataRequest(localSet);
  }

  @Override
  public final void onPurchaseFailed(int paramInt, String paramString)
  {
    pendingSku = null;
    // Receives every fulfillment outcome: code 0 from a backend connection passes through as
    // success, and any nonzero code is reported as 3. The pending SKU is cleared in both cases.
    if (paramInt != 0)
      this.listener.onPurchase(3, new ProductInfo2(paramString));
    else
      this.listener.onPurchase(paramInt, new ProductInfo2(paramString));
  }

  @Override
  public final void onPurchaseUpdatesFailed(int paramInt)
  {
    // Code 0 reports a successful restore with true. Any other code removes the saved offset, so
    // the next restore starts from the beginning, and then reports 3.
    if (paramInt != 0)
    {
      this.context.getSharedPreferences("amazon_update_offset", 0).edit().remove("amazon_update_offset").apply();
      this.listener.onRestore(3, false);
    }
    else
    {
      this.listener.onRestore(0, true);
    }
  }
}
