// Stand-in for Amazon In-App Purchasing's Offset: where a purchase updates request starts.
package com.amazon.inapp.purchasing;

public final class Offset {
  public static final Offset BEGINNING = new Offset("BEGINNING");

  private final String value;

  private Offset(String value) {
    this.value = value;
  }

  public static Offset fromString(String value) {
    return BEGINNING.value.equals(value) ? BEGINNING : new Offset(value);
  }

  @Override
  public String toString() {
    return value;
  }
}
