// Stand-in for Amazon In-App Purchasing's SubscriptionPeriod: start and end of a subscription.
package com.amazon.inapp.purchasing;

import java.util.Date;

public final class SubscriptionPeriod {
  private final Date start;
  private final Date end;

  public SubscriptionPeriod(Date start, Date end) {
    this.start = start;
    this.end = end;
  }

  public Date getStartDate() {
    return start;
  }

  public Date getEndDate() {
    return end;
  }
}
