package com.alvavex.svenbenny.amazon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Carries the fulfillment results of the backend calls back to the observer.
 */
final class PurchaseCallbacks
{
  final FulfillmentListener observer;

  PurchaseCallbacks(FulfillmentListener observer)
  {
    this.observer = observer;
  }

  /**
   * Dates go to the backend in UTC, e.g. "2015-03-01T00:00:00Z".
   */
  static String formatDate(Date date)
  {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(date);
  }
}
