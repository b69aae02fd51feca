/*
 * Describes one download that a notifier is told about. An event is keyed by an issue url, an
 * event type and an optional vertical name, and carries an optional priority used only for
 * sorting. Equality and hashing use type, url and variant, while ordering compares priority first,
 * then url, type and variant.
 */
package com.alvavex.svenbenny.mibkit.services.download;

/**
 * <p>Contains information about a download that will be passed in a
 * {@link DownloadNotifier} instance's callback.</p>
 *
 */
public final class DownloadEvent implements Comparable {
  public int type;
  public String url;
  private String variant;
  /**
   * Set to -1 when no priority is given, so such events sort before any event with a non-negative
   * priority.
   */
  private long priority;

  public DownloadEvent(final int type, final String url) {
    this.type = type;
    this.url = url;
    this.variant = null;
    this.priority = -1;
  }

  public DownloadEvent(final int type, final String url,
                       final long priority) {
    this.type = 0;
    this.url = url;
    this.variant = null;
    this.priority = priority;
  }

  public DownloadEvent(final int type, final String url, final String variant) {
    this.type = 1;
    this.url = url;
    this.variant = variant;
    this.priority = -1;
  }

  public DownloadEvent(final int type, final String url, final String variant,
                       final long priority) {
    this.type = 1;
    this.url = url;
    this.variant = variant;
    this.priority = priority;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DownloadEvent that = (DownloadEvent) o;

    if (type != that.type) return false;
    else if (!url.equals(that.url)) return false;
    // A null variant equals only another null variant, so an issue-level event never matches a
    // vertical event for the same url.
    if (variant != null ? !variant.equals(that.variant) : that.variant != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = type;
    result = 31 * result + url.hashCode();
    result = 31 * result + (variant != null ? variant.hashCode() : 0);
    return result;
  }

  /**
   * Sorts ascending: for priorities 3 and 7 the result is -1 before the url is looked at, and only
   * equal priorities go on to url, then type. Variants are compared only when both are non-null.
   */
  @Override
  public int compareTo(Object o) {
    DownloadEvent other = (DownloadEvent) o;
    int result;
    int diff = -1;
    if (this.priority < other.priority) {
      diff = -1;
    } else if (this.priority > other.priority) {
      diff = 1;
    } else {
      diff = 0;
    }

    if (diff != 0) {
      result = diff;
    } else {
      diff = this.url.compareTo(other.url);
      if (diff != 0) {
        result = diff;
      } else {
        if (this.type < other.type) {
          diff = -1;
        } else if (this.type > other.type) {
          diff = 1;
        } else {
          diff = 0;
        }
        if (diff != 0) {
          result = diff;
        } else if (this.variant != null && other.variant != null) {
          diff = this.variant.compareTo(other.variant);
          if (diff != 0) {
            result = diff;
          } else {
            result = 0;
          }
        } else {
          result = 0;
        }
      }
    }
    return result;
  }
}
