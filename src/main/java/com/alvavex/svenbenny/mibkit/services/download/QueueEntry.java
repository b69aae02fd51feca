package com.alvavex.svenbenny.mibkit.services.download;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Simple class used to hold properties about a download
 * entry.</p>
 *
 */
public final class QueueEntry {
  public int type;
  public String url;
  public String userAgent;
  public String downloadDirectory;
  public String vertical;
  public long priority;

  public QueueEntry() {

  }

  public QueueEntry(JSONObject obj) throws JSONException {
    this.type = obj.getInt("type");
    this.url = obj.getString("url");
    // user_agent and vertical are optional and become empty strings when missing; the other keys
    // are required and throw if absent.
    this.userAgent = obj.optString("user_agent");
    this.downloadDirectory = obj.getString("download_directory");
    this.vertical = obj.optString("vertical");
    this.priority = obj.getLong("priority");
  }

  /**
   * <p>JSON representation of the object properties.</p>
   *
   * <pre>{@code
   * {
   *  "type" : (int),
   *  "url" : (string),
   *  "user_agent" : (string),
   *  "download_directory" : (string),
   *  "vertical" : (string),
   *  "priority" : (long)
   * }
   * }</pre>
   */
  @Override
  public final String toString() {
    // Values are inserted unescaped, and a null field prints as the text "null" in quotes.
    return "{"
        + "\"type\":" + type + ","
        + "\"url\":\"" + url + "\","
        + "\"user_agent\":\"" + userAgent + "\","
        + "\"download_directory\":\"" + downloadDirectory + "\","
        + "\"vertical\":\"" + vertical + "\","
        + "\"priority\":" + priority
        + "}";
  }
}
