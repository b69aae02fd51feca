/*
 * Holds a list of saved queue entries and converts it to and from JSON under a top-level "queue"
 * array. The string constructor turns each array element into a QueueEntry, and toJson writes
 * every field of each entry back out under the same keys.
 */
package com.alvavex.svenbenny.mibkit.services.download;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Storage for a list of download entries.</p>
 *
 */
public final class DownloadQueue {
  public List<QueueEntry> items;

  /**
   * Leaves items null; toString then reports "queue" as null.
   */
  public DownloadQueue() {
  }

  public DownloadQueue(final String json) throws JSONException {
    JSONObject obj = new JSONObject(json);
    // getJSONArray throws JSONException when "queue" is missing or is not an array.
    JSONArray entries = obj.getJSONArray("queue");

    this.items = new ArrayList<>();
    for (int i = 0; i < entries.length(); i++) {
      this.items.add(new QueueEntry(entries.getJSONObject(i)));
    }
  }

  /**
   * Returns a JSONObject with the mapping:
   *
   * <pre>{@code
   * {
   *  "queue" : [
   *    {
   *      "type" : (int),
   *      "url" : (string),
   *      "user_agent" : (string),
   *      "download_directory" : (string),
   *      "vertical" : (string),
   *      "priority" : (long)
   *    }
   *  ]
   * }
   * }</pre>
   */
  public final JSONObject toJson() throws JSONException {
    JSONObject obj;
    JSONArray entries = new JSONArray();
    for (QueueEntry item : items) {
      obj = new JSONObject()
          .put("type", item.type)
          .put("url", item.url)
          .put("user_agent", item.userAgent)
          .put("download_directory", item.downloadDirectory)
          .put("vertical", item.vertical)
          .put("priority", item.priority);
      entries.put(obj);
    }
    return new JSONObject()
        .put("queue", entries);
  }

  @Override
  public final String toString() {
    String result;
    // Built by hand from each entry's own toString, so no JSONException has to be handled here.
    if (items == null) {
      result = "{\"queue\":null}";
    } else {
      StringBuilder strbuilder = new StringBuilder();
      strbuilder.append("{\"queue\":[");
      for (int i = 0; i < items.size(); i++) {
        if (i > 0) {
          strbuilder.append(",");
        }
        strbuilder.append(items.get(i).toString());
      }
      strbuilder.append("]}");

      result = strbuilder.toString();
    }

    return result;
  }
}
